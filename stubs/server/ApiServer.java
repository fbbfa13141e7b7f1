package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's API servers (cityapp.example, api.example), which can't be had here. It
 * answers on loopback, as the JVM's HTTP proxy, from a data file of cities (their items and
 * operate_config) and circles (their members and joined state), and serves the pictures beside it.
 */
public class ApiServer {
    static final int PAGE_SIZE = 10;
    private final File dataFile;
    private final JSONObject data;
    private final HttpServer server;

    private ApiServer(File dataFile) throws IOException {
        this.dataFile = dataFile;
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(File dataFile) throws IOException {
        return new ApiServer(dataFile);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/img/")) {
            File picture = new File(dataFile.getParentFile(), new File(path).getName());
            body = picture.isFile() ? Files.readAllBytes(picture.toPath()) : null;
        } else {
            String query = "POST".equals(exchange.getRequestMethod())
                    ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : exchange.getRequestURI().getRawQuery();
            JSONObject answer = answer(path, params(query));
            body = answer == null ? null : answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private synchronized JSONObject answer(String path, Map<String, String> params) {
        JSONObject answer = new JSONObject();
        answer.put("success", true);
        answer.put("msg", "");
        JSONArray list = new JSONArray();
        switch (path) {
            case "/mag/city/v1/city/getLocationCity": {
                String name = params.getOrDefault("city_name", "");
                for (JSONObject city : data.getJSONArray("cities").toJavaList(JSONObject.class)) {
                    if (!name.isEmpty() && city.getString("name").contains(name)) {
                        list.add(new JSONObject().fluentPut("id", city.get("id")).fluentPut("name", city.get("name")));
                    }
                }
                break;
            }
            case "/mag/city/v1/city/pageContent": {
                JSONObject city = find("cities", params.get("id"));
                int page = Integer.parseInt(params.getOrDefault("page", "1"));
                if (city != null) {
                    List<Object> items = city.getJSONArray("items");
                    list.addAll(items.subList(Math.min(items.size(), (page - 1) * PAGE_SIZE),
                            Math.min(items.size(), page * PAGE_SIZE)));
                    if (page == 1) {
                        answer.put("operate_config", city.getJSONArray("operate_config"));
                    }
                }
                break;
            }
            case "/mag/circle/v1/show/circleAttention":
            case "/mag/circle/v1/show/circleCancleAttention": {
                JSONObject circle = find("circles", params.get("circle_id"));
                if (circle == null) {
                    answer.put("success", false);
                    answer.put("msg", "no such circle");
                } else {
                    circle.put("joined", path.endsWith("/circleAttention"));
                }
                break;
            }
            case "/mag/circle/v1/show/circleMember": {
                JSONObject circle = find("circles", params.get("circle_id"));
                if (circle != null) {
                    list.addAll(circle.getJSONArray("members"));
                }
                break;
            }
            default:
                return null;
        }
        answer.put("list", list);
        return answer;
    }

    /** The joined state that circleAttention and circleCancleAttention recorded for a circle. */
    public synchronized boolean joined(String circleId) {
        return find("circles", circleId).getBooleanValue("joined");
    }

    private JSONObject find(String kind, String id) {
        for (JSONObject item : data.getJSONArray(kind).toJavaList(JSONObject.class)) {
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
