package adserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad server, on 127.0.0.1 at a free port, for the tests and the example. It serves
 * GET /v1/strategy/{placementId} from the file {placementId}.json of its strategies folder (404 for an
 * unknown placement), and takes the POSTs of the reports and the tracking calls: 200 "{}" on the paths
 * it knows, 404 on others. It keeps every request it received for the caller to read.
 */
public class AdServer {
    private static final List<String> KNOWN_POST_PATHS = Arrays.asList(
            "/v1/report/scenario", "/v1/report/impression", "/v1/report/event", "/v1/report/show",
            "/v1/event/adload", "/v1/event/banner_size", "/v1/event/impression", "/v1/event/click",
            "/v1/event/load", "/v1/event/show");

    public static class Request {
        public final String method;
        public final String path;
        public final Headers headers;
        public final String body;

        Request(String method, String path, Headers headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    private final HttpServer mServer;
    private final File mStrategies;
    private final List<Request> mReceived = new CopyOnWriteArrayList<>();

    public AdServer(File strategies) throws IOException {
        mStrategies = strategies;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * The requests received on the path, oldest first.
     */
    public List<Request> received(String path) {
        List<Request> requests = new ArrayList<>();
        for (Request request : mReceived) {
            if (request.path.equals(path)) {
                requests.add(request);
            }
        }
        return requests;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        mReceived.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestHeaders(), body));
        byte[] answer = null;
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/v1/strategy/")) {
            File strategy = new File(mStrategies, path.substring("/v1/strategy/".length()) + ".json");
            if (strategy.isFile()) {
                answer = Files.readAllBytes(strategy.toPath());
            }
        } else if ("POST".equals(exchange.getRequestMethod()) && KNOWN_POST_PATHS.contains(path)) {
            answer = "{}".getBytes(StandardCharsets.UTF_8);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }
}
