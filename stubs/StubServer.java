/*
 * Stand-in server for the servers this app talks to and that can't be had here: the Sollezo back
 * end, the MLB Stats API, the LMP standings API and the radio stream. It is not any of them: it
 * answers their routes from JSON files in a data folder that the user writes, filtered by the
 * request's parameters, and keeps what the app writes (sign-in, linked seats, exchanges created or
 * deleted) in memory. JDK and the app's Gson. Run: java -cp <gson jar> stubs/StubServer.java <data folder> [port]
 * stubs/README.md lists the routes and the data files.
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LazilyParsedNumber;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** Raised by a route to answer with an error status and {"error": message}. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Path data;
    /** Collections loaded from the data folder, then changed in memory by the app's writes. */
    private final Map<String, Object> store = new ConcurrentHashMap<>();

    StubServer(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java -cp <gson jar> stubs/StubServer.java <data folder> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        start(Paths.get(args[0]), port);
        System.out.println("stand-in server on http://localhost:" + port + "/ serving " + args[0]);
    }

    /** Starts the server on localhost; tests call this too. */
    public static HttpServer start(Path data, int port) throws IOException {
        StubServer stub = new StubServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        try {
            if (path.equals("radio/stream")) {
                sendStream(exchange);
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object answer = route(method, path, query, body.isBlank() ? null : Json.parse(body));
            send(exchange, 200, answer == null ? "" : Json.write(answer));
        } catch (Fail fail) {
            send(exchange, fail.status, Json.write(Map.of("error", fail.getMessage())));
        } catch (RuntimeException e) {
            send(exchange, 500, Json.write(Map.of("error", String.valueOf(e.getMessage()))));
        }
    }

    @SuppressWarnings("unchecked")
    private Object route(String method, String path, Map<String, String> query, Object body) {
        Map<String, Object> json = body instanceof Map ? (Map<String, Object>) body : Map.of();
        switch (method + " " + path) {
            case "POST auth/login":
                return signIn(json);
            case "GET exchange/ticket":
                return linkSeat(query);
            case "POST exchange":
                return createExchanges(json);
            case "DELETE exchange":
                deleteExchange(json);
                return null;
            case "GET exchange/tickets":
            case "GET exchanges":
                return filter(rows(path), query);
            case "GET exchange/balance":
                return first(filter(rows("exchange/balance"), query), "No hay saldo para este usuario");
            case "GET mlb/api/v1/schedule":
                return schedule(query);
            case "GET mlb/api/v1/standings":
                return standings(query);
            default:
        }
        if (method.equals("GET") && path.matches("mlb/api/v1/game/\\d+/feed/live")) {
            String gamePk = path.split("/")[4];
            return first(filter(rows("mlb/feed_live"), Map.of("gamePk", gamePk)), "Juego no encontrado");
        }
        if (!method.equals("GET")) {
            throw new Fail(404, "No route " + method + " " + path);
        }
        Object stored = load(path);
        if (stored instanceof List) {
            return page(filter((List<Object>) stored, query), query);
        }
        return stored;
    }

    // ---- Sollezo back end -------------------------------------------------------------------

    private Object signIn(Map<String, Object> body) {
        for (Map<String, Object> user : maps(rows("users"))) {
            if (same(user.get("email"), body.get("email")) && same(user.get("password"), body.get("password"))) {
                Map<String, Object> answer = new LinkedHashMap<>(user);
                answer.remove("password");
                return answer;
            }
        }
        throw new Fail(401, "Correo o contraseña incorrectos");
    }

    /** Links the user's season ticket with that barcode to the event, as a seat the user can sell. */
    private Object linkSeat(Map<String, String> query) {
        Map<String, String> owner = Map.of("publicKey", need(query, "publicKey"), "code", need(query, "barcode"));
        Map<String, Object> ticket = first(filter(rows("exchange/season_tickets"), owner), "No encontramos un abono con ese código");
        List<Object> seats = rows("exchange/tickets");
        synchronized (seats) {
            Map<String, Object> seat = new LinkedHashMap<>(ticket);
            seat.put("eventID", new LazilyParsedNumber(need(query, "eventID")));
            seats.removeIf(s -> same(((Map<?, ?>) s).get("id"), seat.get("id")) && same(((Map<?, ?>) s).get("eventID"), seat.get("eventID")));
            seats.add(seat);
            return seat;
        }
    }

    /** Puts the user's chosen seats of the event on sale; answers the seats put on sale. */
    private Object createExchanges(Map<String, Object> body) {
        String publicKey = String.valueOf(body.get("publicKey"));
        String eventId = String.valueOf(body.get("eventID"));
        List<?> seatIds = body.get("seatsIDs") instanceof List<?> ids ? ids : List.of();
        Map<String, Object> event = first(filter(rows("exchange/events"), Map.of("id", eventId)), "Evento no encontrado");
        List<Object> created = new ArrayList<>();
        List<Object> exchanges = rows("exchanges");
        for (Map<String, Object> seat : maps(filter(rows("exchange/tickets"), Map.of("publicKey", publicKey, "eventID", eventId)))) {
            if (seatIds.stream().noneMatch(id -> same(id, seat.get("id")))) {
                continue;
            }
            Map<String, Object> onSale = new LinkedHashMap<>(seat);
            onSale.put("status", "available");
            onSale.put("createdAt", System.currentTimeMillis() / 1000);
            onSale.put("teamID", event.get("teamID"));
            onSale.put("event", event.get("name"));
            onSale.put("eventDate", event.get("date"));
            synchronized (exchanges) {
                exchanges.removeIf(e -> same(((Map<?, ?>) e).get("id"), onSale.get("id")));
                exchanges.add(onSale);
            }
            created.add(onSale);
        }
        if (created.isEmpty()) {
            throw new Fail(400, "Ninguno de esos asientos es tuyo en este evento");
        }
        return created;
    }

    private void deleteExchange(Map<String, Object> body) {
        List<Object> exchanges = rows("exchanges");
        boolean removed;
        synchronized (exchanges) {
            removed = exchanges.removeIf(e -> same(((Map<?, ?>) e).get("id"), body.get("id"))
                    && same(((Map<?, ?>) e).get("publicKey"), body.get("publicKey")));
        }
        if (!removed) {
            throw new Fail(404, "Venta no encontrada");
        }
    }

    // ---- MLB Stats API ------------------------------------------------------------------------

    /** Games of mlb/games.json by gamePks, sportId, leagueId, teamId and date or date range, by date. */
    @SuppressWarnings("unchecked")
    private Object schedule(Map<String, String> query) {
        Map<String, String> fields = new HashMap<>();
        copy(query, "gamePks", fields, "gamePk");
        copy(query, "sportId", fields, "sportId");
        copy(query, "leagueId", fields, "leagueId");
        copy(query, "date", fields, "officialDate");
        Map<String, List<Object>> byDate = new TreeMap<>();
        for (Map<String, Object> game : maps(filter(rows("mlb/games"), fields))) {
            String date = String.valueOf(game.get("officialDate"));
            if (query.containsKey("startDate") && date.compareTo(query.get("startDate")) < 0
                    || query.containsKey("endDate") && date.compareTo(query.get("endDate")) > 0) {
                continue;
            }
            if (query.containsKey("teamId") && !playsIn(game, query.get("teamId"))) {
                continue;
            }
            byDate.computeIfAbsent(date, d -> new ArrayList<>()).add(game);
        }
        List<Object> dates = new ArrayList<>();
        // The answer holds only dates, and each date only its date and games. The MLB Stats API
        // schedule also gives counts such as totalItems and totalGames, both at the top and on
        // each date.
        byDate.forEach((date, games) -> dates.add(Map.of("date", date, "games", games)));
        return Map.of("dates", dates);
    }

    @SuppressWarnings("unchecked")
    private static boolean playsIn(Map<String, Object> game, String teamId) {
        Map<String, Object> teams = (Map<String, Object>) game.getOrDefault("teams", Map.of());
        for (String side : List.of("away", "home")) {
            Map<String, Object> entry = (Map<String, Object>) teams.getOrDefault(side, Map.of());
            Map<String, Object> team = (Map<String, Object>) entry.getOrDefault("team", Map.of());
            if (same(team.get("id"), teamId)) {
                return true;
            }
        }
        return false;
    }

    /** Records of mlb/standings.json by leagueId, season and standingsTypes. */
    private Object standings(Map<String, String> query) {
        Map<String, String> fields = new HashMap<>();
        copy(query, "leagueId", fields, "leagueId");
        copy(query, "season", fields, "season");
        copy(query, "standingsTypes", fields, "standingsType");
        return Map.of("records", filter(rows("mlb/standings"), fields));
    }

    // ---- data --------------------------------------------------------------------------------

    private Object load(String name) {
        return store.computeIfAbsent(name, n -> {
            Path file = data.resolve(n + ".json");
            if (!Files.isRegularFile(file)) {
                throw new Fail(404, "No data for " + n + " (" + file + ")");
            }
            try {
                Object value = Json.parse(Files.readString(file));
                return value instanceof List ? new ArrayList<>((List<?>) value) : value;
            } catch (IOException e) {
                throw new Fail(500, e.getMessage());
            }
        });
    }

    /** A collection's rows; one that has no file starts empty (written ones: tickets, exchanges). */
    @SuppressWarnings("unchecked")
    private List<Object> rows(String name) {
        try {
            return (List<Object>) load(name);
        } catch (Fail missing) {
            return (List<Object>) store.computeIfAbsent(name, n -> new ArrayList<>());
        }
    }

    /**
     * Keeps the rows in which every parameter that names one of their fields holds one of the
     * parameter's comma-separated values.
     */
    static List<Object> filter(List<Object> rows, Map<String, String> query) {
        List<Object> kept = new ArrayList<>();
        synchronized (rows) {
            for (Object row : rows) {
                if (row instanceof Map<?, ?> map && query.entrySet().stream().allMatch(q -> !map.containsKey(q.getKey())
                        || List.of(q.getValue().split(",")).contains(String.valueOf(map.get(q.getKey()))))) {
                    kept.add(row);
                }
            }
        }
        return kept;
    }

    /** page (from 1) and pageSize slice the rows, where both are given. */
    static List<Object> page(List<Object> rows, Map<String, String> query) {
        if (!query.containsKey("page") || !query.containsKey("pageSize")) {
            return rows;
        }
        int size = Integer.parseInt(query.get("pageSize"));
        int from = Math.min(rows.size(), (Integer.parseInt(query.get("page")) - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(List<Object> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object row : rows) {
            out.add((Map<String, Object>) row);
        }
        return out;
    }

    private static Map<String, Object> first(List<Object> rows, String missing) {
        if (rows.isEmpty()) {
            throw new Fail(404, missing);
        }
        return maps(rows).get(0);
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    private static String need(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null || value.isBlank()) {
            throw new Fail(400, "Falta " + name);
        }
        return value;
    }

    private static void copy(Map<String, String> from, String name, Map<String, String> to, String field) {
        if (from.containsKey(name)) {
            to.put(field, from.get(name));
        }
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private void sendStream(HttpExchange exchange) throws IOException {
        try (var files = Files.list(data.resolve("radio"))) {
            Path file = files.filter(f -> f.getFileName().toString().startsWith("stream.")).findFirst()
                    .orElseThrow(() -> new Fail(404, "No radio/stream.* in the data folder"));
            exchange.getResponseHeaders().set("Content-Type", file.toString().endsWith(".mp3") ? "audio/mpeg" : "audio/wav");
            byte[] bytes = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (IOException | Fail e) {
            send(exchange, 404, Json.write(Map.of("error", "No radio/stream.* in the data folder")));
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** JSON through Gson's tree, as plain maps, lists, strings, numbers and booleans. */
    static final class Json {
        private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

        static Object parse(String text) {
            try {
                return fromTree(new JsonParser().parse(text));
            } catch (JsonParseException e) {
                throw new Fail(400, "Bad JSON: " + e.getMessage());
            }
        }

        static String write(Object value) {
            return GSON.toJson(toTree(value));
        }

        /** Numbers stay Gson's LazilyParsedNumber, so ids and amounts come back as they were written. */
        private static Object fromTree(JsonElement element) {
            if (element.isJsonObject()) {
                Map<String, Object> map = new LinkedHashMap<>();
                element.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), fromTree(e.getValue())));
                return map;
            }
            if (element.isJsonArray()) {
                List<Object> list = new ArrayList<>();
                element.getAsJsonArray().forEach(e -> list.add(fromTree(e)));
                return list;
            }
            if (element.isJsonNull()) {
                return null;
            }
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            return primitive.isString() ? primitive.getAsString()
                    : primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsNumber();
        }

        private static JsonElement toTree(Object value) {
            if (value instanceof Map<?, ?> map) {
                JsonObject object = new JsonObject();
                map.forEach((k, v) -> object.add(String.valueOf(k), toTree(v)));
                return object;
            }
            if (value instanceof List<?> list) {
                JsonArray array = new JsonArray();
                list.forEach(v -> array.add(toTree(v)));
                return array;
            }
            if (value instanceof Number number) {
                return new JsonPrimitive(number);
            }
            if (value instanceof Boolean bool) {
                return new JsonPrimitive(bool);
            }
            return value == null ? JsonNull.INSTANCE : new JsonPrimitive(String.valueOf(value));
        }
    }
}
