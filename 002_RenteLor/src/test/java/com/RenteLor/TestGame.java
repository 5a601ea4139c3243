package com.RenteLor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import standin.game.GameConsole;
import standin.game.Launcher;
import standin.llm.LlmStandIn;

/**
 * One game for the tests of a test JVM: the stand-in game started once through its launcher, in the working
 * directory surefire gives (target/test-game), as the game runs in its game folder. Tests drive it with console lines;
 * everything printed from the start on is kept, so output of other threads (replies of the LLM stand-in) is seen too.
 */
public final class TestGame {

    private static Launcher game;
    private static GameConsole console;
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static final Map<String, String> PRESET = new LinkedHashMap<String, String>();

    private TestGame() {}

    /** A file of the game folder (such as config/RenteLor.cfg) written before the game starts. */
    public static synchronized void preset(String path, String content) {
        PRESET.put(path, content);
    }

    public static synchronized Launcher game() {
        if (game == null) {
            System.setProperty("standin.tickMillis", "0");
            PrintStream original = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    synchronized (LOG) { LOG.write(b); }
                    original.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    synchronized (LOG) { LOG.write(b, off, len); }
                    original.write(b, off, len);
                }
            }, true));
            try {
                for (String dir : new String[] {"config", "saves"}) deleteTree(new File(dir).toPath());
                for (Map.Entry<String, String> e : PRESET.entrySet()) {
                    File f = new File(e.getKey());
                    f.getParentFile().mkdirs();
                    Files.write(f.toPath(), e.getValue().getBytes(StandardCharsets.UTF_8));
                }
                game = new Launcher(new File("."), "world", "Player");
                game.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            console = new GameConsole(game, System.out);
        }
        return game;
    }

    /**
     * Starts the LLM providers' stand-in on a free port and routes the JVM's https to it as the start command does
     * (its HTTPS proxy, trusted through the store that stubs/llm-keystore.sh makes); Player2 on the port given, or none.
     */
    public static LlmStandIn startLlm(int player2Port) throws Exception {
        File llm = new File(System.getProperty("basedir"), "../stubs/target/llm");
        Process keys = new ProcessBuilder("sh", new File(System.getProperty("basedir"), "../stubs/llm-keystore.sh").getPath(),
                llm.getAbsolutePath()).inheritIO().start();
        if (keys.waitFor() != 0) throw new IllegalStateException("stubs/llm-keystore.sh failed");
        LlmStandIn stand = new LlmStandIn();
        stand.start(0, player2Port, new File(llm, "keystore.jks"), "changeit".toCharArray());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(stand.httpPort()));
        System.setProperty("javax.net.ssl.trustStore", new File(llm, "truststore.jks").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        return stand;
    }

    /** Everything printed since the game started. */
    public static String log() {
        synchronized (LOG) {
            return new String(LOG.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the console lines and returns what was printed meanwhile (what the player sees and the logs). */
    public static synchronized String run(String... lines) {
        game();
        int mark = log().length();
        try {
            for (String line : lines) {
                System.out.println("> " + line);
                console.execute(line);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return log().substring(mark);
    }

    /**
     * Ticks the game (20 ticks a second, as the game runs) until what was printed since {@code since} (a length of
     * {@link #log()}) matches the pattern, for at most {@code seconds}; returns the match, or fails.
     */
    public static synchronized Matcher tickUntil(int since, String regex, int seconds) {
        Pattern p = Pattern.compile(regex);
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            Matcher m = p.matcher(log().substring(since));
            if (m.find()) return m;
            if (System.currentTimeMillis() > end) throw new AssertionError("no /" + regex + "/ in:\n" + log().substring(since));
            run("tick 1");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> walk = Files.walk(root)) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
