/*
 * A stand-in for the club's API server, written for tests from the app's calls (the real server
 * is not available). Its data is seeded from the class path resource api-seed.json and changed in
 * memory only; images are served from the resources under /images/.
 */
package com.tortatec.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("d/M/uuuu").withResolverStyle(ResolverStyle.STRICT);

    /** Thrown by handlers to answer with Status 0 and the given message. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final JSONObject data;
    private final Map<String, Integer> tokens = new HashMap<>();

    private ApiServer(HttpServer http, JSONObject data) {
        this.http = http;
        this.data = data;
    }

    public static ApiServer start() throws IOException {
        byte[] seed = resource("/api-seed.json");
        if (seed == null) {
            throw new IOException("resource /api-seed.json not found");
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ApiServer server;
        try {
            server = new ApiServer(http, new JSONObject(new String(seed, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("api-seed.json is not valid JSON", e);
        }
        http.createContext("/", server::serve);
        http.setExecutor(server.pool);
        http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public JSONObject data() {
        return data;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                String name = path.substring("/images/".length());
                byte[] png = name.contains("/") || name.contains("..") ? null : resource("/images/" + name);
                if (png == null) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", png);
                }
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String token = ex.getRequestHeaders().getFirst("UserToken");
            String body;
            synchronized (this) {
                body = answer(path, params, token).toString();
            }
            send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---- API dispatch ----

    private JSONObject answer(String path, Map<String, String> p, String token) {
        try {
            if (!path.startsWith("/Api/")) {
                throw new Fail("Unknown path: " + path);
            }
            String[] parts = path.substring("/Api/".length()).split("/", 2);
            String name = parts[0];
            String arg = parts.length > 1 ? parts[1] : null;
            switch (name) {
                case "AccessLevels": return ok("", data.getJSONArray("AccessLevels"));
                case "SubAccessLevels": return subAccessLevels(number(arg, "id"));
                case "Login": return login(p);
                case "RequestAccess": return requestAccess(p);
                case "GuestLogin": return guestLogin(p);
                case "GoOffline": return goOffline(user(token), number(arg, "id"));
                case "RecordAllPlayerScore": return recordScores(user(token), p);
                case "EditProfile": return editProfile(user(token), token, p);
                case "AddPlayer": return addPlayer(user(token), p);
                case "GetPlayerInfo": return playerInfo(user(token), number(arg, "id"));
                case "UpdatePlayerNote": return updateNote(user(token), p);
                case "FirstLinkResources": return ok("", data.getJSONArray("FirstLinkResources"));
                case "SecondLinkResourcesById":
                    return ok("", rows("SecondLinkResources", "LinkResourceId", number(arg, "id")));
                case "ThirdLinkResourcesById":
                    return ok("", rows("ThirdLinkResources", "SecondLinkResourceId", number(arg, "id")));
                default: throw new Fail("Unknown path: " + path);
            }
        } catch (Fail f) {
            return reply(0, f.getMessage(), JSONObject.NULL);
        } catch (JSONException | RuntimeException e) {
            return reply(0, "Server error: " + e, JSONObject.NULL);
        }
    }

    private static JSONObject ok(String message, Object result) {
        return reply(1, message, result);
    }

    private static JSONObject reply(int status, String message, Object result) {
        try {
            return new JSONObject().put("Status", status).put("Message", message).put("Result", result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- endpoints ----

    private JSONObject subAccessLevels(int levelId) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray all = rows("SubAccessLevels", "LevelId", levelId);
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            result.put(new JSONObject().put("LevelId", s.getInt("LevelId"))
                    .put("SubLevelId", s.getInt("SubLevelId"))
                    .put("SubLevelName", s.getString("SubLevelName"))
                    .put("ImageUrl", imageUrl(s.optString("Image"))));
        }
        return ok("", result);
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String email = field(p, "Email");
        String password = field(p, "Password");
        JSONObject user = find("Users", "Email", email);
        if (user == null) {
            throw new Fail("No account with email " + email);
        }
        if (!user.getString("Password").equals(password)) {
            throw new Fail("Wrong password");
        }
        if (!user.optBoolean("IsActive")) {
            throw new Fail("This account is not active yet");
        }
        return ok("Login successful", userResult(user, newToken(user)));
    }

    private JSONObject requestAccess(Map<String, String> p) throws JSONException {
        JSONObject request = new JSONObject().put("Name", field(p, "Name"))
                .put("ClubName", field(p, "ClubName"))
                .put("Email", freeEmail(field(p, "Email")))
                .put("Password", field(p, "Password"));
        data.getJSONArray("AccessRequests").put(request);
        return ok("Your request for access has been sent", request);
    }

    private JSONObject guestLogin(Map<String, String> p) throws JSONException {
        String name = field(p, "Name");
        JSONObject group = ageGroupFor(field(p, "BDate"));
        String email = freeEmail(field(p, "Email"));
        String password = field(p, "Password");
        int coachId = nextId("Users", "CoachId");
        JSONObject user = new JSONObject().put("CoachId", coachId).put("UserTypeId", 3)
                .put("SubAccessLevelId", 0).put("IsActive", true).put("CoachName", name)
                .put("Email", email).put("Password", password)
                .put("ClubName", "").put("ClubImage", "green.png");
        data.getJSONArray("Users").put(user);
        data.getJSONArray("Players").put(newPlayer(name, coachId, group));
        return ok("Welcome, " + name, userResult(user, newToken(user)));
    }

    private JSONObject goOffline(JSONObject user, int coachId) throws JSONException {
        ownAccount(user, coachId);
        JSONArray players = new JSONArray();
        JSONArray own = rows("Players", "CoachId", coachId);
        for (int i = 0; i < own.length(); i++) {
            players.put(playerResult(own.getJSONObject(i)));
        }
        return ok("", new JSONObject()
                .put("MasterChallenges", data.getJSONArray("MasterChallenges"))
                .put("AgeGroups", data.getJSONArray("AgeGroups"))
                .put("Players", players)
                .put("Challenges", data.getJSONArray("Tasks")));
    }

    private JSONObject recordScores(JSONObject user, Map<String, String> p) throws JSONException {
        JSONArray in;
        try {
            in = new JSONArray(field(p, "data"));
        } catch (JSONException e) {
            throw new Fail("The score data could not be read");
        }
        JSONArray scores = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject s = in.optJSONObject(i);
            if (s == null) {
                throw new Fail("The score data could not be read");
            }
            JSONObject task = find("Tasks", "TaskMasterId", number(s.optString("TaskId"), "TaskId"));
            if (task == null) {
                throw new Fail("Unknown task " + s.optString("TaskId"));
            }
            JSONObject player = ownPlayer(user, number(s.optString("PlayerId"), "PlayerId"));
            int score = number(s.optString("Score"), "Score");
            scores.put(new JSONObject().put("TaskId", task.getInt("TaskMasterId"))
                    .put("PlayerId", player.getInt("PlayerId"))
                    .put("AgeGroupId", number(s.optString("AgeGroupId"), "AgeGroupId"))
                    .put("Score", score)
                    .put("Points", points(task, score)));
        }
        for (int i = 0; i < scores.length(); i++) {
            data.getJSONArray("Scores").put(scores.get(i));
        }
        int n = scores.length();
        return ok(n + (n == 1 ? " score recorded" : " scores recorded"), scores);
    }

    private JSONObject editProfile(JSONObject user, String token, Map<String, String> p) throws JSONException {
        ownAccount(user, number(field(p, "CoachId"), "CoachId"));
        String name = field(p, "CoachName");
        String password = field(p, "Password");
        user.put("CoachName", name).put("Password", password);
        return ok("Your profile has been updated", userResult(user, token));
    }

    private JSONObject addPlayer(JSONObject user, Map<String, String> p) throws JSONException {
        String name = field(p, "Name");
        int coachId = number(field(p, "CoachId"), "CoachId");
        ownAccount(user, coachId);
        JSONObject player = newPlayer(name, coachId, ageGroupFor(field(p, "BirthDate")));
        data.getJSONArray("Players").put(player);
        return ok("Player added", playerResult(player));
    }

    private JSONObject playerInfo(JSONObject user, int playerId) throws JSONException {
        JSONObject player = ownPlayer(user, playerId);
        JSONObject group = find("AgeGroups", "AgeGroupId", player.getInt("AgeGroupId"));
        JSONArray report = new JSONArray();
        int sum = 0;
        JSONArray tasks = rows("Tasks", "AgeGroupId", player.getInt("AgeGroupId"));
        JSONArray scores = data.getJSONArray("Scores");
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.getJSONObject(i);
            int best = 0;
            for (int j = 0; j < scores.length(); j++) {
                JSONObject s = scores.getJSONObject(j);
                if (s.getInt("PlayerId") == playerId && s.getInt("TaskId") == task.getInt("TaskMasterId")) {
                    best = Math.max(best, s.getInt("Points"));
                }
            }
            sum += best;
            report.put(new JSONObject().put("AgeGroupId", task.getInt("AgeGroupId"))
                    .put("TaskId", task.getInt("TaskMasterId"))
                    .put("TaskName", task.getString("TaskName"))
                    .put("Points", best)
                    .put("TotalPoints", maxPoints(task)));
        }
        Object award = JSONObject.NULL;
        for (String level : new String[] {"Gold", "Silver", "Bronze"}) {
            if (award == JSONObject.NULL && group != null && sum >= group.getInt(level)) {
                award = level;
            }
        }
        return ok("", new JSONObject().put("Name", player.getString("Name"))
                .put("AgeGroup", group == null ? "" : group.getString("Label"))
                .put("Award", award)
                .put("Note", player.optString("Note"))
                .put("PlayerScoreReportDetail", report));
    }

    private JSONObject updateNote(JSONObject user, Map<String, String> p) throws JSONException {
        JSONObject player = ownPlayer(user, number(field(p, "PlayerId"), "PlayerId"));
        if (!p.containsKey("Note")) {
            throw new Fail("Missing field Note");
        }
        player.put("Note", p.get("Note"));
        return ok("Note saved", playerResult(player));
    }

    // ---- helpers ----

    private JSONObject user(String token) throws JSONException {
        if (token == null || token.isEmpty()) {
            throw new Fail("Missing UserToken");
        }
        Integer coachId = tokens.get(token);
        JSONObject user = coachId == null ? null : find("Users", "CoachId", coachId);
        if (user == null) {
            throw new Fail("Invalid UserToken, please sign in again");
        }
        return user;
    }

    private static void ownAccount(JSONObject user, int coachId) throws JSONException {
        if (user.getInt("CoachId") != coachId) {
            throw new Fail("The token does not belong to account " + coachId);
        }
    }

    private JSONObject ownPlayer(JSONObject user, int playerId) throws JSONException {
        JSONObject player = find("Players", "PlayerId", playerId);
        if (player == null) {
            throw new Fail("Unknown player " + playerId);
        }
        if (player.getInt("CoachId") != user.getInt("CoachId")) {
            throw new Fail("Player " + playerId + " is not one of your players");
        }
        return player;
    }

    private String newToken(JSONObject user) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.getInt("CoachId"));
        return token;
    }

    private JSONObject userResult(JSONObject user, String token) throws JSONException {
        return new JSONObject().put("CoachId", user.getInt("CoachId"))
                .put("UserTypeId", user.getInt("UserTypeId"))
                .put("SubAccessLevelId", user.optInt("SubAccessLevelId"))
                .put("IsActive", user.optBoolean("IsActive"))
                .put("CoachName", user.getString("CoachName"))
                .put("Email", user.getString("Email"))
                .put("UserToken", token)
                .put("ClubName", user.optString("ClubName"))
                .put("ImageUrl", imageUrl(user.optString("ClubImage")))
                .put("Password", user.getString("Password"));
    }

    private JSONObject playerResult(JSONObject player) throws JSONException {
        JSONObject group = find("AgeGroups", "AgeGroupId", player.getInt("AgeGroupId"));
        return new JSONObject().put("PlayerId", player.getInt("PlayerId"))
                .put("AgeGroupId", player.getInt("AgeGroupId"))
                .put("AgeGroup", group == null ? "" : group.getString("Label"))
                .put("Name", player.getString("Name"))
                .put("Tag", player.optString("Tag"));
    }

    private JSONObject newPlayer(String name, int coachId, JSONObject group) throws JSONException {
        return new JSONObject().put("PlayerId", nextId("Players", "PlayerId")).put("CoachId", coachId)
                .put("AgeGroupId", group.getInt("AgeGroupId")).put("Name", name).put("Tag", "").put("Note", "");
    }

    /** The first age group whose MinAge..MaxAge holds the age (whole years today) of that birth date. */
    private JSONObject ageGroupFor(String birthDate) throws JSONException {
        LocalDate born;
        try {
            born = LocalDate.parse(birthDate.trim(), DATE);
        } catch (DateTimeParseException e) {
            throw new Fail("Birth date must be dd/MM/yyyy: " + birthDate);
        }
        if (born.isAfter(LocalDate.now())) {
            throw new Fail("Birth date is in the future: " + birthDate);
        }
        int age = Period.between(born, LocalDate.now()).getYears();
        JSONArray groups = data.getJSONArray("AgeGroups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            if (age >= g.getInt("MinAge") && age <= g.getInt("MaxAge")) {
                return g;
            }
        }
        throw new Fail("No age group fits age " + age);
    }

    private static int points(JSONObject task, int score) throws JSONException {
        JSONObject range = task.optJSONObject("TaskRangeTransaction");
        if (!task.optBoolean("IsRange") || range == null) {
            return score;
        }
        for (int i = 1; i <= 3; i++) {
            if (range.getInt("Min" + i) <= score && score <= range.getInt("Max" + i)) {
                return range.getInt("Point" + i);
            }
        }
        return 0;
    }

    private static int maxPoints(JSONObject task) throws JSONException {
        JSONObject range = task.optJSONObject("TaskRangeTransaction");
        if (!task.optBoolean("IsRange") || range == null) {
            return task.getInt("YesPoint");
        }
        return Math.max(range.getInt("Point1"), Math.max(range.getInt("Point2"), range.getInt("Point3")));
    }

    private String freeEmail(String email) throws JSONException {
        if (find("Users", "Email", email) != null || find("AccessRequests", "Email", email) != null) {
            throw new Fail("The email " + email + " is already in use");
        }
        return email;
    }

    private JSONObject find(String array, String key, Object value) throws JSONException {
        JSONArray found = rows(array, key, value);
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    /** The rows of the named data array whose key equals the value (strings case-insensitively). */
    private JSONArray rows(String array, String key, Object value) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray all = data.getJSONArray(array);
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (value instanceof String ? ((String) value).equalsIgnoreCase(row.optString(key))
                    : row.optInt(key, Integer.MIN_VALUE) == (Integer) value) {
                result.put(row);
            }
        }
        return result;
    }

    private int nextId(String array, String key) throws JSONException {
        int max = 0;
        JSONArray all = data.getJSONArray(array);
        for (int i = 0; i < all.length(); i++) {
            max = Math.max(max, all.getJSONObject(i).getInt(key));
        }
        return max + 1;
    }

    private String imageUrl(String file) {
        return file.isEmpty() ? "" : url() + "/images/" + file;
    }

    private static String field(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Fail("Missing field " + name);
        }
        return value;
    }

    private static int number(String text, String what) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            throw new Fail("Invalid " + what + ": " + text);
        }
    }
}
