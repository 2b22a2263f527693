/*
 * Small working replacement for the shop's server (https://shop.example/app/..., shop-api.example and
 * api.shop.example), which can't be had here. It loads a JSON data file at start, computes each
 * answer from that data and from what was posted, and keeps the changes in memory while it runs.
 * It speaks HTTPS with a certificate for those three host names that keytool makes once per JVM
 * (clientSocketFactory() trusts it). It listens on 127.0.0.1 as a proxy that tunnels each CONNECT to
 * its HTTPS server; the app reaches it through the JVM's proxy settings (https.proxyHost=127.0.0.1,
 * https.proxyPort=its port), so the host names stay as the app writes them.
 *
 * Alone: java shopserver.ShopServer <port> <data file>
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class ShopServer {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final char[] STORE_PASSWORD = "shopserver".toCharArray();
    private static KeyStore keyStore;

    private final HttpsServer server;
    private final ServerSocket proxy;
    private final JsonObject data;
    /** image paths that GET answers: each goods' Img (a placeholder) and the shop pictures uploaded */
    private final Map<String, byte[]> images = new HashMap<>();
    private volatile List<String> lastNames = new ArrayList<>();

    private ShopServer(int port, File dataFile) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        byte[] goodsImage = Files.readAllBytes(new File(dataFile.getParentFile(), data.get("goodsImage").getAsString()).toPath());
        for (JsonElement goods : data.getAsJsonArray("goods")) {
            images.put(goods.getAsJsonObject().get("Img").getAsString(), goodsImage);
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore(), STORE_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.createContext("/", this::handle);
        proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static ShopServer start(int port, File dataFile) throws IOException {
        ShopServer shopServer = new ShopServer(port, dataFile);
        shopServer.server.start();
        daemon(shopServer::acceptTunnels);
        return shopServer;
    }

    public int getPort() {
        return proxy.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
    }

    /** The names of the fields that the last POST carried, in their order, each as often as sent. */
    public List<String> lastRequestNames() {
        return lastNames;
    }

    /** A socket factory for clients that trusts this server's certificate. */
    public static SSLSocketFactory clientSocketFactory() throws IOException {
        try {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trust.getTrustManagers(), null);
            return tls.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The key and certificate for the server's host names, made by the JDK's keytool. */
    private static synchronized KeyStore keyStore() throws IOException {
        if (keyStore == null) {
            File file = File.createTempFile("shopserver", ".p12");
            file.delete();
            file.deleteOnExit();
            try {
                int exit = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "shop", "-keyalg", "RSA", "-keysize", "2048", "-validity", "7",
                        "-dname", "CN=shop.example", "-ext", "SAN=dns:shop.example,dns:shop-api.example,dns:api.shop.example",
                        "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(STORE_PASSWORD))
                        .inheritIO().start().waitFor();
                if (exit != 0) {
                    throw new IOException("keytool exited with " + exit);
                }
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(file.toPath())) {
                    store.load(in, STORE_PASSWORD);
                }
                keyStore = store;
            } catch (InterruptedException | GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return keyStore;
    }

    /** The proxy's part: each CONNECT is answered and then piped both ways to the HTTPS server. */
    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                daemon(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket c = client; Socket target = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1; ) {
                head.append((char) b);
            }
            OutputStream out = c.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            daemon(() -> pipe(target, c));
            pipe(c, target);
        } catch (IOException ignored) {
        }
    }

    /** Copies from one socket to the other until either closes, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "shopserver");
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws IOException {
        ShopServer shopServer = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("shop server on 127.0.0.1:" + shopServer.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("GET")) {
            byte[] image = images.get(path);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, image == null ? 404 : 200, image == null ? new byte[0] : image);
            return;
        }
        List<String> names = new ArrayList<>();
        Map<String, Object> form = parseForm(exchange, names);
        lastNames = names;
        JsonObject answer = answer(path + " " + text(form, "ACTION"), form);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        if (answer == null) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String action, Map<String, Object> form) {
        JsonObject shop = find("shops", "ShopID", text(form, "ShopID"));
        switch (action) {
            case "/app/shop/login.php ShopLogin": {
                JsonObject account = find("shops", "Phone", text(form, "Phone"));
                if (account == null || !text(account, "Password").equals(text(form, "Password"))) {
                    return content("90117");
                }
                if (text(account, "State").equals("2")) {
                    return content("90118");
                }
                JsonObject answer = content("90116");
                answer.addProperty("ShopID", text(account, "ShopID"));
                return answer;
            }
            case "/app/shop/reg.php CheckPhone": {
                JsonObject account = find("shops", "Phone", text(form, "Phone"));
                if (account == null) {
                    return content("90115");
                }
                JsonObject answer = content("90112");
                answer.addProperty("state", text(account, "State"));
                return answer;
            }
            case "/app/shop/reg.php ShopRegist":
                return regist(form);
            case "/app/shop/ShopOrder.php orderList": {
                JsonArray orderList = new JsonArray();
                for (JsonElement order : page("orders", text(form, "ShopID"), text(form, "page"), text(form, "pageSize"))) {
                    JsonObject entry = new JsonObject();
                    entry.add("orderinfo", order);
                    orderList.add(entry);
                }
                if (orderList.size() == 0) {
                    return content("90133");
                }
                JsonObject answer = content("90132");
                answer.add("orderList", orderList);
                return answer;
            }
            case "/app/shop/ModShopInfo.php modState":
                if (shop == null) {
                    return content("90130");
                }
                shop.addProperty("shopState", text(form, "State"));
                return content("90129");
            case "/app/shop/Order.php GetOrder": {
                JsonObject order = find("orders", "OrderCode", text(form, "OrderCode"));
                if (order == null || !text(order, "ShopID").equals(text(form, "ShopID"))) {
                    return content("90016");
                }
                JsonObject answer = content("90015");
                answer.add("orderinfo", order);
                return answer;
            }
            case "/app/shop/Order.php ModOrderState": {
                JsonObject order = find("orders", "OrderCode", text(form, "OrderCode"));
                if (order == null) {
                    return content("90024");
                }
                order.addProperty("State", text(form, "State"));
                return content("90023");
            }
            case "/app/property/tproperty.php ShopMoney": {
                if (shop == null || !shop.has("Money")) {
                    return content("90141");
                }
                JsonObject answer = content("90142");
                answer.addProperty("shopmoneyinfo", text(shop, "Money"));
                return answer;
            }
            case "/app/property/tproperty.php GetPropertyList": {
                JsonArray property = new JsonArray();
                for (JsonElement entry : page("property", text(form, "ShopID"), text(form, "Page"), text(form, "PageSize"))) {
                    JsonObject wrapper = new JsonObject();
                    wrapper.add("orderinfo", entry);
                    property.add(wrapper);
                }
                if (property.size() == 0) {
                    return content("90130");
                }
                JsonObject answer = content("90129");
                answer.add("property", property);
                return answer;
            }
            case "/app/property/tproperty.php GetRecordDetail": {
                JsonObject entry = find("property", "PSaleID", text(form, "PSaleID"));
                if (entry == null) {
                    return content("90135");
                }
                JsonArray propertyinfo = new JsonArray();
                propertyinfo.add(entry);
                JsonObject answer = content("90134");
                answer.add("propertyinfo", propertyinfo);
                return answer;
            }
            case "/app/property/tproperty.php GetPortInfo": {
                if (shop == null || !shop.has("CardNum")) {
                    return content("90139");
                }
                JsonObject answer = content("90138");
                answer.addProperty("BankName", text(shop, "BankName"));
                answer.addProperty("CardNum", text(shop, "CardNum"));
                return answer;
            }
            case "/app/property/tproperty.php GetMoney":
                return withdraw(shop, form);
            case "/app/shop/shopAddGoods.php ScanGoods": {
                JsonObject goods = find("goods", "GoodCode", text(form, "GoodCode"));
                if (goods == null) {
                    return content("90152");
                }
                JsonObject goodsinfo = new JsonObject();
                for (String key : new String[]{"GoodsID", "Name", "Img"}) {
                    goodsinfo.add(key, goods.get(key));
                }
                JsonObject answer = content("90151");
                answer.add("goodsinfo", goodsinfo);
                return answer;
            }
            case "/app/shop/shopAddGoods.php ShopAddGoods":
                return addGoods(shop, form);
            default:
                return null;
        }
    }

    private JsonObject regist(Map<String, Object> form) {
        if (find("shops", "Phone", text(form, "Phone")) != null) {
            return content("90114");
        }
        JsonObject account = new JsonObject();
        for (String key : new String[]{"Phone", "Password", "ShopName", "UserName", "IDCard"}) {
            if (text(form, key).isEmpty()) {
                return content("90119");
            }
            account.addProperty(key, text(form, key));
        }
        if (!(form.get("ShopLogo") instanceof byte[])) {
            return content("90119");
        }
        int shopId = 0;
        for (JsonElement shop : data.getAsJsonArray("shops")) {
            shopId = Math.max(shopId, Integer.parseInt(text(shop.getAsJsonObject(), "ShopID")));
        }
        shopId++;
        account.addProperty("ShopID", String.valueOf(shopId));
        account.addProperty("State", "2"); // awaits review
        account.addProperty("shopState", "0");
        account.addProperty("ShopLogo", "/upload/shop/" + shopId + ".jpg");
        images.put(text(account, "ShopLogo"), (byte[]) form.get("ShopLogo"));
        data.getAsJsonArray("shops").add(account);
        return content("90113");
    }

    private JsonObject withdraw(JsonObject shop, Map<String, Object> form) {
        BigDecimal sumMoney;
        try {
            sumMoney = new BigDecimal(text(form, "SumMoney"));
        } catch (NumberFormatException e) {
            return content("90127");
        }
        if (shop == null || !shop.has("Money") || !text(shop, "CardNum").equals(text(form, "CardNum"))
                || sumMoney.signum() <= 0) {
            return content("90127");
        }
        BigDecimal money = new BigDecimal(text(shop, "Money"));
        if (sumMoney.compareTo(money) > 0) {
            return content("90128");
        }
        shop.addProperty("Money", money.subtract(sumMoney).toPlainString());
        int saleId = 0;
        for (JsonElement entry : data.getAsJsonArray("property")) {
            saleId = Math.max(saleId, Integer.parseInt(text(entry.getAsJsonObject(), "PSaleID")));
        }
        Date now = new Date();
        JsonObject entry = new JsonObject();
        entry.addProperty("PSaleID", String.valueOf(saleId + 1));
        entry.addProperty("ShopID", text(shop, "ShopID"));
        entry.addProperty("SumMoney", sumMoney.toPlainString());
        entry.addProperty("PayDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        entry.addProperty("propertyType", "2");
        entry.addProperty("GoodsType", "");
        entry.addProperty("OrderCode", "TX" + new SimpleDateFormat("yyyyMMddHHmmss").format(now));
        entry.addProperty("BankName", text(form, "BankName"));
        entry.addProperty("CardNum", text(form, "CardNum"));
        JsonArray property = new JsonArray();
        property.add(entry);
        property.addAll(data.getAsJsonArray("property"));
        data.add("property", property);
        return content("90126");
    }

    private JsonObject addGoods(JsonObject shop, Map<String, Object> form) {
        JsonObject item = new JsonObject();
        try {
            item.addProperty("StockNUM", Integer.parseInt(text(form, "StockNUM")));
            item.addProperty("salePrice", new BigDecimal(text(form, "salePrice")));
            item.addProperty("DiscountPrice", new BigDecimal(text(form, "DiscountPrice")));
        } catch (NumberFormatException e) {
            return content("90156");
        }
        if (shop == null || find("goods", "GoodsID", text(form, "GoodsID")) == null) {
            return content("90156");
        }
        item.addProperty("ShopID", text(shop, "ShopID"));
        item.addProperty("GoodsID", text(form, "GoodsID"));
        JsonArray shelf = data.getAsJsonArray("shelf");
        for (int i = shelf.size() - 1; i >= 0; i--) {
            JsonObject old = shelf.get(i).getAsJsonObject();
            if (text(old, "ShopID").equals(text(item, "ShopID")) && text(old, "GoodsID").equals(text(item, "GoodsID"))) {
                shelf.remove(i);
            }
        }
        shelf.add(item);
        return content("90155");
    }

    /** the entries of that shop on that page (from 1); none past the last */
    private JsonArray page(String array, String shopId, String page, String pageSize) {
        JsonArray entries = new JsonArray();
        int size = Integer.parseInt(pageSize);
        int skip = (Integer.parseInt(page) - 1) * size;
        for (JsonElement entry : data.getAsJsonArray(array)) {
            if (text(entry.getAsJsonObject(), "ShopID").equals(shopId) && skip-- <= 0 && entries.size() < size) {
                entries.add(entry);
            }
        }
        return entries;
    }

    private JsonObject find(String array, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(array)) {
            if (text(element.getAsJsonObject(), key).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject content(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("content", code);
        return answer;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static String text(Map<String, Object> form, String key) {
        Object value = form.get(key);
        return value instanceof String ? (String) value : "";
    }

    /** url-encoded or multipart form data: text fields as String, file parts as byte[]; a name sent again takes its last value */
    private static Map<String, Object> parseForm(HttpExchange exchange, List<String> names) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, Object> form = new HashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
            for (String part : raw.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(part);
                if (split < 0 || !name.find() || name.start() > split) {
                    continue;
                }
                byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                names.add(name.group(1));
                form.put(name.group(1), part.substring(0, split).contains("filename=")
                        ? value : new String(value, StandardCharsets.UTF_8));
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    names.add(URLDecoder.decode(pair.substring(0, eq), "UTF-8"));
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
