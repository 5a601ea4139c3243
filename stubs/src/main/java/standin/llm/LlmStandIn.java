// Stand-in for the LLM provider servers (OpenAI, OpenRouter, OpenAI-style proxy, Ollama, Player2), which can't be had here.
package standin.llm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One process that answers the HTTP APIs the mod calls, on 127.0.0.1 only:
 * <ul>
 * <li>plain-HTTP port (default 11434, Ollama's): Ollama {@code POST /api/chat}; the OpenAI-style proxy
 * {@code POST /v1/chat/completions} and {@code /chat/completions}; and {@code CONNECT host:443}, after
 * which it serves TLS itself for api.openai.com and openrouter.ai (the game JVM runs with
 * {@code -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<port>});</li>
 * <li>Player2's local app port (4315): {@code POST /v1/chat/completions}, {@code GET /v1/health}.</li>
 * </ul>
 * Every request is logged as one line on standard output.
 */
public final class LlmStandIn {
    public static final int PLAYER2_PORT = 4315;
    public static final int DEFAULT_HTTP_PORT = 11434;

    private enum Provider {
        OPENAI("OpenAI", true, true, false), OPENROUTER("OpenRouter", true, true, false),
        PROXY("Proxy", true, false, false), OLLAMA("Ollama", false, true, false),
        PLAYER2("Player2", false, false, true);

        final String label;
        final boolean needsBearer, needsModel, needsGameKey;

        Provider(String label, boolean needsBearer, boolean needsModel, boolean needsGameKey) {
            this.label = label;
            this.needsBearer = needsBearer;
            this.needsModel = needsModel;
            this.needsGameKey = needsGameKey;
        }
    }

    private enum Listener { PLAIN, TLS, PLAYER2 }

    private final List<ServerSocket> servers = new ArrayList<ServerSocket>();
    private final Set<Socket> open = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());
    private ExecutorService pool;
    private SSLContext tls;
    private int httpPort = -1, player2Port = -1;

    /**
     * Starts the plain port and Player2's (0 = a free one, -1 = none, so tests can run beside a game); the keystore
     * serves TLS inside CONNECT.
     */
    public synchronized void start(int httpPort, int player2Port, File keystore, char[] pass) throws IOException {
        if (pool != null) throw new IllegalStateException("already started");
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "llm-standin");
            t.setDaemon(true);
            return t;
        });
        if (keystore != null && keystore.isFile()) {
            tls = loadTls(keystore, pass);
        } else {
            System.out.println("[LLM stand-in] no keystore" + (keystore == null ? "" : " at " + keystore)
                    + ": CONNECT is off");
        }
        try {
            this.httpPort = listen(new ServerSocket(httpPort, 50, loopback()), Listener.PLAIN);
            if (player2Port >= 0) {
                this.player2Port = listen(new ServerSocket(player2Port, 50, loopback()), Listener.PLAYER2);
            }
        } catch (IOException e) {
            stop();
            throw e;
        }
        System.out.println("[LLM stand-in] listening on 127.0.0.1: http " + this.httpPort + (tls != null
                ? " (CONNECT -> TLS for api.openai.com, openrouter.ai)" : "") + ", player2 " + this.player2Port);
    }

    public synchronized void stop() {
        for (ServerSocket s : servers) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        servers.clear();
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        if (pool != null) pool.shutdownNow();
        pool = null;
    }

    public int httpPort() {
        return httpPort;
    }

    /** {@code --http 11434 --player2 4315 --keystore target/llm/keystore.jks --storepass changeit} */
    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<String, String>();
        o.put("--http", String.valueOf(DEFAULT_HTTP_PORT));
        o.put("--player2", String.valueOf(PLAYER2_PORT));
        o.put("--keystore", "target/llm/keystore.jks");
        o.put("--storepass", "changeit");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (!o.containsKey(args[i])) throw new IllegalArgumentException("unknown option " + args[i]);
            o.put(args[i], args[i + 1]);
        }
        final LlmStandIn s = new LlmStandIn();
        s.start(Integer.parseInt(o.get("--http")), Integer.parseInt(o.get("--player2")), new File(o.get("--keystore")),
                o.get("--storepass").toCharArray());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ sockets

    private static InetAddress loopback() throws IOException {
        return InetAddress.getByName("127.0.0.1");
    }

    private static SSLContext loadTls(File keystore, char[] pass) throws IOException {
        try {
            KeyStore ks;
            try (InputStream in = new FileInputStream(keystore)) {
                ks = KeyStore.getInstance("JKS");
                ks.load(in, pass);
            } catch (IOException e) {
                try (InputStream in = new FileInputStream(keystore)) {
                    ks = KeyStore.getInstance("PKCS12");
                    ks.load(in, pass);
                }
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot load keystore " + keystore + ": " + e, e);
        }
    }

    private int listen(final ServerSocket server, final Listener kind) {
        servers.add(server);
        final ExecutorService p = pool;
        p.execute(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket s = server.accept();
                    p.execute(() -> serve(s, kind, null));
                } catch (Exception e) {
                    if (!server.isClosed()) System.out.println("[LLM stand-in] accept failed: " + e);
                }
            }
        });
        return server.getLocalPort();
    }

    /** Serves requests on one connection (keep-alive) until it closes; tunnelHost is set inside CONNECT. */
    private void serve(Socket s, Listener kind, String tunnelHost) {
        open.add(s);
        try {
            s.setSoTimeout(120000);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                Request r = Request.read(in, out);
                if (r == null) return;
                if ("CONNECT".equals(r.method)) {
                    connect(s, r, kind, tunnelHost);
                    return;
                }
                r.host = tunnelHost != null ? tunnelHost : r.hostHeader();
                Response resp;
                try {
                    resp = route(kind, r);
                } catch (RuntimeException e) {
                    resp = Response.error(Provider.PROXY, 500, "stand-in failed: " + e, null);
                }
                boolean close = "close".equalsIgnoreCase(r.header("connection"));
                resp.write(out, close);
                System.out.println("[LLM stand-in] " + resp.provider + " " + r.method + " " + r.host + r.path
                        + " model=" + resp.model + " -> " + resp.status + " \"" + Replies.shorten(resp.logText, 120) + "\"");
                if (close) return;
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            open.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Answers {@code CONNECT host:443} and serves TLS for the host on the same socket. */
    private void connect(Socket s, Request r, Listener kind, String tunnelHost) throws IOException {
        String host = r.target.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
        boolean known = host.equals("api.openai.com") || host.equals("openrouter.ai");
        OutputStream out = s.getOutputStream();
        if (kind != Listener.PLAIN || tunnelHost != null || tls == null || !known) {
            String why = tls == null ? "no keystore loaded" : known ? "CONNECT only on the plain port" : "unknown host";
            out.write(("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
            System.out.println("[LLM stand-in] CONNECT " + r.target + " -> 502 (" + why + ")");
            return;
        }
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        out.flush();
        SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, (InputStream) null, true);
        ssl.setUseClientMode(false);
        ssl.startHandshake();
        serve(ssl, Listener.TLS, host);
    }

    // ------------------------------------------------------------------ routes

    private Response route(Listener kind, Request r) {
        String path = r.path;
        Provider p;
        if (kind == Listener.PLAYER2) {
            if (path.equals("/v1/health")) {
                if (!"GET".equals(r.method)) return Response.error(Provider.PLAYER2, 405, "method not allowed", null);
                if (r.header("player2-game-key").trim().isEmpty()) {
                    return Response.error(Provider.PLAYER2, 401, "missing player2-game-key header", null);
                }
                JsonObject o = new JsonObject();
                o.addProperty("client_version", "stand-in");
                return new Response("Player2", 200, o.toString(), "-", "health ok");
            }
            p = Provider.PLAYER2;
        } else if (kind == Listener.TLS) {
            if (path.equals("/v1/engines")) return engines(r);
            p = "openrouter.ai".equals(r.host) || path.startsWith("/api/v1/") ? Provider.OPENROUTER : Provider.OPENAI;
        } else if (path.equals("/api/chat")) {
            p = Provider.OLLAMA;
        } else if (path.startsWith("/api/v1/")) {
            p = Provider.OPENROUTER;
        } else {
            p = Provider.PROXY;
        }
        String chatPath = p == Provider.OLLAMA ? "/api/chat" : p == Provider.OPENROUTER ? "/api/v1/chat/completions"
                : "/v1/chat/completions";
        if (!path.equals(chatPath) && !(p == Provider.PROXY && path.equals("/chat/completions"))) {
            return Response.error(p, 404, "no route " + path + " on this " + p.label + " stand-in", null);
        }
        if (!"POST".equals(r.method)) return Response.error(p, 405, "use POST for " + path, null);
        return chat(p, r);
    }

    /** OpenAI's key check: the list of engines for a present bearer key. */
    private Response engines(Request r) {
        if (!"GET".equals(r.method)) return Response.error(Provider.OPENAI, 405, "use GET", null);
        if (bearer(r) == null) return unauthorized(Provider.OPENAI);
        // Any bearer key that begins with "sk-" passes in this stub and gets the same fixed list
        // of four engines. OpenAI, by contrast, accepts only keys it has issued and answers an
        // unknown key with 401.
        if (!bearer(r).startsWith("sk-")) return incorrectKey(bearer(r));
        JsonArray data = new JsonArray();
        for (String id : new String[]{"gpt-3.5-turbo", "gpt-4", "gpt-4-turbo", "gpt-4o"}) {
            JsonObject e = new JsonObject();
            e.addProperty("id", id);
            e.addProperty("object", "engine");
            e.addProperty("owner", "openai");
            e.addProperty("ready", true);
            data.add(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("object", "list");
        o.add("data", data);
        return new Response("OpenAI", 200, o.toString(), "-", data.size() + " engines");
    }

    private Response chat(Provider p, Request r) {
        // Any non-empty bearer key is accepted here for OpenRouter and the proxy. The real
        // OpenRouter answers a key it does not know with 401.
        if (p.needsBearer && bearer(r) == null) return unauthorized(p);
        // For OpenAI, only the "sk-" prefix is checked, not whether the key exists, unlike the
        // real service.
        if (p == Provider.OPENAI && !bearer(r).startsWith("sk-")) return incorrectKey(bearer(r));
        if (p.needsGameKey && r.header("player2-game-key").trim().isEmpty()) {
            return Response.error(p, 401, "missing player2-game-key header", null);
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return Response.error(p, 400, "the body is not a JSON object", null);
        }
        JsonElement m = body.get("model");
        String model = m != null && m.isJsonPrimitive() ? m.getAsString().trim() : "";
        // The model name is checked only for being empty, so any name passes. OpenAI, OpenRouter
        // and Ollama answer a model they do not have with an error; Ollama gives 404 when the
        // model has not been pulled.
        if (p.needsModel && model.isEmpty()) {
            return Response.error(p, 400, p == Provider.OLLAMA ? "model is required"
                    : "you must provide a model parameter", null);
        }
        JsonElement msgs = body.get("messages");
        if (msgs == null || !msgs.isJsonArray() || msgs.getAsJsonArray().size() == 0 || !wellFormed(msgs.getAsJsonArray())) {
            return Response.error(p, 400, "'messages' must be a non-empty array of {role, content} strings", model);
        }
        // The text comes from Replies, so the same messages always give the same reply. Fields
        // such as temperature or max_tokens are ignored, while the real services apply them.
        String reply = Replies.answer(msgs.getAsJsonArray());
        if (model.isEmpty()) model = p == Provider.PLAYER2 ? "player2-default" : "default";

        JsonObject message = new JsonObject();
        message.addProperty("role", "assistant");
        message.addProperty("content", reply);
        JsonObject out = new JsonObject();
        // Ollama's /api/chat streams newline-delimited chunks unless the body sets "stream":
        // false. This stub ignores that field and always sends one finished object with done true,
        // without Ollama's duration and eval-count fields.
        if (p == Provider.OLLAMA) {
            out.addProperty("model", model);
            out.addProperty("created_at", java.time.Instant.now().toString());
            out.add("message", message);
            out.addProperty("done", true);
        } else {
            JsonObject choice = new JsonObject();
            choice.addProperty("index", 0);
            choice.add("message", message);
            choice.addProperty("finish_reason", "stop");
            JsonArray choices = new JsonArray();
            choices.add(choice);
            // These token counts are rough, unlike the tokenizer counts the real APIs report.
            // Prompt tokens are a quarter of the request body's byte length, and reply tokens are
            // the reply's whitespace-separated word count. For example, a 400-byte body with a
            // six-word reply gives 100, 6 and 106.
            int promptTokens = r.body.length / 4, replyTokens = reply.split("\\s+").length;
            JsonObject usage = new JsonObject();
            usage.addProperty("prompt_tokens", promptTokens);
            usage.addProperty("completion_tokens", replyTokens);
            usage.addProperty("total_tokens", promptTokens + replyTokens);
            // The id comes from the body's hash, so identical requests get identical ids, whereas
            // OpenAI gives each completion a new id.
            out.addProperty("id", "chatcmpl-" + Integer.toHexString(body.hashCode()));
            out.addProperty("object", "chat.completion");
            out.addProperty("created", System.currentTimeMillis() / 1000);
            out.addProperty("model", model);
            out.add("choices", choices);
            out.add("usage", usage);
        }
        return new Response(p.label, 200, out.toString(), model, reply);
    }

    private static boolean wellFormed(JsonArray msgs) {
        for (JsonElement e : msgs) {
            if (!e.isJsonObject()) return false;
            JsonElement role = e.getAsJsonObject().get("role"), content = e.getAsJsonObject().get("content");
            if (role == null || !role.isJsonPrimitive() || content == null || !content.isJsonPrimitive()) return false;
        }
        return true;
    }

    /** The key of {@code Authorization: Bearer <key>}, or null when absent or empty. */
    private static String bearer(Request r) {
        String a = r.header("authorization").trim();
        if (!a.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        String key = a.substring(7).trim();
        return key.isEmpty() ? null : key;
    }

    /** OpenAI's secret keys start with "sk-"; another key is refused as the service refuses a wrong key. */
    private static Response incorrectKey(String key) {
        return Response.error(Provider.OPENAI, 401, "Incorrect API key provided: " + key.substring(0, Math.min(4, key.length()))
                + "****. You can find your API key at https://platform.openai.com/account/api-keys.", null);
    }

    private static Response unauthorized(Provider p) {
        return Response.error(p, 401, "You didn't provide an API key. You need to provide your API key in an "
                + "Authorization header using Bearer auth (i.e. Authorization: Bearer YOUR_KEY).", null);
    }

    // ------------------------------------------------------------------ HTTP/1.1, minimal

    private static final class Request {
        String method, target, path, host;
        final Map<String, String> headers = new HashMap<String, String>();
        byte[] body = new byte[0];

        String header(String name) {
            String v = headers.get(name);
            return v == null ? "" : v;
        }

        String hostHeader() {
            return header("host").replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
        }

        /** Reads one request (headers byte by byte, so nothing past it is consumed); null at end of stream. */
        static Request read(InputStream in, OutputStream out) throws IOException {
            String line = readLine(in);
            while (line != null && line.isEmpty()) line = readLine(in);
            if (line == null) return null;
            String[] parts = line.split(" ");
            if (parts.length < 3) throw new IOException("bad request line: " + line);
            Request r = new Request();
            r.method = parts[0].toUpperCase(Locale.ROOT);
            r.target = parts[1];
            String t = r.target.replaceFirst("^https?://[^/]+", "");
            int q = t.indexOf('?');
            r.path = q >= 0 ? t.substring(0, q) : t;
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0) r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(r.header("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(r.header("transfer-encoding"))) {
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                    copy(in, body, n);
                }
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    // trailers are ignored
                }
            } else if (!r.header("content-length").isEmpty()) {
                copy(in, body, Integer.parseInt(r.header("content-length")));
            }
            r.body = body.toByteArray();
            return r;
        }

        private static void copy(InputStream in, ByteArrayOutputStream to, int n) throws IOException {
            byte[] buf = new byte[8192];
            while (n > 0) {
                int k = in.read(buf, 0, Math.min(n, buf.length));
                if (k < 0) throw new IOException("body cut short");
                to.write(buf, 0, k);
                n -= k;
            }
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) >= 0 && c != '\n') {
                if (c != '\r') b.write(c);
                if (b.size() > 65536) throw new IOException("header line too long");
            }
            if (c < 0 && b.size() == 0) return null;
            return new String(b.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static final class Response {
        final String provider, body, model, logText;
        final int status;

        Response(String provider, int status, String body, String model, String logText) {
            this.provider = provider;
            this.status = status;
            this.body = body;
            this.model = model == null || model.isEmpty() ? "-" : model;
            this.logText = logText;
        }

        /** OpenAI-style {"error":{message,type,code}}; Ollama's {"error": message}. */
        static Response error(Provider p, int status, String message, String model) {
            JsonObject o = new JsonObject();
            if (p == Provider.OLLAMA) {
                o.addProperty("error", message);
            } else {
                JsonObject e = new JsonObject();
                e.addProperty("message", message);
                e.addProperty("type", "invalid_request_error");
                e.addProperty("code", status == 401 ? "invalid_api_key" : status == 404 ? "not_found" : null);
                o.add("error", e);
            }
            return new Response(p.label, status, o.toString(), model, "error: " + message);
        }

        void write(OutputStream out, boolean close) throws IOException {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            String reason = status == 200 ? "OK" : status == 400 ? "Bad Request" : status == 401 ? "Unauthorized"
                    : status == 404 ? "Not Found" : status == 405 ? "Method Not Allowed" : "Internal Server Error";
            String head = "HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + b.length + "\r\n"
                    + (close ? "Connection: close\r\n" : "") + "\r\n";
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            out.write(b);
            out.flush();
        }
    }
}
