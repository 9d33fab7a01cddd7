package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the four servers the app calls by their URLs, which are not reachable here: the
 * congress API and its info PDF, the ad server and OpenWeatherMap. The app's JVM reaches it as its
 * HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort), so it answers on the request's path, from
 * the data files in stubs/data, and logs each request it answers.
 */
public class StandInServer implements HttpHandler {

    private static final Pattern CONGRESS = Pattern.compile("/api/congresses/(\\d+)/?");
    private static final File DATA = new File("stubs/data");

    /** Each answered request, as "METHOD url -> status". */
    public static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

    private static HttpServer server;

    /** While true every request is answered 503, as by a server that is down. */
    public static volatile boolean down;

    /** While true every reply is sent chunked and its connection drops halfway through the body. */
    public static volatile boolean cut;

    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new StandInServer());
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("[stand-in] listening on 127.0.0.1:" + port);
    }

    /** Starts the server alone, on the port given or on http.proxyPort. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("http.proxyPort", "18081")));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = exchange.getRequestHeaders().getFirst("Host");
        String path = uri.getPath();
        Map<String, String> query = query(uri.getRawQuery());
        int status = 200;
        String type = "application/json";
        byte[] body;
        Matcher congress = CONGRESS.matcher(path);
        if (down) {
            status = 503;
            body = new byte[0];
        } else if (congress.matches()) {
            JsonElement found = read("congresses.json").getAsJsonObject().get(congress.group(1));
            status = found == null ? 404 : 200;
            body = bytes(found == null ? "{}" : found.toString());
        } else if (path.equals("/pdf/info_generali.pdf")) {
            type = "application/pdf";
            body = Files.readAllBytes(new File(DATA, "info_generali.pdf").toPath());
        } else if (path.startsWith("/ads/images/")) {
            File image = new File(DATA, "ads/" + path.substring("/ads/images/".length()));
            type = "image/png";
            status = image.isFile() ? 200 : 404;
            body = image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0];
        } else if (path.endsWith("/ads/track")) {
            JsonObject result = new JsonObject();
            result.addProperty("success", findAd(query.get("app"), query.get("space"), query.get("ad")) != null);
            body = bytes(result.toString());
        } else if (path.endsWith("/ads")) {
            body = bytes(ads(query.get("app"), host).toString());
        } else if (path.equals("/data/2.5/weather")) {
            // The q value must match a key of weather.json exactly, and appid is never read, while
            // OpenWeatherMap answers 401 when the API key is missing or invalid.
            JsonElement city = read("weather.json").getAsJsonObject().get(query.get("q"));
            status = city == null ? 404 : 200;
            body = bytes(city == null ? "{\"cod\":\"404\"}" : weather(city.getAsJsonObject(), query.get("units")).toString());
        } else {
            status = 404;
            body = new byte[0];
        }
        String line = exchange.getRequestMethod() + " http://" + host + uri.getRawPath()
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) + " -> " + status;
        LOG.add(line);
        System.out.println("[stand-in] " + line);
        exchange.getResponseHeaders().set("Content-Type", type);
        if (cut) {
            exchange.sendResponseHeaders(status, 0);
            exchange.getResponseBody().write(body, 0, body.length / 2);
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The spaces of the app id, each ad active from yesterday to the day after tomorrow. */
    private static JsonObject ads(String app, String host) throws IOException {
        JsonArray spaces = new JsonArray();
        JsonElement appSpaces = read("ads.json").getAsJsonObject().get(app);
        if (appSpaces != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
            Calendar begin = Calendar.getInstance();
            begin.set(Calendar.HOUR_OF_DAY, 0);
            begin.set(Calendar.MINUTE, 0);
            begin.add(Calendar.DAY_OF_MONTH, -1);
            Calendar end = (Calendar) begin.clone();
            end.add(Calendar.DAY_OF_MONTH, 3);
            for (Map.Entry<String, JsonElement> entry : appSpaces.getAsJsonObject().entrySet()) {
                JsonArray ads = new JsonArray();
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    JsonObject source = element.getAsJsonObject();
                    JsonObject ad = new JsonObject();
                    ad.addProperty("id", source.get("id").getAsString());
                    ad.addProperty("imageUrl", "http://" + host + "/ads/images/" + source.get("image").getAsString());
                    ad.addProperty("imageVer", source.get("imageVer").getAsString());
                    ad.addProperty("landingUrl", source.get("landingUrl").getAsString());
                    ad.addProperty("duration", source.get("duration").getAsString());
                    ad.addProperty("begin", format.format(begin.getTime()));
                    ad.addProperty("end", format.format(end.getTime()));
                    ads.add(ad);
                }
                JsonObject space = new JsonObject();
                space.addProperty("id", entry.getKey());
                space.add("ads", ads);
                spaces.add(space);
            }
        }
        JsonObject result = new JsonObject();
        result.add("spaces", spaces);
        return result;
    }

    private static JsonObject findAd(String app, String space, String id) throws IOException {
        JsonElement appSpaces = read("ads.json").getAsJsonObject().get(app);
        JsonElement ads = appSpaces == null || space == null ? null : appSpaces.getAsJsonObject().get(space);
        if (ads != null) for (JsonElement ad : ads.getAsJsonArray()) {
            if (ad.getAsJsonObject().get("id").getAsString().equals(id)) return ad.getAsJsonObject();
        }
        return null;
    }

    /** Current conditions of the city, its temperature converted for units (Kelvin when absent). */
    private static JsonObject weather(JsonObject city, String units) {
        double kelvin = city.get("kelvin").getAsDouble();
        double temp = "metric".equals(units) ? kelvin - 273.15
                : "imperial".equals(units) ? (kelvin - 273.15) * 9 / 5 + 32 : kelvin;
        // Only weather, main.temp and name are sent, while OpenWeatherMap's own reply also carries
        // fields such as coord, wind and main.humidity.
        JsonObject condition = new JsonObject();
        condition.addProperty("icon", city.get("icon").getAsString());
        condition.addProperty("description", city.get("description").getAsString());
        JsonArray conditions = new JsonArray();
        conditions.add(condition);
        JsonObject main = new JsonObject();
        main.addProperty("temp", Math.round(temp * 100) / 100.0);
        JsonObject result = new JsonObject();
        result.add("weather", conditions);
        result.add("main", main);
        result.addProperty("name", city.get("name").getAsString());
        return result;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return query;
    }

    private static JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
