// Stand-in for the ads-config server: answers a POSTed package name with the config kept for it.
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Serves POST /ads with the form field package_name: 200 and the file &lt;package_name&gt;.json
 * from its folder, or 404 for a package it keeps no config for. Listens on loopback only.
 */
public final class ConfigServer implements AutoCloseable {
    private final HttpServer server;
    private final Path configDir;

    public ConfigServer(Path configDir) throws IOException {
        this.configDir = configDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ads", this::answer);
        server.start();
    }

    /** The address to post to. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/ads";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String packageName = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals("package_name")) {
                    packageName = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
        }
        Path config = packageName == null || !packageName.matches("[A-Za-z0-9_.]+") ? null : configDir.resolve(packageName + ".json");
        byte[] body;
        int status;
        if (config != null && Files.isRegularFile(config)) {
            status = 200;
            body = Files.readAllBytes(config);
        } else {
            status = 404;
            body = "{\"error\":\"unknown package\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
