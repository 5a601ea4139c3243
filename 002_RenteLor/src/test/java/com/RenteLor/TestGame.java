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
import java.util.stream.Stream;

import standin.game.GameConsole;
import standin.game.Launcher;

/**
 * One game for the tests of a test JVM: the stand-in game started once through its launcher, in the working
 * directory surefire gives (target/test-game), as the game runs in its game folder. Tests drive it with console lines.
 */
public final class TestGame {

    private static Launcher game;
    private static GameConsole console;

    private TestGame() {}

    public static synchronized Launcher game() {
        if (game == null) {
            System.setProperty("standin.tickMillis", "0");
            try {
                for (String dir : new String[] {"config", "saves"}) deleteTree(new File(dir).toPath());
                game = new Launcher(new File("."), "world", "Player");
                game.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            console = new GameConsole(game, System.out);
        }
        return game;
    }

    /** Runs the console lines and returns everything printed meanwhile (what the player sees and the logs). */
    public static synchronized String run(String... lines) {
        game();
        PrintStream original = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream tee = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                buffer.write(b);
                original.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                buffer.write(b, off, len);
                original.write(b, off, len);
            }
        }, true);
        System.setOut(tee);
        try {
            for (String line : lines) {
                System.out.println("> " + line);
                console.execute(line);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            System.setOut(original);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> walk = Files.walk(root)) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
