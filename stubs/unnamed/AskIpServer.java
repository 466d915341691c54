// Stand-in for the app's backend that RetrofitManager calls (GET ask/ip on a fixed host, not to
// be had here): a small HTTP server on this machine's loopback that answers ask/ip with the
// caller's own address as a JSON string, the way ApiService.getIp() reads it. Runs and tests
// start it and point RetrofitManager.baseUrl (or the system property ask.ip.url) at url().
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class AskIpServer {
    private final HttpServer server;

    private AskIpServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free loopback port. */
    public static AskIpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", AskIpServer::answer);
        server.start();
        return new AskIpServer(server);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        byte[] body;
        int code;
        if ("GET".equals(exchange.getRequestMethod()) && "/ask/ip".equals(exchange.getRequestURI().getPath())) {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            body = ("\"" + ip + "\"").getBytes(StandardCharsets.UTF_8);
            code = 200;
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            code = 404;
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The base URL for RetrofitManager, ending in a slash. */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
