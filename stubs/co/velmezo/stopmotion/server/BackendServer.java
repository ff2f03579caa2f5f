// Stand-in for the app's backend (a paid service; its address is nowhere in the code): a small HTTP server on
// loopback that serves network/ApiService.java from the data files beside it (data/*.json, data/upload/,
// data/page/). Items are owned only when free; priced items and the unlock-all product 102 stay unbought:
// nothing in a run buys anything, only a test's own markBought call does.
package co.velmezo.stopmotion.server;

import co.velmezo.stopmotion.network.RestClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BackendServer implements HttpHandler {
    private final File dataDir;
    private final HttpServer server;
    private final Set<String> bought = Collections.synchronizedSet(new HashSet<String>());

    public BackendServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
    }

    /** Starts a server on the data files in stubs/ (port 0: any free port) and points RestClient at it. */
    public static BackendServer start(int port) throws IOException {
        File data = new File(System.getProperty("stopmotion.server.data", "stubs/co/velmezo/stopmotion/server/data"));
        BackendServer s = new BackendServer(data.getAbsoluteFile(), port);
        s.server.start();
        System.setProperty(RestClient.URL_PROPERTY, s.baseUrl());
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8765).baseUrl());
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests only: records that the user uuid bought product pid. */
    public void markBought(String uuid, String pid) {
        bought.add(uuid + "/" + pid);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                File f = new File(dataDir, path).getCanonicalFile();
                if (!path.contains("..") && f.isFile() && (path.startsWith("/upload/") || path.startsWith("/page/"))) {
                    ex.getResponseHeaders().set("Content-Type", type(f.getName()));
                    send(ex, 200, Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, new byte[0]);
                }
                return;
            }
            Map<String, String> form = form(ex.getRequestBody());
            String uuid = form.get("uuid"), pid = form.get("pid");
            JsonObject reply;
            if (path.equals("/api/index/init")) {
                String init = read("init.json").replace("{base}", baseUrl());
                reply = reply(1, "ok", JsonParser.parseString(init));
            } else if (path.matches("/item/(theme|bg|audio|music)/lists")) {
                JsonArray list = JsonParser.parseString(read(path.split("/")[2] + ".json")).getAsJsonArray();
                for (JsonElement e : list) {
                    JsonObject item = e.getAsJsonObject();
                    item.addProperty("isBuyed", bought.contains(uuid + "/" + item.get("id").getAsString()));
                }
                reply = reply(1, "ok", list);
            } else if (path.equals("/user/item/view")) {
                JsonObject item = find(pid);
                boolean owned = item != null && ("1".equals(item.get("free").getAsString()) || bought.contains(uuid + "/" + pid));
                reply = reply(owned ? 1 : 0, owned ? "owned" : "not bought", null);
            } else if (path.equals("/user/item/buy")) {
                JsonObject item = find(pid);
                reply = item == null ? reply(0, "no such item", null) : reply(1, "ok", new JsonPrimitive(
                        "app_id=stopmotion-backend&method=alipay.trade.app.pay&charset=utf-8&biz_content={\"out_trade_no\":\""
                                + System.currentTimeMillis() + "\",\"total_amount\":\"" + item.get("price").getAsString()
                                + "\",\"subject\":\"" + item.get("name").getAsString() + "\",\"product_id\":\"" + pid
                                + "\",\"buyer\":\"" + uuid + "\"}"));
            } else {
                send(ex, 404, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject find(String pid) throws IOException {
        for (String name : new String[]{"theme", "bg", "audio", "music", "products"}) {
            for (JsonElement e : JsonParser.parseString(read(name + ".json")).getAsJsonArray()) {
                if (e.getAsJsonObject().get("id").getAsString().equals(pid)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("resp_code", code);
        o.addProperty("resp_message", message);
        o.add("data", data);
        return o;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> map = new HashMap<>();
        byte[] buf = new byte[4096];
        int n;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        for (String pair : out.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String type(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
