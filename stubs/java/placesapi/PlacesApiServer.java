/*
 * Stand-in for the places web API that the SDK calls, whose hosts are not reachable here. It is a
 * small HTTP server on loopback that answers the SDK's routes from the places and products of a
 * data file (stubs/places.json: place id -> products), prints each request with its method, path
 * and bearer token, and keeps what it printed.
 *
 * Run: mvn -B compile exec:java   (listens on the port given as its argument, 18080 in the pom)
 */
package placesapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request goes through handle, which prints it, passes method, path and body to route, and
 * sends the result as JSON: 200 with the answer, 404 when route knows neither the place nor the
 * pattern, or 400 with the exception's message when anything throws, such as a malformed body.
 * Product lookups keep each product whose eanProduct or refCustomer is among the posted values.
 * The random route returns at most the asked count, shuffled. Statistics for a known place are
 * printed and answered with an empty object.
 */
public class PlacesApiServer {

    private static final Pattern PRODUCTS = Pattern.compile("/Picking/Place/([^/]+)/Products/(Eans|References)");
    private static final Pattern RANDOM = Pattern.compile("/Place/([^/]+)/Product/Random/(\\d+)");
    private static final Pattern STATISTIC = Pattern.compile("/Statistic/Place/([^/]+)");

    /**
     * Every line that the server printed, oldest first.
     */
    public final List<String> printed = Collections.synchronizedList(new ArrayList<String>());

    private final JSONObject places;
    private final HttpServer server;

    public PlacesApiServer(int port, File data) throws IOException {
        places = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        print("places API stand-in listening on port " + port);
    }

    public static void main(String[] args) throws IOException {
        new PlacesApiServer(Integer.parseInt(args[0]), new File("stubs/places.json"));
    }

    public void stop() {
        server.stop(0);
    }

    private void print(String line) {
        System.out.println(line);
        printed.add(line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        print(method + " " + path + " " + exchange.getRequestHeaders().getFirst("Authorization"));
        int status = 200;
        Object answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = route(method, path, body);
            if (answer == null) {
                status = 404;
                answer = new JSONObject().put("error", "no such place or path: " + method + " " + path);
            }
        } catch (Exception e) {
            status = 400;
            answer = new JSONObject().put("error", e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * The answer to a request, or null for an unknown place or path.
     */
    private Object route(String method, String path, String body) {
        Matcher m;
        if (method.equals("POST") && (m = PRODUCTS.matcher(path)).matches()) {
            JSONArray products = places.optJSONArray(m.group(1));
            if (products == null) {
                return null;
            }
            boolean byEan = m.group(2).equals("Eans");
            List<Object> wanted = list(new JSONObject(body).getJSONArray(byEan ? "eans" : "references"));
            JSONArray found = new JSONArray();
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                if (wanted.contains(product.getString(byEan ? "eanProduct" : "refCustomer"))) {
                    found.put(product);
                }
            }
            return found;
        }
        if (method.equals("GET") && (m = RANDOM.matcher(path)).matches()) {
            JSONArray products = places.optJSONArray(m.group(1));
            if (products == null) {
                return null;
            }
            List<Object> shuffled = list(products);
            Collections.shuffle(shuffled);
            return new JSONArray(shuffled.subList(0, Math.min(Integer.parseInt(m.group(2)), shuffled.size())));
        }
        if (method.equals("POST") && (m = STATISTIC.matcher(path)).matches() && places.has(m.group(1))) {
            print("statistic for place " + m.group(1) + ": " + new JSONObject(body));
            return new JSONObject();
        }
        return null;
    }

    private static List<Object> list(JSONArray array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.get(i));
        }
        return list;
    }
}
