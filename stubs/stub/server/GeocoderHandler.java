// Stand-in for Baidu's geocoder web service (api.map.baidu.com/geocoder): a handler for the local stand-in server.
package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET /geocoder?address=<city>&output=json: the coordinates of a city from a small table of major
 * Chinese cities. A known city (the address contains its name, e.g. "北京", "北京市", "北京联通")
 * answers {"status":"OK","result":{"location":{"lng":..,"lat":..},"level":"城市","city":..}};
 * an unknown one {"status":"ZERO_RESULTS"}; a missing address {"status":"INVALID_PARAMETERS"}.
 */
public class GeocoderHandler implements HttpHandler {
    /** The path this handler serves. */
    public static final String PATH = "/geocoder";

    /** City name -> {latitude, longitude} (city centres, map coordinates). */
    private static final Map<String, double[]> CITIES = new LinkedHashMap<>();

    static {
        // The real geocoder resolves arbitrary addresses down to district and street, with a
        // matching level field. This stub knows only these twelve city centres, so any other place
        // answers ZERO_RESULTS and level is always 城市.
        CITIES.put("北京", new double[]{39.915119, 116.403963});
        CITIES.put("上海", new double[]{31.236305, 121.480237});
        CITIES.put("广州", new double[]{23.135336, 113.271431});
        CITIES.put("深圳", new double[]{22.546054, 114.065915});
        CITIES.put("杭州", new double[]{30.280059, 120.161693});
        CITIES.put("南京", new double[]{32.064735, 118.802891});
        CITIES.put("成都", new double[]{30.659462, 104.071891});
        CITIES.put("武汉", new double[]{30.598467, 114.311582});
        CITIES.put("西安", new double[]{34.347269, 108.946465});
        CITIES.put("重庆", new double[]{29.568996, 106.557930});
        CITIES.put("天津", new double[]{39.131060, 117.206211});
        CITIES.put("长沙", new double[]{28.234889, 112.945333});
    }

    private final Gson gson = new Gson();

    /** Registers this handler on the server at /geocoder. */
    public static void register(HttpServer server) {
        server.createContext(PATH, new GeocoderHandler());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!PATH.equals(exchange.getRequestURI().getPath())) {
                send(exchange, 404, "{\"status\":\"NOT_FOUND\"}");
                return;
            }
            Map<String, String> query;
            try {
                query = parseQuery(exchange.getRequestURI().getRawQuery());
            } catch (IllegalArgumentException e) {
                send(exchange, 400, "{\"status\":\"INVALID_PARAMETERS\"}");
                return;
            }
            // The output parameter is never read, so the reply is always JSON, even though the
            // real geocoder answers in XML when output asks for it.
            String address = query.get("address");
            Map<String, Object> reply = new LinkedHashMap<>();
            if (address == null || address.trim().isEmpty()) {
                reply.put("status", "INVALID_PARAMETERS");
            } else {
                String city = findCity(address.trim());
                if (city == null) {
                    reply.put("status", "ZERO_RESULTS");
                } else {
                    double[] point = CITIES.get(city);
                    Map<String, Object> location = new LinkedHashMap<>();
                    location.put("lng", point[1]);
                    location.put("lat", point[0]);
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("location", location);
                    result.put("level", "城市");
                    result.put("city", city + "市");
                    reply.put("status", "OK");
                    reply.put("result", result);
                }
            }
            send(exchange, 200, gson.toJson(reply));
        } finally {
            exchange.close();
        }
    }

    /** The table's city whose name the address contains, or null. */
    static String findCity(String address) {
        // The real service parses the whole address. This stub answers the first table city, in
        // insertion order, whose name appears anywhere in the text.
        for (String city : CITIES.keySet()) {
            if (address.contains(city)) {
                return city;
            }
        }
        return null;
    }

    static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
