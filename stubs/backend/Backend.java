/*
 * Stand-in for the app's backend, on this machine: GET /start serves the start data from the JSON
 * file it is given (read anew for each request), and POST /actionLog prints each action log.
 * It listens where the app's setting GetHttpDataUtil.BACKEND_URL points.
 * Run alone: java -cp target/classes backend.Backend stubs/backend/start.json
 */
package backend;

import com.fenberex.musicr.utils.GetHttpDataUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Backend {

    /** The bodies of the action logs received, in order. */
    public static final List<String> actionLogs = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        start(Path.of(args[0]));
    }

    public static HttpServer start(Path startData) throws IOException {
        int port = URI.create(GetHttpDataUtil.BACKEND_URL).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/start", exchange -> reply(exchange, Files.readAllBytes(startData)));
        server.createContext("/actionLog", exchange -> {
            String log = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            actionLogs.add(log);
            System.out.println("backend: action log " + log);
            reply(exchange, "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        System.out.println("backend: serving " + startData + " on port " + port);
        return server;
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
