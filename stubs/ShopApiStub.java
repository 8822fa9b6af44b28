/*
 * Stand-in for the shop's web API, for running and testing the app on this machine (JDK only).
 * It serves the endpoints the app calls, computed from stubs/catalogue.txt, at the loopback port
 * and path that siteApiUrl in src/main/res/values/strings.xml names; products are paged by
 * number_item_page of src/main/assets/config.xml. Run from the project root:
 *     java stubs/ShopApiStub.java
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopApiStub {
    /** Each firebase/register call's form fields, in the order received. */
    public static final List<Map<String, String>> registrations = new ArrayList<>();

    private static final Map<String, List<String[]>> catalogue = new HashMap<>();
    private static int pageSize;
    private static String site;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Shop API stand-in on " + site);
    }

    public static HttpServer start() throws IOException {
        String strings = Files.readString(Path.of("src/main/res/values/strings.xml"));
        Matcher api = Pattern.compile("\"siteApiUrl\">(http://127\\.0\\.0\\.1:(\\d+))(/[^<]*)<").matcher(strings);
        api.find();
        Matcher size = Pattern.compile("number_item_page=\"(\\d+)\"").matcher(Files.readString(Path.of("src/main/assets/config.xml")));
        size.find();
        pageSize = Integer.parseInt(size.group(1));
        site = api.group(1);
        catalogue.clear();
        for (String line : Files.readAllLines(Path.of("stubs/catalogue.txt"))) {
            if (!line.startsWith("#") && !line.isBlank()) {
                String[] f = line.split("\\|", -1);
                catalogue.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
            }
        }
        String base = api.group(3);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(api.group(2))), 0);
        server.createContext(base, exchange -> answer(exchange, exchange.getRequestURI().getPath().substring(base.length())));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, String path) throws IOException {
        Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
        q.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Object body;
        switch (path) {
            case "products": body = products(q); break;
            case "pages": body = pages(); break;
            case "articles": body = articles(); break;
            case "banners": body = banners(); break;
            case "brands": body = brands(); break;
            case "incredibles": body = incredibles(); break;
            case "firebase/register": body = register(q); break;
            default: body = error(404, "unknown path " + path);
        }
        byte[] bytes = json(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private static List<String[]> rows(String kind) {
        return catalogue.getOrDefault(kind, List.of());
    }

    private static String parentOf(String pageId) {
        for (String[] page : rows("page"))
            if (page[1].equals(pageId)) return page[4];
        return null;
    }

    /** A product belongs to its page and to every page above it. */
    private static boolean inPage(String pageId, String wanted) {
        for (String id = pageId; id != null && !id.equals("0"); id = parentOf(id))
            if (id.equals(wanted)) return true;
        return false;
    }

    /** product fields: id|title|price|old_price|in_stock|page_id|brand_id|date|hit */
    private static Object products(Map<String, String> q) {
        String pageId = q.get("page_id");
        if (pageId != null && parentOf(pageId) == null)
            return error(404, "page " + pageId + " not found");
        List<String[]> found = new ArrayList<>();
        for (String[] p : rows("product")) {
            if ((pageId == null || inPage(p[6], pageId))
                    && (q.get("brand_id") == null || p[7].equals(q.get("brand_id")))
                    && (q.get("q") == null || p[2].toLowerCase().contains(q.get("q").toLowerCase()))
                    && (!"1".equals(q.get("status")) || p[5].equals("1")))
                found.add(p);
        }
        int column = Map.of("price", 3, "date", 8, "hit", 9).getOrDefault(q.getOrDefault("sort", ""), -1);
        if (column > 0) {
            Comparator<String[]> byColumn = Comparator.comparingLong(p -> Long.parseLong(p[column]));
            found.sort("desc".equals(q.get("order")) ? byColumn.reversed() : byColumn);
        }
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        List<Object> items = new ArrayList<>();
        for (String[] p : found.subList(Math.min(found.size(), (page - 1) * pageSize), Math.min(found.size(), page * pageSize)))
            items.add(map("id", p[1], "title", p[2], "thumb", site + "/images/" + p[1] + ".jpg", "price", p[3],
                    "old_price", p[4], "product_status", Integer.parseInt(p[5])));
        return map("dimension", map("normal", map("x", 300, "y", 300)), "items", items);
    }

    /** page fields: id|title|menu_title|parent */
    private static Object pages() {
        List<Object> items = new ArrayList<>();
        for (String[] p : rows("page"))
            items.add(map("id", p[1], "title", p[2], "menu_title", p[3], "image", site + "/images/page" + p[1] + ".jpg",
                    "module", "product", "order", String.valueOf(items.size()), "parent", p[4]));
        return map("items", items);
    }

    /** article fields: id|title|subtitle|text|date|hit */
    private static Object articles() {
        List<Object> items = new ArrayList<>();
        for (String[] a : rows("article"))
            items.add(map("id", a[1], "title", a[2], "subtitle", a[3], "text", a[4], "thumb", site + "/images/article" + a[1] + ".jpg",
                    "date", a[5], "hit", a[6]));
        return map("dimension", map("thumb", map("x", 400, "y", 300)), "items", items);
    }

    /** banner fields: type|title|url|position */
    private static Object banners() {
        List<Object> items = new ArrayList<>();
        for (String[] b : rows("banner"))
            items.add(map("banner", site + "/images/banner" + b[4] + ".jpg", "order", b[4], "position", b[4],
                    "transparent", false, "type", b[1], "url", b[3], "title", b[2]));
        return map("items", items);
    }

    /** brand fields: id|name|slug */
    private static Object brands() {
        List<Object> items = new ArrayList<>();
        for (String[] b : rows("brand"))
            items.add(map("id", b[1], "image", b[3] + ".png", "name", b[2], "slug", b[3]));
        return map("image_url", site + "/images/brands/", "items", items);
    }

    /** The products sold below their old price. */
    private static Object incredibles() {
        List<Object> items = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (String[] p : rows("product")) {
            long price = Long.parseLong(p[3]), old = Long.parseLong(p[4]);
            if (price < old)
                items.add(map("id", p[1], "title", p[2], "subtitle", "", "currency", "تومان", "price", p[3], "old_price", p[4],
                        "off_id", "off" + p[1], "off_percent", (int) Math.round(100.0 * (old - price) / old),
                        "image", p[1] + ".jpg", "image_url", site + "/images/", "image_file", p[1] + ".jpg",
                        "product_status", p[5], "timer_start", (int) now, "timer_end", (int) now + 86400));
        }
        return map("items", items);
    }

    private static synchronized Object register(Map<String, String> q) {
        registrations.add(q);
        return map("count", registrations.size());
    }

    private static Object error(int code, String message) {
        return map("error_code", code, "error", message);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                out.append(out.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value)
                out.append(out.length() > 1 ? "," : "").append(json(item));
            return out.append(']').toString();
        }
        if (value instanceof String)
            return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        return String.valueOf(value);
    }
}
