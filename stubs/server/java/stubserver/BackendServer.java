/*
 * Stand-in for the volunteer backend: a small working replacement server for every call of the
 * app's Api (com.mivania.fifa.data.api.Api), on the JDK's HTTP server with gson. It listens on
 * 127.0.0.1, answers in the app's RequestResult envelope {result, error, syncTime} (error -1 is
 * success) and answers HTTP 401 for an unknown or ended token. Its state comes from a data file
 * (stubs/server/data.json by default). FCM messages it would send wait in an outbox per FCM token,
 * taken through GET /fcm/outbox?device_token=TOKEN (or takeOutbox in-process).
 *
 * Start: java -cp CLASSES:gson-2.8.5.jar stubserver.BackendServer PORT [DATA_FILE]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Store store;

    private BackendServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    public static BackendServer start(int port, Path dataFile) {
        try {
            Store store = new Store(dataFile);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendServer server = new BackendServer(http, store);
            http.createContext("/", server::handle);
            http.createContext("/images/", ex -> serveImage(ex, dataFile.toAbsolutePath().getParent().resolve("images")));
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        BackendServer server = start(port, data);
        System.out.println("backend stand-in on http://127.0.0.1:" + server.port() + "/ with " + data);
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public void setNow(String isoLocalDateTime) {
        store.setNow(isoLocalDateTime);
    }

    /** The ibeacon (major_minor) that the check-in of an assignment carried, null before one. */
    public String checkInBeacon(String assignmentId) {
        synchronized (store) {
            return store.checkInBeacon(assignmentId);
        }
    }

    public List<Map<String, String>> takeOutbox(String deviceToken) {
        return store.takeOutbox(deviceToken);
    }

    /** As the backend's map editing does: the marker opened or closed, and a "map_updated" push to the devices. */
    public void setMarkerOpen(String locationId, String markerId, boolean open) {
        synchronized (store) {
            store.setMarkerOpen(locationId, markerId, open);
        }
    }

    /**
     * As the backend's other notices do (shift, event, news, material and survey changes, reminders,
     * deleted pushes): one FCM message with the given data to that person's device.
     */
    public void notifyPerson(String personId, String... keyValues) {
        synchronized (store) {
            store.notifyPerson(personId, keyValues);
        }
    }

    /** As the backend does when a survey is published: a "survey_created" push to the volunteers. */
    public void announceSurvey(String surveyId) {
        synchronized (store) {
            store.announceSurvey(surveyId);
        }
    }

    /** GET /images/NAME: the PNG of that name in the images folder next to the data file. */
    private static void serveImage(HttpExchange ex, Path dir) throws IOException {
        Path file = dir.resolve(ex.getRequestURI().getPath().substring("/images/".length())).normalize();
        byte[] bytes = file.startsWith(dir) && java.nio.file.Files.isRegularFile(file)
                ? java.nio.file.Files.readAllBytes(file) : null;
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (bytes != null) out.write(bytes);
        }
    }

    // ------------------------------------------------------------------ HTTP

    /** The query parameters and JSON body of one call; p(name) reads the query first, then the body. */
    private static final class Req {
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();

        String p(String name) {
            return query.containsKey(name) ? query.get(name) : Store.s(body, name);
        }

        int i(String name) {
            String v = p(name);
            return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String answer;
        try {
            Req req = new Req();
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    req.query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            byte[] raw = readAll(ex);
            if (raw.length > 0) {
                JsonElement body = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
                if (body.isJsonObject()) req.body = body.getAsJsonObject();
            }
            // "/api/x", "api/x/" and "//api/x" all come to "api/x"
            String target = ex.getRequestURI().toString().split("[?#]", 2)[0];
            String path = URLDecoder.decode(target, "UTF-8").replaceAll("/+", "/").replaceAll("^/|/$", "");
            String method = ex.getRequestMethod().toUpperCase();
            if (path.equals("fcm/outbox")) {
                answer = GSON.toJson(store.takeOutbox(req.p("device_token")));
            } else {
                Object result;
                synchronized (store) {
                    result = route(method, path, req);
                }
                if (result == null) {
                    status = 404;
                    answer = "{\"error\":404}";
                } else {
                    JsonObject envelope = new JsonObject();
                    envelope.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
                    envelope.addProperty("error", -1);
                    envelope.addProperty("syncTime", store.nowText());
                    answer = GSON.toJson(envelope);
                }
            }
        } catch (ApiError e) {
            status = e.code == ApiError.AUTH ? 401 : 200;
            JsonObject envelope = new JsonObject();
            envelope.add("result", JsonNull.INSTANCE);
            envelope.addProperty("error", e.code);
            envelope.addProperty("syncTime", store.nowText());
            answer = GSON.toJson(envelope);
        } catch (RuntimeException e) {
            status = 400;
            answer = "{\"error\":1000,\"message\":" + GSON.toJson(String.valueOf(e)) + "}";
        }
        // "@server/" opening a value of the data (an image address) stands for this server's address
        answer = answer.replace("\"@server/", "\"http://127.0.0.1:" + port() + "/");
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = ex.getRequestBody().read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** The last segment of path when path is prefix + "/" + one segment, else null. */
    private static String tail(String path, String prefix) {
        if (!path.startsWith(prefix + "/")) return null;
        String rest = path.substring(prefix.length() + 1);
        return rest.isEmpty() || rest.contains("/") ? null : rest;
    }

    /** Every call of the app's Api, by method and path; null when nothing matches. */
    private Object route(String method, String path, Req r) {
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        String t = r.p("token");
        String id;
        switch (path) {
            case "api/registrations/profile": return get ? store.volunteerProfile(t) : null;
            case "api/registrations/manager_profile": return get ? store.managerProfile(t) : null;
            case "api/registrations/manager_datas": return get ? store.managerData(t) : null;
            case "api/registrations": return post ? store.register(r.body) : null;
            case "api/registrations/get_token": return post ? store.getToken(r.body) : null;
            case "api/registrations/log_out": return post ? store.logOut(t) : null;
            case "api/registrations/update_push_token": return post ? store.updatePushToken(r.body) : null;
            case "api/phrasebooks": return get ? store.phrasebooks() : null;
            case "api/phrasebooks/versions": return get ? store.version() : null;
            case "api/phrasebooks/videos": return get ? store.videos() : null;
            case "api/matches": return get ? store.matches() : null;
            case "api/maps": return get ? store.maps() : null;
            case "api/mobile_volunteer/shifts": return get ? store.shifts(t) : null;
            case "api/mobile_volunteer/check_in": return post ? store.checkIn(r.body) : null;
            case "api/mobile_volunteer/coupons": return post ? store.coupons(r.body) : null;
            case "api/mobile_volunteer/events":
                return get ? store.events(t) : post ? store.changeEventStatus(r.body) : null;
            case "api/mobile_volunteer/pushes":
                return get ? store.volunteerPushes(t, r.i("page"), r.i("per_page"), r.p("sync_time")) : null;
            case "api/mobile_volunteer/notifications":
                return get ? store.notifications(t, r.i("page"), r.i("per_page")) : null;
            case "api/mobile_volunteer/volunteer_messages": return post ? store.volunteerMessage(r.body) : null;
            case "api/mobile_volunteer/news_categories": return get ? store.newsCategories(t) : null;
            case "api/mobile_volunteer/news":
                return get ? store.snippets("news", t, r.i("page"), r.i("per_page"), r.p("category_id")) : null;
            case "api/mobile_volunteer/useful_materials":
                return get ? store.snippets("useful_materials", t, r.i("page"), r.i("per_page"), r.p("category_id")) : null;
            case "api/mobile_volunteer/location_info": return get ? store.locationInfo(t) : null;
            case "api/mobile_volunteer/surveys":
                return get ? store.surveys(t) : post ? store.answerSurvey(r.body) : null;
            case "api/manager/push":
                return get ? store.managerPushes(t, r.i("page"), r.i("per_page"), r.p("sync_time"))
                        : post ? store.sendPush(r.body) : null;
            case "api/manager/ibeacon_settings":
                return get ? store.beaconSettings(t) : post ? store.addBeacon(r.body) : null;
            case "api/manager/shifts":
                return get ? store.managerShiftList(t, r.p("venue_id")) : post ? store.changeShiftStatus(r.body) : null;
            case "api/manager/calendar": return get ? store.calendar(t, r.p("venue_id")) : null;
            case "api/manager/calendar/date": return get ? store.calendarDate(t, r.p("venue_id"), r.p("date")) : null;
            case "api/manager/calendar/shifts":
                return get ? store.calendarShifts(t, r.p("venue_id"), r.p("date"), r.p("functional_area_id")) : null;
            case "api/manager/volunteers/shifts":
                return get ? store.pushShifts(t, r.p("venue_id"), r.p("functional_area_id")) : null;
            case "api/manager/volunteers":
                return get ? store.volunteerList(t, r.i("page"), r.i("per_page"), r.p("sync_time"), r.p("search"),
                        r.p("venue_id"), r.p("shift_id"), r.p("functional_area_id"), r.p("list_type")) : null;
            default:
                break;
        }
        if (get && (id = tail(path, "api/mobile_volunteer/events")) != null) return store.eventDetail(id, t);
        if (get && (id = tail(path, "api/manager/push")) != null) return store.pushDetail(id, t, r.i("page"), r.i("per_page"));
        if (method.equals("DELETE") && (id = tail(path, "api/manager/ibeacon_settings")) != null) {
            return store.deleteBeacon(id, r.body, t);
        }
        if (get && (id = tail(path, "api/manager/shifts")) != null) return store.managerShiftDetail(id, t);
        if (get && (id = tail(path, "api/maps")) != null) return store.mapMarkers(id);
        if (get && (id = tail(path, "api/mobile_volunteer/news")) != null) return store.newsDetail("news", id, t);
        if (get && (id = tail(path, "api/mobile_volunteer/useful_materials")) != null) {
            return store.newsDetail("useful_materials", id, t);
        }
        if (get && (id = tail(path, "api/mobile_volunteer/surveys")) != null) return store.survey(id, t);
        return null;
    }
}
