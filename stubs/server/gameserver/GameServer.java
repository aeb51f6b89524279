// Stand-in for the game's server on 127.0.0.1:80 (see the README): appinfo, asset files and checkbind.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
    public static final String API = "/index.php/dist/api";
    public static final String FILES = "/files/";

    public File assets = null;
    public String assetsVersion = "1";
    public String updateUrl = "";
    public String sku = "game.android";
    /** guest id to {facebook id, google id} */
    public final Map<String, String[]> bindings = new ConcurrentHashMap<>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        fromArgs(args).start();
    }

    public static GameServer fromArgs(String... args) {
        GameServer game = new GameServer();
        for (String arg : args) {
            String[] pair = arg.split("=", 2);
            if (pair[0].equals("assets")) game.assets = new File(pair[1]);
            else if (pair[0].equals("version")) game.assetsVersion = pair[1];
            else if (pair[0].equals("update")) game.updateUrl = pair[1];
            else if (pair[0].equals("sku")) game.sku = pair[1];
            else if (pair[0].startsWith("bind.")) game.bindings.put(pair[0].substring(5), (pair[1] + ",").split(",", -1));
            else if (!arg.isEmpty()) throw new IllegalArgumentException("unknown setting: " + arg);
        }
        return game;
    }

    public GameServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("game server on " + server.getAddress() + " assets=" + assets + " version=" + assetsVersion);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        Map<String, String> params = params(query);
        if (path.equals(API + "/appinfo")) {
            send(exchange, 200, "application/json", appinfo(params, exchange.getRequestHeaders().getFirst("Host")));
        } else if (path.equals(API + "/checkbind")) {
            String[] bound = bindings.getOrDefault(params.getOrDefault("guest", ""), new String[]{"", ""});
            send(exchange, 200, "application/json", "{\"facebook\":" + quote(bound[0]) + ",\"google\":" + quote(bound[1]) + "}");
        } else if (path.startsWith(FILES) && assets != null && !path.contains("..")
                && new File(assets, path.substring(FILES.length())).isFile()) {
            File file = new File(assets, path.substring(FILES.length()));
            String type = URLConnection.guessContentTypeFromName(file.getName());
            send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private String appinfo(Map<String, String> params, String host) throws IOException {
        if (!sku.equals(params.get("sku"))) {
            return "{\"code\":1,\"message\":" + quote("sku " + params.get("sku") + " is not served") + "}";
        }
        StringBuilder data = new StringBuilder("{\"updateUrl\":" + quote(updateUrl));
        if (assets != null) {
            data.append(",\"assetUrl\":").append(quote("http://" + host + FILES));
            data.append(",\"resources\":{\"assets_version\":").append(quote(assetsVersion)).append(",\"md5list\":[");
            List<File> files = new ArrayList<>();
            list(assets, files);
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                String name = assets.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
                data.append(i > 0 ? "," : "").append("{\"filename\":").append(quote(name))
                        .append(",\"md5\":").append(quote(md5(Files.readAllBytes(file.toPath()))))
                        .append(",\"size\":").append(quote(String.valueOf(file.length()))).append("}");
            }
            data.append("]}");
        }
        return "{\"code\":0,\"data\":" + data + "}}";
    }

    private static void list(File dir, List<File> files) {
        File[] children = dir.listFiles();
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) list(child, files);
            else files.add(child);
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else out.append(c);
        }
        return out.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String type, Object content) throws IOException {
        byte[] body = content instanceof byte[] ? (byte[]) content : content.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
