/*
 * Stand-in for the bus service's server, which can't be had here: a small HTTP server on this
 * machine that computes every answer from a data file of stops (with coordinates), routes (their
 * stops with minutes from the first one, and the departures of their trips) and buses (the index
 * of their next stop and the seconds to it, or waiting at the depot).
 * Run: BusServer [port, 0 = any free port] [data file, default stubs/server/town.json].
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusServer {

    static class Stop {
        String id, name;
        double lat, lon;
    }

    static class Route {
        int id;
        String name, status;
        boolean night;
        String[][] stops; // [stop id, minutes from the first stop]
        List<String> departures, closed;

        int indexOf(String stopId) {
            for (int i = 0; i < stops.length; i++)
                if (stops[i][0].equals(stopId))
                    return i;
            return -1;
        }

        int minutes(int index) {
            return Integer.parseInt(stops[index][1]);
        }
    }

    static class Bus {
        int bus_no, route, direction, next, seconds;
        boolean waiting;
    }

    static class Town {
        List<Stop> stops;
        List<Route> routes;
        List<Bus> buses;
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Town town;

    private BusServer(int port, File data) throws IOException {
        try (Reader reader = Files.newBufferedReader(data.toPath(), StandardCharsets.UTF_8)) {
            town = gson.fromJson(reader, Town.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BusServer start(int port, File data) throws IOException {
        return new BusServer(port, data);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BusServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/town.json"));
        System.out.println("Bus server on http://localhost:" + server.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Object answer;
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            switch (exchange.getRequestURI().getPath()) {
                case "/stops/nearby":
                    answer = nearby(Double.parseDouble(param(query, "lat")), Double.parseDouble(param(query, "lon")));
                    break;
                case "/stops/buses":
                    answer = stopBuses(param(query, "stop_id"));
                    break;
                case "/routes/buses":
                    answer = routeBuses(param(query, "route"));
                    break;
                case "/bus/eta":
                    answer = eta(Integer.parseInt(param(query, "bus_no")));
                    break;
                case "/routes":
                    answer = allRoutes();
                    break;
                case "/routes/live":
                    answer = liveRoutes();
                    break;
                case "/routes/timings":
                    answer = timings(Integer.parseInt(param(query, "route_id")));
                    break;
                case "/trip":
                    answer = trip(param(query, "up"), param(query, "down"));
                    break;
                default:
                    code = 404;
                    answer = row("error", "no such path");
            }
        } catch (IllegalArgumentException e) {
            code = 400;
            answer = row("error", String.valueOf(e.getMessage()));
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return query;
    }

    private static String param(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null || value.isEmpty())
            throw new IllegalArgumentException("missing parameter " + name);
        return value;
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return row;
    }

    private Stop stop(String id) {
        for (Stop stop : town.stops)
            if (stop.id.equals(id))
                return stop;
        throw new IllegalStateException("data file names an unknown stop " + id);
    }

    private Route route(int id) {
        for (Route route : town.routes)
            if (route.id == id)
                return route;
        return null;
    }

    private Stop routeStop(Route route, int index) {
        return stop(route.stops[index][0]);
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private double segment(Route route, int to) {
        Stop a = routeStop(route, to - 1), b = routeStop(route, to);
        return metres(a.lat, a.lon, b.lat, b.lon);
    }

    /** Metres from where the bus is now to its next stop: its share of the segment still ahead. */
    private double toNextStop(Bus bus, Route route) {
        if (bus.next == 0)
            return 0;
        int segmentSeconds = (route.minutes(bus.next) - route.minutes(bus.next - 1)) * 60;
        return segment(route, bus.next) * Math.min(1.0, bus.seconds / (double) segmentSeconds);
    }

    private String waiting(Route route) {
        return "Waiting at the depot to start from " + routeStop(route, 0).name;
    }

    private Map<String, Object> busRow(Bus bus, Route route, Stop stop, String stopName, long time, double distance) {
        return row("stop_id", stop.id, "stop_name", stopName, "route_no", route.name, "direction", bus.direction,
                "bus_no", bus.bus_no, "going", routeStop(route, route.stops.length - 1).name,
                "time", time, "distance", Math.round(distance));
    }

    private List<Object> nearby(final double lat, final double lon) {
        List<Stop> stops = new ArrayList<>(town.stops);
        Collections.sort(stops, (a, b) -> Double.compare(metres(lat, lon, a.lat, a.lon), metres(lat, lon, b.lat, b.lon)));
        List<Object> answer = new ArrayList<>();
        for (Stop stop : stops)
            answer.add(row("stop_id", stop.id, "stop_name", stop.name, "lat", stop.lat, "lon", stop.lon,
                    "distance", Math.round(metres(lat, lon, stop.lat, stop.lon))));
        return answer;
    }

    /** Each bus whose path still passes the stop: seconds until it gets there and metres to go. */
    private List<Object> stopBuses(String stopId) {
        List<Object> answer = new ArrayList<>();
        for (Bus bus : town.buses) {
            Route route = route(bus.route);
            int index = route.indexOf(stopId);
            if (index < 0)
                continue;
            Stop stop = stop(stopId);
            if (bus.waiting) {
                answer.add(busRow(bus, route, stop, waiting(route), 0, 0));
            } else if (index >= bus.next) {
                double distance = toNextStop(bus, route);
                for (int i = bus.next + 1; i <= index; i++)
                    distance += segment(route, i);
                long time = bus.seconds + (route.minutes(index) - route.minutes(bus.next)) * 60L;
                answer.add(busRow(bus, route, stop, stop.name, time, distance));
            }
        }
        return answer;
    }

    /** Each bus of the route with its next stop and the seconds to it. */
    private List<Object> routeBuses(String routeName) {
        List<Object> answer = new ArrayList<>();
        for (Bus bus : town.buses) {
            Route route = route(bus.route);
            if (!route.name.equalsIgnoreCase(routeName))
                continue;
            if (bus.waiting)
                answer.add(busRow(bus, route, routeStop(route, 0), waiting(route), 0, 0));
            else
                answer.add(busRow(bus, route, routeStop(route, bus.next), routeStop(route, bus.next).name,
                        bus.seconds, toNextStop(bus, route)));
        }
        return answer;
    }

    /** Every stop of the bus's trip: "passed" behind it, else the seconds until it gets there. */
    private List<Object> eta(int busNo) {
        List<Object> answer = new ArrayList<>();
        for (Bus bus : town.buses) {
            if (bus.bus_no != busNo)
                continue;
            Route route = route(bus.route);
            if (bus.waiting) {
                answer.add(row("status", "Bus " + busNo + " has not started its trip yet. " + waiting(route) + "."));
                continue;
            }
            for (int i = 0; i < route.stops.length; i++)
                answer.add(row("stop_name", routeStop(route, i).name, "eta",
                        i < bus.next ? "passed" : String.valueOf(bus.seconds + (route.minutes(i) - route.minutes(bus.next)) * 60)));
        }
        return answer;
    }

    private List<Object> allRoutes() {
        List<Object> answer = new ArrayList<>();
        for (Route route : town.routes)
            answer.add(row("RouteName", route.name, "RouteId", route.id, "Status", route.status,
                    "Source", routeStop(route, 0).name, "Destination", routeStop(route, route.stops.length - 1).name));
        return answer;
    }

    /** The routes that have a bus out, running or waiting; a night route's status is "N". */
    private List<Object> liveRoutes() {
        List<Object> answer = new ArrayList<>();
        for (Route route : town.routes)
            for (Bus bus : town.buses)
                if (bus.route == route.id) {
                    answer.add(row("route_name", route.name, "status", route.night ? "N" : route.status,
                            "source", routeStop(route, 0).name, "destination", routeStop(route, route.stops.length - 1).name));
                    break;
                }
        return answer;
    }

    /** Per stop, its time on each trip: the trip's departure plus the stop's minutes. */
    private List<Object> timings(int routeId) {
        List<Object> answer = new ArrayList<>();
        Route route = route(routeId);
        if (route == null)
            return answer;
        for (int i = 0; i < route.stops.length; i++) {
            Map<String, Object> row = row("full_name", routeStop(route, i).name, "shellter_nm", route.stops[i][0],
                    "Count", route.departures.size() + 2);
            for (int n = 0; n < route.departures.size(); n++) {
                String departure = route.departures.get(n);
                String[] hm = departure.split(":");
                int minutes = (Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) + route.minutes(i)) % (24 * 60);
                String time = String.format("%02d:%02d", minutes / 60, minutes % 60);
                row.put("Rount_NO_" + (n + 1), route.closed.contains(departure) ? "Time Closed at " + time : time);
            }
            answer.add(row);
        }
        return answer;
    }

    /** Routes that pass the source and later the destination (NR "0"), else those through the source (NR "1"). */
    private List<Object> trip(String source, String destination) {
        List<Object> direct = new ArrayList<>(), throughSource = new ArrayList<>();
        for (Route route : town.routes) {
            int from = -1, to = -1;
            for (int i = 0; i < route.stops.length; i++) {
                String name = routeStop(route, i).name;
                if (name.equalsIgnoreCase(source))
                    from = i;
                else if (name.equalsIgnoreCase(destination))
                    to = i;
            }
            if (from < 0)
                continue;
            if (to > from)
                direct.add(row("RouteName", route.name, "RouteId", route.id, "Status", route.status, "NR", "0"));
            throughSource.add(row("RouteName", route.name, "RouteId", route.id, "Status", route.status, "NR", "1"));
        }
        return direct.isEmpty() ? throughSource : direct;
    }
}
