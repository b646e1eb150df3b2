// Stand-in for the app's own JSON web service and for the directions service, neither of which can be
// reached here: one HTTP server on localhost:8089 that keeps everything in memory.
package com.jaldano.webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps all state in memory and serves it as JSON: traffic points with counters, tendency and the
 * users who acted on them, user emails, watch areas and posted messages. The public setters and
 * getters and the request path share this state under the object's lock. handle reads bodies under
 * /messages/ into message and sends every other path with its query to answer. A null answer gives
 * 404, and a RuntimeException (such as a missing or malformed parameter) gives 400 with an empty
 * body. Nothing is served until start is called.
 */
public class TrafficWebService {

    public static final int PORT = 8089;
    private static final double NEAR_METRES = 5000;

    private static class Point {
        int id;
        double lat;
        double lng;
        int counter;
        int tendency;
        long lastNotification = System.currentTimeMillis();
        Set<String> doneBy = new HashSet<>();
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Object> configuration = new LinkedHashMap<>();
    private final List<Point> points = new ArrayList<>();
    private final Map<String, String> emails = new HashMap<>();
    private final Map<String, List<String>> watchAreas = new HashMap<>();
    private final List<Map<String, String>> messages = new ArrayList<>();
    private HttpServer server;
    private int nextId = 1;

    public TrafficWebService() {
        setConfiguration(30, 1000, 10, 5);
    }

    public synchronized void setConfiguration(int mapRefresh, int nearestPointDistance, int orangeLimit, int greenLimit) {
        configuration.put("map_refresh", mapRefresh);
        configuration.put("nearest_point_distance", nearestPointDistance);
        configuration.put("orange_limit", orangeLimit);
        configuration.put("green_limit", greenLimit);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized int addTrafficPoint(double lat, double lng, int counter) {
        Point point = new Point();
        point.id = nextId++;
        point.lat = lat;
        point.lng = lng;
        point.counter = counter;
        points.add(point);
        return point.id;
    }

    public synchronized int getCounter(int id) {
        Point point = find(id);
        return point == null ? -1 : point.counter;
    }

    public synchronized int getTrafficPointCount() {
        return points.size();
    }

    public synchronized String getEmail(String userId) {
        return emails.get(userId);
    }

    public synchronized void setEmail(String userId, String email) {
        emails.put(userId, email);
    }

    public synchronized List<String> getWatchAreas(String userId) {
        return new ArrayList<>(watchAreas.getOrDefault(userId, new ArrayList<>()));
    }

    public synchronized List<Map<String, String>> getMessages() {
        return new ArrayList<>(messages);
    }

    private Point find(int id) {
        for (Point point : points) {
            if (point.id == id) {
                return point;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object answer;
        int status;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/messages/")) {
                InputStream in = exchange.getRequestBody();
                answer = message(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } else {
                answer = answer(path, query);
            }
            status = answer == null ? 404 : 200;
        } catch (RuntimeException e) {
            answer = null;
            status = 400;
        }
        byte[] body = (answer == null ? "" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Object answer(String path, Map<String, String> q) {
        String user = q.get("user");
        if (path.startsWith("/config/")) {
            return configuration;
        }
        switch (path) {
            case "/traffic":
                return near(latLng(q.get("latlng")), user);
            case "/traffic/new": {
                double[] at = latLng(q.get("latlng"));
                Point point = find(addTrafficPoint(at[0], at[1], 1));
                point.doneBy.add(user);
                return success(1);
            }
            case "/traffic/update": {
                Point point = find(Integer.parseInt(q.get("id")));
                if (point == null) {
                    return success(0);
                }
                int level = Integer.parseInt(q.get("level"));
                point.counter += level;
                point.tendency = Integer.signum(level);
                point.lastNotification = System.currentTimeMillis();
                point.doneBy.add(user);
                return success(1);
            }
            case "/watchareas": {
                List<Map<String, Object>> list = new ArrayList<>();
                List<String> areas = watchAreas.getOrDefault(user, new ArrayList<>());
                for (int i = 0; i < areas.size(); i++) {
                    String[] at = areas.get(i).split(",");
                    Map<String, Object> area = new LinkedHashMap<>();
                    area.put("id", String.valueOf(i + 1));
                    area.put("lat", at[0]);
                    area.put("long", at[1]);
                    area.put("user_id", user);
                    list.add(area);
                }
                return list;
            }
            case "/watchareas/add": {
                String email = emails.get(user);
                Map<String, Object> result = success(email == null ? 0 : 1);
                result.put("email", email);
                if (email != null) {
                    watchAreas.computeIfAbsent(user, k -> new ArrayList<>()).add(q.get("latlng"));
                }
                return result;
            }
            case "/users/email":
                emails.put(user, q.get("email"));
                return success(1);
            case "/directions/json":
                return directions(q.get("origin"), q.get("waypoints"));
            default:
                return null;
        }
    }

    private List<Map<String, Object>> near(double[] at, String user) {
        List<Map<String, Object>> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Point point : points) {
            double distance = metres(at[0], at[1], point.lat, point.lng);
            if (distance <= NEAR_METRES) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", point.id);
                item.put("lat", point.lat);
                item.put("long", point.lng);
                item.put("counter", point.counter);
                item.put("tendency", String.valueOf(point.tendency));
                item.put("last_notification", format.format(new Date(point.lastNotification)));
                item.put("since", String.valueOf((System.currentTimeMillis() - point.lastNotification) / 60000));
                item.put("distance", distance);
                item.put("done", point.doneBy.contains(user) ? "1" : "0");
                list.add(item);
            }
        }
        list.sort((a, b) -> Double.compare((Double) a.get("distance"), (Double) b.get("distance")));
        return list;
    }

    /**
     * Each leg gets only the straight great-circle distance from the previous point. There is
     * always one route, and the status is always OK. The destination and every parameter but
     * origin and waypoints are ignored, and missing waypoints give 400. A directions service
     * instead measures legs along roads, adds a final leg to the destination and returns durations
     * too.
     */
    private Map<String, Object> directions(String origin, String waypoints) {
        List<Map<String, Object>> legs = new ArrayList<>();
        double[] from = latLng(origin);
        for (String waypoint : waypoints.isEmpty() ? new String[0] : waypoints.split("\\|")) {
            double[] to = latLng(waypoint);
            Map<String, Object> distance = new LinkedHashMap<>();
            distance.put("value", Math.round(metres(from[0], from[1], to[0], to[1])));
            Map<String, Object> leg = new LinkedHashMap<>();
            leg.put("distance", distance);
            legs.add(leg);
            from = to;
        }
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("legs", legs);
        List<Object> routes = new ArrayList<>();
        routes.add(route);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", "OK");
        result.put("routes", routes);
        return result;
    }

    private synchronized Map<String, Object> message(Map<String, String> form) {
        if (form.get("message") == null || form.get("message").isEmpty()) {
            return success(0);
        }
        messages.add(form);
        return success(1);
    }

    private static Map<String, Object> success(int value) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", value);
        return result;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /** Great-circle distance in metres (haversine, mean Earth radius). */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }

    public static void main(String[] args) throws IOException {
        new TrafficWebService().start();
        System.out.println("Traffic web service on http://localhost:" + PORT + "/");
    }
}
