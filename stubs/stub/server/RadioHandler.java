// Stand-in for the radio catalogue server (the hosts in com.elrolix.duoduo.dataprovider.DataHelp): a handler for the local stand-in server.
package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The radio catalogue, from its own small data. Paths (after DataHelp's host is replaced):
 * <ul>
 * <li>GET /categories?type=all: {"channel_categories":[{"id":..,"title":..}],
 * "program_categories":[..], "regions":[..], "regions_map":[]} (the fields of ChannelCategory)</li>
 * <li>GET /categories/{id}/channels?page=1&amp;pagesize=12: the channels of a region or channel
 * category, one page (pages count from 1): {"total":n,"page":p,"pagesize":s,"items":[{"id":..,"title":..}]}</li>
 * </ul>
 * Anything else answers 404.
 */
public class RadioHandler implements HttpHandler {
    /** The path prefix this handler serves. */
    public static final String PATH = "/categories";

    private static final Pattern CHANNELS_PATH = Pattern.compile("^/categories/(\\d{1,9})/channels/?$");

    private static final List<Item> REGIONS = Arrays.asList(
            new Item(3, "北京"), new Item(5, "天津"), new Item(19, "上海"), new Item(31, "广东"),
            new Item(35, "浙江"), new Item(37, "江苏"), new Item(45, "四川"));

    private static final List<Item> CHANNEL_CATEGORIES = Arrays.asList(
            new Item(401, "资讯"), new Item(402, "音乐"), new Item(403, "交通"),
            new Item(404, "经济"), new Item(405, "文艺"), new Item(406, "体育"));

    private static final List<Item> PROGRAM_CATEGORIES = Arrays.asList(
            new Item(521, "有声书"), new Item(523, "相声小品"), new Item(527, "历史人文"));

    /** The channels: id, title, region id, channel category id. */
    private static final List<Channel> CHANNELS = Arrays.asList(
            new Channel(1001, "北京新闻广播", 3, 401),
            new Channel(1002, "北京音乐广播", 3, 402),
            new Channel(1003, "北京交通广播", 3, 403),
            new Channel(1004, "天津新闻广播", 5, 401),
            new Channel(1005, "上海新闻广播", 19, 401),
            new Channel(1006, "上海交通广播", 19, 403),
            new Channel(1007, "广东音乐之声", 31, 402),
            new Channel(1008, "广东珠江经济台", 31, 404),
            new Channel(1009, "浙江之声", 35, 401),
            new Channel(1010, "江苏文艺广播", 37, 405),
            new Channel(1011, "四川交通广播", 45, 403),
            new Channel(1012, "四川体育广播", 45, 406));

    private final Gson gson = new Gson();

    /** Registers this handler on the server for every path under /categories. */
    public static void register(HttpServer server) {
        server.createContext(PATH, new RadioHandler());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query;
            try {
                query = GeocoderHandler.parseQuery(exchange.getRequestURI().getRawQuery());
            } catch (IllegalArgumentException e) {
                GeocoderHandler.send(exchange, 400, "{\"error\":\"bad query\"}");
                return;
            }
            if (PATH.equals(path) || (PATH + "/").equals(path)) {
                String type = query.get("type");
                if (type != null && !"all".equals(type)) {
                    GeocoderHandler.send(exchange, 400, "{\"error\":\"unknown type\"}");
                    return;
                }
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("channel_categories", CHANNEL_CATEGORIES);
                reply.put("program_categories", PROGRAM_CATEGORIES);
                reply.put("regions", REGIONS);
                reply.put("regions_map", new ArrayList<Item>());
                GeocoderHandler.send(exchange, 200, gson.toJson(reply));
                return;
            }
            Matcher m = CHANNELS_PATH.matcher(path);
            if (m.matches()) {
                GeocoderHandler.send(exchange, 200, gson.toJson(channelPage(Integer.parseInt(m.group(1)),
                        intParam(query, "page", 1), intParam(query, "pagesize", 12))));
                return;
            }
            GeocoderHandler.send(exchange, 404, "{\"error\":\"not found\"}");
        } finally {
            exchange.close();
        }
    }

    /** One page of the channels whose region or channel category is the id. */
    private static Map<String, Object> channelPage(int id, int page, int pageSize) {
        List<Item> matching = new ArrayList<>();
        for (Channel channel : CHANNELS) {
            if (channel.region == id || channel.category == id) {
                matching.add(new Item(channel.id, channel.title));
            }
        }
        page = Math.max(page, 1);
        pageSize = Math.max(pageSize, 1);
        int from = Math.min((page - 1) * pageSize, matching.size());
        int to = Math.min(from + pageSize, matching.size());
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("total", matching.size());
        reply.put("page", page);
        reply.put("pagesize", pageSize);
        reply.put("items", new ArrayList<>(matching.subList(from, to)));
        return reply;
    }

    private static int intParam(Map<String, String> query, String name, int def) {
        try {
            return Integer.parseInt(query.get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A region, category or channel as the catalogue lists it. */
    private static class Item {
        final int id;
        final String title;

        Item(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    private static class Channel {
        final int id;
        final String title;
        final int region;
        final int category;

        Channel(int id, String title, int region, int category) {
            this.id = id;
            this.title = title;
            this.region = region;
            this.category = category;
        }
    }
}
