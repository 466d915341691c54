// Stand-in for the skin download host (the CDN DownloadSkinService fetches icon skins from): a small
// HTTP server on this machine that serves the files of one folder under /musicplayer/skins/.
// Runs and tests point the app at it with the MMKV key "skin_server" (see DownloadSkinService.skinUrl).
package skinserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class SkinZipServer {
    private final HttpServer server;

    /** Serves the files of folder as http://localhost:<port>/musicplayer/skins/<file name>; port 0 picks a free one. */
    public SkinZipServer(final File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/musicplayer/skins/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/musicplayer/skins/".length());
            File file = new File(folder, name);
            if (name.contains("/") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().add("Content-Type", "application/zip");
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().add("Content-Length", String.valueOf(body.length));
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** The address to give the app as its skin server, e.g. "http://localhost:8201/musicplayer/". */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/musicplayer/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SkinZipServer s = new SkinZipServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8201);
        System.out.println("serving " + args[0] + " at " + s.baseUrl());
    }
}
