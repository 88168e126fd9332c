// Stand-in for the app's data server (BaseUrl): serves the files of stubs/data as they are, as
// UTF-8 bytes with no charset in Content-Type, on this machine only (127.0.0.1). "${BASE}" in a
// .txt or .html file is served as this server's own address. It keeps and logs every request it
// is sent with its answer's status.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataServer {

    /** One request as it was received, and the status it was answered with. */
    public static class Received {
        public final String path;
        public final Headers headers;
        public final int status;

        Received(String path, Headers headers, int status) {
            this.path = path;
            this.headers = headers;
            this.status = status;
        }
    }

    public final List<Received> received = new CopyOnWriteArrayList<Received>();
    private final HttpServer server;
    private final String base;

    /** Serves the folder root on 127.0.0.1 at the given port (0: any free port). */
    public DataServer(final File root, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            // the slashes are collapsed before parsing: a path that starts with "//" would read as a host
            String path = URI.create(exchange.getRequestURI().toString().replaceAll("/+", "/")).getPath();
            File file = new File(root, path);
            byte[] body;
            int status = 200;
            if (file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                body = Files.readAllBytes(file.toPath());
                if (path.endsWith(".txt") || path.endsWith(".html")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("${BASE}", base).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                status = 404;
                body = "Bulunamadı".getBytes(StandardCharsets.UTF_8);
            }
            received.add(new Received(path, exchange.getRequestHeaders(), status));
            System.out.println("DataServer: " + status + " " + exchange.getRequestURI() + " -> " + path);
            exchange.getResponseHeaders().set("Content-Type", contentType(path));
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (path.endsWith(".html")) {
            return "text/html";
        }
        return "text/plain";
    }

    /** The address to use as BaseUrl, ending in "/". */
    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }
}
