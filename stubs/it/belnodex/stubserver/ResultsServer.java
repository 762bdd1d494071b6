/*
 * Stand-in for the results web service that the app publishes live games to. Plain Java
 * (com.sun.net.httpserver, Gson), no Android. It keeps users, games, scores and live comments
 * in memory and answers each POST with {"message": ...}: a game post answers with the game's
 * web key. GET /state returns everything it holds as JSON.
 *
 * Paths (under root url + "playfairplay/v1/", as the client in stubs/com/appspot sends them):
 *   POST user?name=..&createdSource=..   body: the user       -> stored by e-mail
 *   POST game/{uid}                       body: the game       -> stored by uid, gets a web key
 *   POST game/{uid}/score                 body: the score      -> appended to the game's scores
 *   POST commentlive/{uid}                body: the comment    -> appended to the game's comments
 *
 * Run: java -cp <classes>:<gson.jar> it.belnodex.stubserver.ResultsServer [port]   (default 8089)
 * In tests: ResultsServer.start(port) ... ResultsServer.stop().
 */
package it.belnodex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public final class ResultsServer {

    public static final int DEFAULT_PORT = 8089;
    private static final String SERVICE_PATH = "/playfairplay/v1/";

    private static HttpServer server;
    private static JsonObject users;
    private static JsonObject games;
    private static JsonObject scores;
    private static JsonObject comments;
    private static int webKeys;
    private static int arrivals;

    private ResultsServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Results server stand-in on http://localhost:" + port + "/ (GET /state)");
    }

    /** Starts an empty server on the loopback address. */
    public static synchronized void start(int port) throws IOException {
        stop();
        users = new JsonObject();
        games = new JsonObject();
        scores = new JsonObject();
        comments = new JsonObject();
        webKeys = 0;
        arrivals = 0;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** What the server holds: {"users": {email: user}, "games": {uid: game}, "scores": {uid: [..]}, "comments": {uid: [..]}}. */
    public static synchronized JsonObject state() {
        JsonObject state = new JsonObject();
        state.add("users", users.deepCopy());
        state.add("games", games.deepCopy());
        state.add("scores", scores.deepCopy());
        state.add("comments", comments.deepCopy());
        return state;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (method.equals("GET") && path.equals("/state")) {
            send(exchange, 200, state());
            return;
        }
        if (!method.equals("POST") || !path.startsWith(SERVICE_PATH)) {
            sendError(exchange, 404, "Not found: " + method + " " + path);
            return;
        }
        JsonObject body;
        try {
            JsonElement parsed = JsonParser.parseString(readBody(exchange));
            if (!parsed.isJsonObject()) {
                sendError(exchange, 400, "The body must be a JSON object");
                return;
            }
            body = parsed.getAsJsonObject();
        } catch (RuntimeException e) {
            sendError(exchange, 400, "Bad JSON body: " + e.getMessage());
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null)
            body.addProperty("_authorization", authorization);
        String[] parts = path.substring(SERVICE_PATH.length()).split("/");
        String message;
        synchronized (ResultsServer.class) {
            // Arrival order, so a client's send order can be checked.
            body.addProperty("_seq", ++arrivals);
            if (parts.length == 1 && parts[0].equals("user")) {
                if (!body.has("email")) {
                    sendError(exchange, 400, "A user needs an email");
                    return;
                }
                String query = exchange.getRequestURI().getRawQuery();
                body.addProperty("_name", queryParameter(query, "name"));
                body.addProperty("_createdSource", queryParameter(query, "createdSource"));
                users.add(body.get("email").getAsString(), body);
                message = "user saved";
            } else if (parts.length == 2 && parts[0].equals("game")) {
                String uid = parts[1];
                JsonObject game = games.has(uid) ? games.getAsJsonObject(uid) : null;
                String webKey = game != null ? game.get("web_key").getAsString() : "web" + (++webKeys);
                body.addProperty("web_key", webKey);
                games.add(uid, body);
                message = webKey;
            } else if (parts.length == 3 && parts[0].equals("game") && parts[2].equals("score")) {
                listOf(scores, parts[1]).add(body);
                message = "score saved";
            } else if (parts.length == 2 && parts[0].equals("commentlive")) {
                listOf(comments, parts[1]).add(body);
                message = "comment saved";
            } else {
                sendError(exchange, 404, "Not found: " + method + " " + path);
                return;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        send(exchange, 200, answer);
    }

    private static JsonArray listOf(JsonObject lists, String uid) {
        if (!lists.has(uid))
            lists.add(uid, new JsonArray());
        return lists.getAsJsonArray(uid);
    }

    private static String queryParameter(String rawQuery, String name) throws IOException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name))
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    /** The request body as text; the client gzips its bodies (Content-Encoding: gzip). */
    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding")))
            in = new GZIPInputStream(in);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
            bytes.write(buffer, 0, n);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** An error in the shape Google's JSON clients read: {"error": {"code": .., "message": ..}}. */
    private static void sendError(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        send(exchange, code, answer);
    }

    private static void send(HttpExchange exchange, int code, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
