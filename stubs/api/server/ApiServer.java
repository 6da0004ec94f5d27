// Stand-in for the app's web API server, which can't be had here. It answers the paths that
// ApiClient posts to from the goods in ../goods.tsv, keeps message codes, logins and favourites in
// memory, and serves the update file and a thumbnail. Signs are not checked: the key is not known.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    static class Good {
        int id, platform, sold;
        String option, name;
        double minGroupPrice, coupon;

        double price() {
            return minGroupPrice - coupon;
        }
    }

    final File dir;
    final List<Good> goods = new ArrayList<>();
    public int versionCode;
    String versionName;
    /** mobile → the last message code sent to it */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, String> userIds = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, Set<Integer>> favorites = new ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();
    final HttpServer http;
    public final String baseUrl;

    /** Serves the data of dir on the loopback port given (0: a free one). */
    public ApiServer(File dir, int port) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(new File(dir, "goods.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (line.startsWith("#")) {
                continue;
            } else if (f[0].equals("version")) {
                versionCode = Integer.parseInt(f[1]);
                versionName = f[2];
            } else {
                Good g = new Good();
                g.id = Integer.parseInt(f[0]);
                g.platform = Integer.parseInt(f[1]);
                g.option = f[2];
                g.name = f[3];
                g.minGroupPrice = Double.parseDouble(f[4]);
                g.coupon = Double.parseDouble(f[5]);
                g.sold = Integer.parseInt(f[6]);
                goods.add(g);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(new File("stubs/api"), args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API stand-in listening at " + server.baseUrl);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if (exchange.getRequestMethod().equals("GET")) {
                if (path.equals("/app/update.apk")) {
                    send(exchange, "application/vnd.android.package-archive", Files.readAllBytes(new File(dir, "update.apk").toPath()));
                } else if (path.startsWith("/thumb/")) {
                    send(exchange, "image/png", Files.readAllBytes(new File(dir, "thumb.png").toPath()));
                } else if (path.startsWith("/goods/")) {
                    Good g = find(Integer.parseInt(path.substring(7)));
                    send(exchange, "text/html; charset=UTF-8", ("<html><body><h1>" + g.name + "</h1><p>¥"
                            + money(g.price()) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                return;
            }
            JSONObject in = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            JSONObject out = answer(path, in, auth == null ? "" : auth.replaceFirst("^Bearer ", ""), host);
            if (out == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                send(exchange, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            String error = "{\"Code\":1,\"Message\":" + JSONObject.quote("请求有误: " + e) + ",\"Data\":null}";
            send(exchange, "application/json; charset=UTF-8", error.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    JSONObject answer(String path, JSONObject in, String token, String host) throws JSONException {
        switch (path) {
            case "/Option": {
                int platform = in.optInt("PlatformId");
                JSONArray data = new JSONArray();
                for (String option : options(platform)) {
                    data.put(new JSONObject().put("OptionId", optionId(option)).put("OptionName", option));
                }
                return result(0, "", data);
            }
            case "/HotGoods": {
                List<Good> list = new ArrayList<>(goods);
                list.sort(Comparator.comparingInt((Good g) -> g.sold).reversed());
                return result(0, "", toJson(list.subList(0, Math.min(9, list.size())), host));
            }
            case "/Goods": {
                String keyWord = in.optString("KeyWord"), option = in.optString("OptionName");
                List<Good> list = new ArrayList<>();
                for (Good g : goods) {
                    if (g.platform == in.optInt("PlatformId") && g.name.contains(keyWord)
                            && (option.isEmpty() || g.option.equals(option))) {
                        list.add(g);
                    }
                }
                String price = in.optString("OrderByPrice");
                if (in.optString("OrderBySoldCount").equals("desc")) {
                    list.sort(Comparator.comparingInt((Good g) -> g.sold).reversed());
                } else if (price.equals("asc")) {
                    list.sort(Comparator.comparingDouble(Good::price));
                } else if (price.equals("desc")) {
                    list.sort(Comparator.comparingDouble(Good::price).reversed());
                }
                int page = Math.max(1, in.optInt("PageIndex", 1)), size = Math.max(1, in.optInt("PageSize", 10));
                return result(0, "", new JSONObject().put("CurrentPage", page)
                        .put("TotalPages", (list.size() + size - 1) / size).put("TotalItems", list.size())
                        .put("ItemsPerPage", size).put("Items", toJson(page(list, page, size), host)));
            }
            case "/MessageCode": {
                String mobile = in.optString("Mobile");
                if (!mobile.matches("\\d{11}")) {
                    return result(1, "手机号格式不正确", null);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("短信验证码 " + mobile + ": " + code);
                return result(0, "", null);
            }
            case "/Login": {
                String mobile = in.optString("Mobile");
                if (!in.optString("MessageCode").equals(codes.get(mobile))) {
                    return result(1, "验证码错误", null);
                }
                codes.remove(mobile);
                String userId = userIds.computeIfAbsent(mobile, m -> String.valueOf(1000 + userIds.size()));
                String newToken = UUID.randomUUID().toString();
                tokens.put(userId, newToken);
                return result(0, "", new JSONObject().put("Token", newToken).put("Mobile", mobile).put("UserId", userId));
            }
            case "/AddFavorite":
            case "/Favorite":
            case "/RemoveFavorite": {
                String userId = in.optString("UserId");
                if (token.isEmpty() || !token.equals(tokens.get(userId))) {
                    return result(-2, "登录已过期", null);
                }
                Set<Integer> ids = favorites.computeIfAbsent(userId, u -> new LinkedHashSet<>());
                synchronized (ids) {
                    if (path.equals("/AddFavorite")) {
                        Good g = find(Integer.parseInt(in.optString("GoodsPromotionId")));
                        if (g == null) {
                            return result(1, "商品不存在", null);
                        }
                        ids.add(g.id);
                        return result(0, "", null);
                    } else if (path.equals("/RemoveFavorite")) {
                        JSONArray remove = in.getJSONArray("PromotionGoodsIds");
                        for (int i = 0; i < remove.length(); i++) {
                            ids.remove(remove.getInt(i));
                        }
                        return result(0, "", null);
                    }
                    List<Good> list = new ArrayList<>();
                    for (int id : ids) {
                        list.add(find(id));
                    }
                    return result(0, "", toJson(page(list, in.optInt("PageIndex", 1), in.optInt("PageSize", 10)), host));
                }
            }
            case "/Version": {
                boolean newer = versionCode > Integer.parseInt(in.optString("VersionCode", "0"));
                return result(0, "", new JSONObject().put("VersionCode", String.valueOf(versionCode))
                        .put("VersionName", versionName).put("AppUrl", newer ? host + "/app/update.apk" : ""));
            }
            default:
                return null;
        }
    }

    /** The option names of a platform, in the order of the data. */
    Set<String> options(int platform) {
        Set<String> names = new LinkedHashSet<>();
        for (Good g : goods) {
            if (g.platform == platform) {
                names.add(g.option);
            }
        }
        return names;
    }

    /** One id for an option name on every platform: its place among the names of platform 1. */
    int optionId(String option) {
        return new ArrayList<>(options(1)).indexOf(option) + 1;
    }

    Good find(int id) {
        for (Good g : goods) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    static List<Good> page(List<Good> list, int page, int size) {
        int from = Math.min(list.size(), Math.max(0, (page - 1) * size));
        return list.subList(from, Math.min(list.size(), from + size));
    }

    static String money(double value) {
        return String.format("%.2f", value);
    }

    JSONArray toJson(List<Good> list, String host) throws JSONException {
        JSONArray array = new JSONArray();
        for (Good g : list) {
            array.put(new JSONObject().put("GoodsId", g.id).put("GoodsName", g.name)
                    .put("GoodsPromotionId", String.valueOf(100000 + g.id)).put("Url", host + "/goods/" + g.id)
                    .put("GoodsThumbnailUrl", host + "/thumb/" + g.id + ".png")
                    .put("MinGroupPrice", money(g.minGroupPrice)).put("Price", money(g.price()))
                    .put("CouponDiscount", money(g.coupon)).put("SalesTip", String.valueOf(g.sold))
                    .put("OptionName", g.option).put("PlatformId", g.platform));
        }
        return array;
    }

    static JSONObject result(int code, String message, Object data) throws JSONException {
        return new JSONObject().put("Code", code).put("Message", message).put("Data", data == null ? JSONObject.NULL : data);
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
