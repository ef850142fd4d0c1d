/*
 * Stand-in for the volunteer backend (part of the backend replacement server in stubs/server).
 * The server's state: loaded at start from a plain JSON data file (see stubs/server/data.json), kept
 * in memory as gson trees, and changed by the calls. Every answer is built from this state. FCM
 * messages the backend would send are kept in an outbox per FCM token.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public class Store {
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Set<String> MANAGER_STATUSES =
            new HashSet<>(Arrays.asList("scheduled", "attended", "absent", "cancelled"));

    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    /** auth token -> person id */
    private final Map<String, String> tokens = new HashMap<>();
    /** FCM token -> messages not yet taken */
    private final Map<String, List<Map<String, String>>> outbox = new HashMap<>();
    private LocalDateTime fixedNow;
    private int nextId = 90000;

    public Store(Path dataFile) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8))
                .getAsJsonObject();
        if (s(data, "now") != null) {
            fixedNow = time(s(data, "now"));
        }
        for (JsonElement t : arr("tokens")) {
            tokens.put(s(t.getAsJsonObject(), "token"), s(t.getAsJsonObject(), "person_id"));
        }
    }

    // ------------------------------------------------------------------ clock, outbox, helpers

    public synchronized void setNow(String isoLocalDateTime) {
        fixedNow = isoLocalDateTime == null ? null : time(isoLocalDateTime);
    }

    /** Times in the data are plain local date-times, compared with the fixed clock or UTC now. */
    LocalDateTime now() {
        return fixedNow != null ? fixedNow : LocalDateTime.now(ZoneOffset.UTC).withNano(0);
    }

    String nowText() {
        return FMT.format(now());
    }

    static LocalDateTime time(String text) {
        String t = text.replace(' ', 'T');
        if (t.length() == 16) {
            t += ":00";
        }
        return LocalDateTime.parse(t.length() > 19 ? t.substring(0, 19) : t, FMT);
    }

    public synchronized List<Map<String, String>> takeOutbox(String deviceToken) {
        List<Map<String, String>> messages = outbox.remove(deviceToken);
        return messages == null ? new ArrayList<>() : messages;
    }

    private void sendFcm(JsonObject person, String... keyValues) {
        String fcm = s(person, "device_token");
        if (fcm == null || fcm.isEmpty()) {
            return;
        }
        Map<String, String> message = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            message.put(keyValues[i], keyValues[i + 1]);
        }
        outbox.computeIfAbsent(fcm, k -> new ArrayList<>()).add(message);
    }

    void notifyPerson(String personId, String... keyValues) {
        sendFcm(person(personId), keyValues);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) {
            for (String part : csv.split(",")) {
                if (!part.trim().isEmpty()) {
                    out.add(part.trim());
                }
            }
        }
        return out;
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsString());
            }
        }
        return out;
    }

    JsonArray arr(String name) {
        if (!data.has(name) || !data.get(name).isJsonArray()) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    private JsonObject byId(String list, String id) {
        for (JsonElement e : arr(list)) {
            if (id != null && id.equals(s(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> where(String list, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(list)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private String code(int digits) {
        StringBuilder b = new StringBuilder().append(1 + random.nextInt(9));
        while (b.length() < digits) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    private static JsonArray page(List<? extends JsonElement> items, int page, int perPage) {
        JsonArray out = new JsonArray();
        int size = perPage > 0 ? perPage : 20;
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < items.size() && i < from + size; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            JsonElement e = v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString());
            o.add((String) keyValues[i], e);
        }
        return o;
    }

    private static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    // ------------------------------------------------------------------ people and tokens

    private JsonObject person(String id) {
        JsonObject p = byId("volunteers", id);
        return p != null ? p : byId("managers", id);
    }

    private boolean isManager(JsonObject person) {
        return arr("managers").contains(person);
    }

    /** The person of an auth token; unknown, missing or ended tokens answer HTTP 401. */
    JsonObject auth(String token) {
        JsonObject p = token == null ? null : person(tokens.get(token));
        if (p == null) {
            throw new ApiError(ApiError.AUTH);
        }
        return p;
    }

    JsonObject volunteer(String token) {
        JsonObject p = auth(token);
        if (isManager(p)) {
            throw new ApiError(102);
        }
        return p;
    }

    JsonObject manager(String token) {
        JsonObject p = auth(token);
        if (!isManager(p)) {
            throw new ApiError(164);
        }
        return p;
    }

    private boolean hasApp(JsonObject person) {
        return !empty(s(person, "device_token"));
    }

    // ------------------------------------------------------------------ venues, locations, shifts

    private JsonObject location(String id) {
        return byId("locations", id);
    }

    private JsonObject locationJson(JsonObject loc) {
        JsonObject venue = byId("venues", s(loc, "venue_id"));
        return obj("id", s(loc, "id"), "location_name", s(loc, "name"), "location_code", s(loc, "code"),
                "venue_id", s(loc, "venue_id"), "venue_name", s(venue, "name"));
    }

    private JsonArray venuesJson(List<String> venueIds) {
        JsonArray out = new JsonArray();
        for (String id : venueIds) {
            JsonObject v = byId("venues", id);
            if (v != null) {
                out.add(obj("id", id, "location_name", s(v, "name")));
            }
        }
        return out;
    }

    private JsonArray areasJson(List<String> areaIds) {
        JsonArray out = new JsonArray();
        for (String id : areaIds) {
            JsonObject a = byId("functional_areas", id);
            if (a != null) {
                out.add(obj("id", id, "name", s(a, "name")));
            }
        }
        return out;
    }

    private String venueOf(JsonObject shift) {
        return s(location(s(shift, "location_id")), "venue_id");
    }

    private List<JsonObject> assignmentsOf(String shiftId) {
        return where("assignments", a -> shiftId.equals(s(a, "shift_id")));
    }

    /** A volunteer's assignment to a shift, in the shape of the app's Shift. */
    private JsonObject shiftJson(JsonObject a) {
        JsonObject shift = byId("shifts", s(a, "shift_id"));
        JsonObject loc = location(s(shift, "location_id"));
        JsonObject venue = byId("venues", s(loc, "venue_id"));
        JsonObject info = obj("location", s(loc, "name"), "venue", s(venue, "name"), "venue_id", s(venue, "id"),
                "latitude", loc.has("latitude") ? loc.get("latitude") : 0, "longitude",
                loc.has("longitude") ? loc.get("longitude") : 0);
        JsonObject coupon = obj("coupons_count", couponsCount(a), "coupon_request_datetime",
                s(a, "coupon_request_datetime"), "take_coupon_code", s(a, "take_coupon_code"));
        return obj("id", s(a, "id"), "shift_id", s(shift, "id"), "shift_status", s(a, "status"),
                "is_team_leader", a.has("is_team_leader") && a.get("is_team_leader").getAsBoolean(),
                "coupons_count", couponsCount(a), "take_coupon_datetime", s(a, "take_coupon_datetime"),
                "motivation", a.has("motivation") ? a.get("motivation") : new JsonObject(),
                "start_datetime", s(shift, "start"), "end_datetime", s(shift, "end"),
                "check_in_datetime", s(a, "check_in_datetime"), "position", s(shift, "position"),
                "sps_team_leader", s(a, "sps_team_leader"), "sps_index", s(a, "sps_index"),
                "sps_group", s(a, "sps_group"), "sps_letter", s(a, "sps_letter"),
                "ibeacons", shift.has("ibeacons") ? shift.get("ibeacons") : new JsonArray(),
                "info", info, "coupon", coupon, "rating", a.has("rating") ? a.get("rating") : JsonNull.INSTANCE);
    }

    private int couponsCount(JsonObject a) {
        return a.has("coupons_count") ? a.get("coupons_count").getAsInt() : 0;
    }

    /** The check-in/coupon/status answers share these assignment fields. */
    private JsonObject assignmentState(JsonObject a) {
        JsonObject shift = byId("shifts", s(a, "shift_id"));
        return obj("id", s(a, "id"), "shift_id", s(a, "shift_id"), "shift_status", s(a, "status"),
                "check_in_datetime", s(a, "check_in_datetime"), "coupons_count", couponsCount(a),
                "start_datetime", s(shift, "start"), "end_datetime", s(shift, "end"));
    }

    // ------------------------------------------------------------------ registration and profile

    JsonObject register(JsonObject body) {
        String id = s(body, "id");
        if (empty(id)) throw new ApiError(100);
        if (empty(s(body, "imei"))) throw new ApiError(101);
        if (empty(s(body, "device_token"))) throw new ApiError(103);
        if (empty(s(body, "device_type"))) throw new ApiError(104);
        JsonObject p = person(id.trim());
        if (p == null) {
            // a person may also sign in with the phone number on record
            List<JsonObject> byPhone = new ArrayList<>(where("volunteers", v -> id.trim().equals(s(v, "phone"))));
            byPhone.addAll(where("managers", m -> id.trim().equals(s(m, "phone"))));
            if (byPhone.isEmpty()) throw new ApiError(102);
            p = byPhone.get(0);
        }
        p.addProperty("imei", s(body, "imei"));
        p.addProperty("device_type", s(body, "device_type"));
        p.addProperty("device_token", s(body, "device_token"));
        if (!empty(s(body, "lang"))) p.addProperty("lang", s(body, "lang"));
        p.addProperty("updated_at", nowText());
        String confirm = code(6);
        p.addProperty("confirm_code", confirm);
        sendFcm(p, "type", "register", "code", "1", "confirm", confirm);
        return obj("id", s(p, "id"), "name", s(p, "name"), "is_manager", isManager(p), "code", code(4));
    }

    JsonObject getToken(JsonObject body) {
        String id = s(body, "id");
        String confirm = s(body, "confirm");
        if (empty(id)) throw new ApiError(110);
        if (empty(confirm)) throw new ApiError(111);
        JsonObject p = person(id);
        if (p == null) throw new ApiError(112);
        if (!confirm.equals(s(p, "confirm_code"))) throw new ApiError(111);
        p.remove("confirm_code");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(p, "id"));
        return obj("id", s(p, "id"), "is_manager", isManager(p), "token", token);
    }

    JsonObject logOut(String token) {
        auth(token);
        tokens.remove(token);
        return obj("result", "ok");
    }

    String updatePushToken(JsonObject body) {
        JsonObject p = auth(s(body, "token"));
        if (empty(s(body, "device_token"))) throw new ApiError(103);
        p.addProperty("device_token", s(body, "device_token"));
        if (!empty(s(body, "lang"))) p.addProperty("lang", s(body, "lang"));
        return "ok";
    }

    JsonObject volunteerProfile(String token) {
        JsonObject p = volunteer(token);
        return obj("id", s(p, "id"), "name", s(p, "name"), "functional_areas", areasJson(strings(p, "functional_area_ids")),
                "motivation", p.has("motivation") ? p.get("motivation") : new JsonObject(),
                "venues", venuesJson(strings(p, "venue_ids")));
    }

    JsonObject managerProfile(String token) {
        JsonObject p = manager(token);
        return obj("id", s(p, "id"), "login", s(p, "login"), "name", s(p, "name"));
    }

    JsonObject managerData(String token) {
        JsonObject p = manager(token);
        JsonArray venues = new JsonArray();
        for (String vid : strings(p, "venue_ids")) {
            JsonObject v = byId("venues", vid);
            JsonArray locs = new JsonArray();
            for (JsonObject l : where("locations", l -> vid.equals(s(l, "venue_id")))) {
                locs.add(locationJson(l));
            }
            venues.add(obj("id", vid, "location_name", s(v, "name"), "location_code", s(v, "code"), "locations", locs));
        }
        JsonArray permissions = new JsonArray();
        for (String name : strings(p, "permissions")) {
            permissions.add(obj("name", name));
        }
        return obj("secure_objects", permissions, "venues", venues, "functional_areas",
                areasJson(strings(p, "functional_area_ids")));
    }

    // ------------------------------------------------------------------ public lists

    JsonObject phrasebooks() {
        return obj("phrasebooks", arr("phrasebook"));
    }

    JsonObject version() {
        return obj("android", data.has("app_version") ? data.get("app_version").getAsInt() : 0);
    }

    JsonObject videos() {
        return obj("videos", arr("videos"));
    }

    JsonObject matches() {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("matches")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            JsonObject venue = byId("venues", s(m, "venue_id"));
            if (!m.has("venue_name")) m.addProperty("venue_name", s(venue, "name"));
            if (!m.has("venue_code")) m.addProperty("venue_code", s(venue, "code"));
            out.add(m);
        }
        return obj("matches", out);
    }

    JsonObject maps() {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("maps")) {
            JsonObject loc = location(s(e.getAsJsonObject(), "location_id"));
            if (loc != null) out.add(locationJson(loc));
        }
        return obj("locations", out);
    }

    JsonObject mapMarkers(String locationId) {
        for (JsonElement e : arr("maps")) {
            if (locationId.equals(s(e.getAsJsonObject(), "location_id"))) {
                JsonElement markers = e.getAsJsonObject().get("markers");
                return obj("points", markers == null ? new JsonArray() : markers);
            }
        }
        throw new ApiError(2000);
    }

    /** The backend's map editing: a marker of a location opened or closed, told to every device by "map_updated". */
    void setMarkerOpen(String locationId, String markerId, boolean open) {
        for (JsonElement e : arr("maps")) {
            if (locationId.equals(s(e.getAsJsonObject(), "location_id"))) {
                for (JsonElement m : e.getAsJsonObject().getAsJsonArray("markers")) {
                    if (markerId.equals(s(m.getAsJsonObject(), "id"))) m.getAsJsonObject().addProperty("is_open", open);
                }
            }
        }
        for (String people : new String[]{"volunteers", "managers"}) {
            for (JsonElement p : arr(people)) {
                sendFcm(p.getAsJsonObject(), "type", "map_updated", "date", nowText().replace('T', ' '), "location_id", locationId);
            }
        }
    }

    // ------------------------------------------------------------------ volunteer shifts

    JsonObject shifts(String token) {
        JsonObject p = volunteer(token);
        JsonArray out = new JsonArray();
        for (JsonObject a : where("assignments", a -> s(p, "id").equals(s(a, "volunteer_id")))) {
            out.add(shiftJson(a));
        }
        return obj("shifts", out);
    }

    JsonObject checkIn(JsonObject body) {
        JsonObject p = volunteer(s(body, "token"));
        String shiftId = s(body, "shift_id");
        String beacon = s(body, "ibeacon");
        if (empty(shiftId)) throw new ApiError(131);
        if (empty(beacon)) throw new ApiError(130);
        JsonObject shift = byId("shifts", shiftId);
        if (shift == null) throw new ApiError(134);
        JsonObject a = null;
        for (JsonObject x : assignmentsOf(shiftId)) {
            if (s(p, "id").equals(s(x, "volunteer_id"))) a = x;
        }
        if (a == null) throw new ApiError(138);
        if (!"scheduled".equals(s(a, "status")) && !"attended".equals(s(a, "status"))) throw new ApiError(139);
        if (!empty(s(a, "check_in_datetime"))) throw new ApiError(1360);
        // check-in opens two hours before the start and closes one hour after the end
        LocalDateTime now = now();
        if (now.isBefore(time(s(shift, "start")).minusHours(2)) || now.isAfter(time(s(shift, "end")).plusHours(1))) {
            throw new ApiError(140);
        }
        if (!beaconsOf(shift).contains(beacon)) {
            for (JsonElement other : arr("shifts")) {
                if (beaconsOf(other.getAsJsonObject()).contains(beacon)) throw new ApiError(136);
            }
            throw new ApiError(132);
        }
        a.addProperty("check_in_datetime", nowText());
        a.addProperty("check_in_ibeacon", beacon);
        a.addProperty("status", "attended");
        JsonObject full = shiftJson(a);
        JsonObject out = assignmentState(a);
        for (String key : new String[]{"is_team_leader", "info", "motivation", "sps_index", "sps_group", "sps_letter",
                "sps_team_leader", "position"}) {
            out.add(key, full.get(key));
        }
        return out;
    }

    /** The ibeacon (major_minor) that the check-in of an assignment carried, null before one. */
    String checkInBeacon(String assignmentId) {
        return s(byId("assignments", assignmentId), "check_in_ibeacon");
    }

    private List<String> beaconsOf(JsonObject shift) {
        List<String> out = new ArrayList<>();
        if (shift.has("ibeacons")) {
            for (JsonElement b : shift.getAsJsonArray("ibeacons")) {
                out.add(s(b.getAsJsonObject(), "major_minor"));
            }
        }
        return out;
    }

    JsonObject coupons(JsonObject body) {
        JsonObject p = volunteer(s(body, "token"));
        String id = s(body, "id");
        if (empty(id)) throw new ApiError(150);
        JsonObject a = byId("assignments", id);
        if (a == null || !s(p, "id").equals(s(a, "volunteer_id"))) throw new ApiError(151);
        if (empty(s(a, "check_in_datetime"))) throw new ApiError(152);
        if (!empty(s(a, "take_coupon_datetime")) || couponsCount(a) <= 0) throw new ApiError(153);
        String now = nowText();
        a.addProperty("coupon_request_datetime", now);
        a.addProperty("take_coupon_code", code(6));
        a.addProperty("take_coupon_datetime", now);
        sendFcm(p, "type", "take_coupon", "date", now, "shift_id", s(a, "shift_id"), "shift_volunteer_id", s(a, "id"));
        JsonObject out = assignmentState(a);
        out.addProperty("coupon_request_datetime", now);
        out.addProperty("take_coupon_code", s(a, "take_coupon_code"));
        return out;
    }

    // ------------------------------------------------------------------ events

    private JsonObject eventJson(JsonObject e, String personId) {
        JsonObject out = e.deepCopy();
        List<String> going = strings(e, "going");
        List<String> notGoing = strings(e, "not_going");
        out.remove("going");
        out.remove("not_going");
        int places = e.has("places_count") ? e.get("places_count").getAsInt() : 0;
        out.addProperty("places_count", String.valueOf(places));
        out.addProperty("available_count", String.valueOf(Math.max(0, places - going.size())));
        out.addProperty("is_going", going.contains(personId) ? "true" : notGoing.contains(personId) ? "false" : "");
        if (!out.has("venue_name")) out.addProperty("venue_name", s(byId("venues", s(e, "venue_id")), "name"));
        return out;
    }

    JsonObject events(String token) {
        JsonObject p = volunteer(token);
        List<String> venues = strings(p, "venue_ids");
        JsonArray out = new JsonArray();
        for (JsonObject e : where("events", e -> s(e, "venue_id") == null || venues.contains(s(e, "venue_id")))) {
            out.add(eventJson(e, s(p, "id")));
        }
        return obj("events", out);
    }

    JsonObject eventDetail(String id, String token) {
        JsonObject p = volunteer(token);
        JsonObject e = byId("events", id);
        if (e == null) throw new ApiError(2000);
        JsonObject event = eventJson(e, s(p, "id"));
        return obj("event", event, "places_count", obj("places_count", Integer.parseInt(s(event, "places_count")),
                "available_count", Integer.parseInt(s(event, "available_count"))));
    }

    JsonObject changeEventStatus(JsonObject body) {
        JsonObject p = volunteer(s(body, "token"));
        JsonObject e = byId("events", s(body, "id"));
        String type = s(body, "type");
        if (e == null) throw new ApiError(2000);
        if (!"going".equals(type) && !"not_going".equals(type)) throw new ApiError(164);
        String pid = s(p, "id");
        List<String> going = strings(e, "going");
        List<String> notGoing = strings(e, "not_going");
        int places = e.has("places_count") ? e.get("places_count").getAsInt() : 0;
        if ("going".equals(type) && !going.contains(pid) && going.size() >= places) throw new ApiError(2000);
        going.remove(pid);
        notGoing.remove(pid);
        ("going".equals(type) ? going : notGoing).add(pid);
        e.add("going", stringArray(going));
        e.add("not_going", stringArray(notGoing));
        return obj("event", eventJson(e, pid));
    }

    private static JsonArray stringArray(List<String> items) {
        JsonArray a = new JsonArray();
        for (String x : items) {
            a.add(x);
        }
        return a;
    }

    // ------------------------------------------------------------------ pushes and notifications

    /** A kept push (plain ids) in the shape of the app's Push. */
    private JsonObject pushJson(JsonObject push) {
        JsonArray locations = new JsonArray();
        for (String id : strings(push, "location_ids")) {
            if (location(id) != null) locations.add(locationJson(location(id)));
        }
        return obj("id", s(push, "id"), "title", s(push, "title"), "text", s(push, "text"), "datetime", s(push, "datetime"),
                "is_active", !push.has("is_active") || push.get("is_active").getAsBoolean(),
                "volunteer_count", strings(push, "recipients").size(), "locations", locations,
                "functional_areas", areasJson(strings(push, "functional_area_ids")),
                "venues", venuesJson(strings(push, "venue_ids")), "sticker_id", s(push, "sticker_id"));
    }

    private List<JsonObject> newestFirst(List<JsonObject> items, String dateKey, String syncTime) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            // kept at or after the last sync: a fixed clock gives equal times
            if (empty(syncTime) || !time(s(o, dateKey)).isBefore(time(syncTime))) out.add(0, o);
        }
        out.sort((x, y) -> s(y, dateKey).compareTo(s(x, dateKey)));
        return out;
    }

    private JsonObject pushList(List<JsonObject> pushes, int page, int perPage, String syncTime) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject push : newestFirst(pushes, "datetime", syncTime)) {
            items.add(pushJson(push));
        }
        return obj("all_count", items.size(), "params", obj("page", Math.max(page, 1), "per_page", perPage),
                "pushes", page(items, page, perPage));
    }

    JsonObject volunteerPushes(String token, int page, int perPage, String syncTime) {
        JsonObject p = volunteer(token);
        return pushList(where("pushes", x -> strings(x, "recipients").contains(s(p, "id"))), page, perPage, syncTime);
    }

    JsonObject managerPushes(String token, int page, int perPage, String syncTime) {
        JsonObject p = manager(token);
        return pushList(where("pushes", x -> s(p, "id").equals(s(x, "manager_id"))), page, perPage, syncTime);
    }

    JsonObject pushDetail(String id, String token, int page, int perPage) {
        JsonObject p = manager(token);
        JsonObject push = byId("pushes", id);
        if (push == null || !s(p, "id").equals(s(push, "manager_id"))) throw new ApiError(2000);
        List<JsonObject> volunteers = new ArrayList<>();
        for (String vid : strings(push, "recipients")) {
            volunteers.add(volunteerItem(person(vid)));
        }
        JsonObject out = pushJson(push);
        out.add("volunteers", page(volunteers, page, perPage));
        return out;
    }

    /** Volunteers within the manager's venues that pass every given filter (comma-joined ids). */
    private List<JsonObject> filterVolunteers(JsonObject manager, String venueIds, String shiftIds, String areaIds,
                                              String search) {
        List<String> scope = strings(manager, "venue_ids");
        List<String> venues = split(venueIds);
        List<String> shifts = split(shiftIds);
        List<String> areas = split(areaIds);
        return where("volunteers", v -> {
            List<String> own = strings(v, "venue_ids");
            if (Collections.disjoint(own, scope)) return false;
            if (!venues.isEmpty() && Collections.disjoint(own, venues)) return false;
            if (!areas.isEmpty() && Collections.disjoint(strings(v, "functional_area_ids"), areas)) return false;
            if (!shifts.isEmpty() && where("assignments", a -> s(v, "id").equals(s(a, "volunteer_id"))
                    && shifts.contains(s(a, "shift_id"))).isEmpty()) return false;
            if (!empty(search)) {
                String q = search.toLowerCase();
                String text = (s(v, "id") + " " + s(v, "name") + " " + s(v, "local_name")).toLowerCase();
                return text.contains(q);
            }
            return true;
        });
    }

    private JsonObject volunteerItem(JsonObject v) {
        List<String> areas = strings(v, "functional_area_ids");
        List<String> venues = strings(v, "venue_ids");
        String locationId = null;
        for (JsonObject a : where("assignments", a -> s(v, "id").equals(s(a, "volunteer_id")))) {
            locationId = s(byId("shifts", s(a, "shift_id")), "location_id");
        }
        return obj("id", s(v, "id"), "volunteer_id", s(v, "id"), "name", s(v, "name"), "local_name", s(v, "local_name"),
                "functional_area_id", areas.isEmpty() ? null : areas.get(0), "venue_id", venues.isEmpty() ? null : venues.get(0),
                "location_id", locationId, "has_mobile_app", hasApp(v));
    }

    JsonObject sendPush(JsonObject body) {
        JsonObject m = manager(s(body, "token"));
        List<JsonObject> recipients;
        List<String> chosen = split(s(body, "volunteer_id"));
        if (!chosen.isEmpty()) {
            recipients = new ArrayList<>();
            for (JsonObject v : filterVolunteers(m, null, null, null, null)) {
                if (chosen.contains(s(v, "id"))) recipients.add(v);
            }
        } else {
            recipients = filterVolunteers(m, s(body, "venue_id"), s(body, "shift_id"), s(body, "functional_area_id"), null);
        }
        List<String> venueIds = split(s(body, "venue_id"));
        List<String> shiftIds = split(s(body, "shift_id"));
        List<String> locationIds = new ArrayList<>();
        for (JsonElement e : arr("locations")) {
            JsonObject l = e.getAsJsonObject();
            boolean inShift = !where("shifts", sh -> shiftIds.contains(s(sh, "id")) && s(l, "id").equals(s(sh, "location_id"))).isEmpty();
            if (inShift || (shiftIds.isEmpty() && venueIds.contains(s(l, "venue_id")))) locationIds.add(s(l, "id"));
        }
        List<String> ids = new ArrayList<>();
        for (JsonObject v : recipients) {
            ids.add(s(v, "id"));
        }
        JsonObject push = obj("id", newId(), "title", s(body, "title"), "text", s(body, "text"), "datetime", nowText(),
                "is_active", true, "sticker_id", s(body, "sticker_id"), "manager_id", s(m, "id"),
                "recipients", stringArray(ids), "venue_ids", stringArray(venueIds), "location_ids", stringArray(locationIds),
                "functional_area_ids", stringArray(split(s(body, "functional_area_id"))));
        arr("pushes").add(push);
        for (JsonObject v : recipients) {
            sendFcm(v, "type", "push_created", "id", s(push, "id"), "date", s(push, "datetime"), "title", s(push, "title"));
        }
        return pushJson(push);
    }

    JsonObject volunteerList(String token, int page, int perPage, String syncTime, String search, String venueIds,
                             String shiftIds, String areaIds, String listType) {
        JsonObject m = manager(token);
        List<JsonObject> all = filterVolunteers(m, venueIds, shiftIds, areaIds, search);
        int registered = 0;
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject v : all) {
            if (hasApp(v)) registered++;
            boolean typeOk = "registered".equals(listType) ? hasApp(v) : !"not_registered".equals(listType) || !hasApp(v);
            boolean fresh = empty(syncTime) || (!empty(s(v, "updated_at")) && !time(s(v, "updated_at")).isBefore(time(syncTime)));
            if (typeOk && fresh) items.add(volunteerItem(v));
        }
        JsonObject params = obj("list_type", empty(listType) ? "all" : listType, "location_id", new JsonArray(),
                "venue_id", stringArray(split(venueIds)), "functional_area_id", stringArray(split(areaIds)),
                "page", Math.max(page, 1), "per_page", perPage);
        return obj("params", params, "counts", obj("all", all.size(), "registered", registered,
                "not_registered", all.size() - registered), "all_count", items.size(), "volunteers", page(items, page, perPage));
    }

    /** Shifts of the manager's venues and functional areas that pass the given filters (comma-joined ids). */
    JsonObject pushShifts(String token, String venueIds, String areaIds) {
        JsonObject m = manager(token);
        List<String> scope = strings(m, "venue_ids");
        List<String> ownAreas = strings(m, "functional_area_ids");
        List<String> venues = split(venueIds);
        List<String> areas = split(areaIds);
        List<JsonObject> shifts = where("shifts", sh -> scope.contains(venueOf(sh))
                && (venues.isEmpty() || venues.contains(venueOf(sh)))
                && (ownAreas.isEmpty() || ownAreas.contains(s(sh, "functional_area_id")))
                && (areas.isEmpty() || areas.contains(s(sh, "functional_area_id"))));
        shifts.sort((x, y) -> s(x, "start").compareTo(s(y, "start")));
        JsonArray out = new JsonArray();
        for (JsonObject sh : shifts) {
            out.add(obj("id", s(sh, "id"), "start_date", s(sh, "start"), "end_date", s(sh, "end"),
                    "location", s(location(s(sh, "location_id")), "name"), "position_code", s(sh, "position_code")));
        }
        return obj("shifts", out);
    }

    JsonObject notifications(String token, int page, int perPage) {
        JsonObject p = volunteer(token);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : newestFirst(where("notifications", n -> s(p, "id").equals(s(n, "volunteer_id"))), "datetime", null)) {
            items.add(obj("id", s(n, "id"), "datetime", s(n, "datetime"), "data", n.get("data")));
        }
        return obj("all_count", items.size(), "notifications", page(items, page, perPage));
    }

    // ------------------------------------------------------------------ manager shifts

    private String managerVenue(JsonObject m, String venueId) {
        List<String> venues = strings(m, "venue_ids");
        if (empty(venueId)) return venues.isEmpty() ? null : venues.get(0);
        if (!venues.contains(venueId)) throw new ApiError(161);
        return venueId;
    }

    /** Shifts of one of the manager's venues within the manager's functional areas. */
    private List<JsonObject> managerShifts(JsonObject m, String venueId, String date, String areaId) {
        String venue = managerVenue(m, venueId);
        List<String> areas = strings(m, "functional_area_ids");
        if (!empty(areaId) && !areas.isEmpty() && !areas.contains(areaId)) throw new ApiError(160);
        List<JsonObject> out = where("shifts", sh -> venue != null && venue.equals(venueOf(sh))
                && (areas.isEmpty() || areas.contains(s(sh, "functional_area_id")))
                && (empty(areaId) || areaId.equals(s(sh, "functional_area_id")))
                && (empty(date) || s(sh, "start").startsWith(date)));
        out.sort((x, y) -> s(x, "start").compareTo(s(y, "start")));
        return out;
    }

    private int countWithStatus(String shiftId, String status) {
        int n = 0;
        for (JsonObject a : assignmentsOf(shiftId)) {
            if (status == null || status.equals(s(a, "status"))) n++;
        }
        return n;
    }

    private JsonObject managerShiftResult(JsonObject m, String venueId, String date, String areaId) {
        String venue = managerVenue(m, venueId);
        JsonArray shifts = new JsonArray();
        for (JsonObject sh : managerShifts(m, venueId, date, areaId)) {
            JsonObject loc = location(s(sh, "location_id"));
            shifts.add(obj("shift_id", s(sh, "id"), "attended_count", countWithStatus(s(sh, "id"), "attended"),
                    "all_count", countWithStatus(s(sh, "id"), null), "start_date", s(sh, "start"), "end_date", s(sh, "end"),
                    "position", s(sh, "position"), "location", s(loc, "name"), "position_id", s(sh, "position_id"),
                    "location_id", s(loc, "id")));
        }
        return obj("venue_id", venue, "venue_name", s(byId("venues", venue), "name"), "functional_area_id", areaId,
                "functional_area_name", s(byId("functional_areas", areaId), "name"), "date", date, "shifts", shifts);
    }

    JsonObject managerShiftList(String token, String venueId) {
        return managerShiftResult(manager(token), venueId, null, null);
    }

    JsonObject calendarShifts(String token, String venueId, String date, String areaId) {
        return managerShiftResult(manager(token), venueId, date, areaId);
    }

    JsonObject calendar(String token, String venueId) {
        JsonObject m = manager(token);
        String venue = managerVenue(m, venueId);
        Map<String, Integer> counts = new java.util.TreeMap<>();
        for (JsonObject sh : managerShifts(m, venueId, null, null)) {
            counts.merge(s(sh, "start").substring(0, 10), countWithStatus(s(sh, "id"), null), Integer::sum);
        }
        JsonArray dates = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            dates.add(obj("date", e.getKey(), "volunteer_count", e.getValue()));
        }
        return obj("venue_id", venue, "venue_name", s(byId("venues", venue), "name"), "dates", dates);
    }

    JsonObject calendarDate(String token, String venueId, String date) {
        JsonObject m = manager(token);
        String venue = managerVenue(m, venueId);
        Map<String, int[]> byArea = new LinkedHashMap<>();
        int total = 0;
        int attended = 0;
        for (JsonObject sh : managerShifts(m, venueId, date, null)) {
            int[] c = byArea.computeIfAbsent(s(sh, "functional_area_id"), k -> new int[2]);
            c[0] += countWithStatus(s(sh, "id"), null);
            c[1] += countWithStatus(s(sh, "id"), "attended");
            total += countWithStatus(s(sh, "id"), null);
            attended += countWithStatus(s(sh, "id"), "attended");
        }
        JsonArray areas = new JsonArray();
        for (Map.Entry<String, int[]> e : byArea.entrySet()) {
            areas.add(obj("functional_area_id", e.getKey(), "functional_area_name",
                    s(byId("functional_areas", e.getKey()), "name"), "all_count", e.getValue()[0], "attended", e.getValue()[1]));
        }
        return obj("venue_id", venue, "venue_name", s(byId("venues", venue), "name"), "date", date, "total", total,
                "total_attended", attended, "functional_areas", areas);
    }

    /** A shift the manager may see: its venue and functional area must be the manager's. */
    private JsonObject managedShift(JsonObject m, String shiftId) {
        JsonObject sh = byId("shifts", shiftId);
        if (sh == null) throw new ApiError(163);
        if (!strings(m, "venue_ids").contains(venueOf(sh))) throw new ApiError(161);
        List<String> areas = strings(m, "functional_area_ids");
        if (!areas.isEmpty() && !areas.contains(s(sh, "functional_area_id"))) throw new ApiError(160);
        return sh;
    }

    JsonObject managerShiftDetail(String shiftId, String token) {
        JsonObject m = manager(token);
        managedShift(m, shiftId);
        JsonArray volunteers = new JsonArray();
        for (JsonObject a : assignmentsOf(shiftId)) {
            JsonObject v = person(s(a, "volunteer_id"));
            volunteers.add(obj("id", s(a, "id"), "volunteer", obj("volunteer_id", s(v, "id"), "name", s(v, "name"),
                    "local_name", s(v, "local_name"), "has_mobile_app", hasApp(v)), "shift", shiftJson(a)));
        }
        return obj("volunteers", volunteers);
    }

    /** One path for a status change ({id, type}) and a rating ({id, type: "rating", rating}). */
    JsonObject changeShiftStatus(JsonObject body) {
        JsonObject m = manager(s(body, "token"));
        JsonObject a = byId("assignments", s(body, "id"));
        if (a == null) throw new ApiError(163);
        managedShift(m, s(a, "shift_id"));
        String type = s(body, "type");
        if ("rating".equals(type)) {
            int rating = body.has("rating") ? body.get("rating").getAsInt() : 0;
            if (rating < 1 || rating > 4) throw new ApiError(165);
            a.addProperty("rating", rating);
        } else if (type != null && MANAGER_STATUSES.contains(type)) {
            a.addProperty("status", type);
        } else {
            throw new ApiError(164);
        }
        JsonObject out = assignmentState(a);
        out.add("rating", a.has("rating") ? a.get("rating") : JsonNull.INSTANCE);
        return out;
    }

    // ------------------------------------------------------------------ beacon settings

    JsonObject beaconSettings(String token) {
        JsonObject m = manager(token);
        JsonArray venues = new JsonArray();
        for (String vid : strings(m, "venue_ids")) {
            JsonObject v = byId("venues", vid);
            JsonArray locs = new JsonArray();
            for (JsonObject l : where("locations", l -> vid.equals(s(l, "venue_id")))) {
                JsonArray beacons = new JsonArray();
                for (JsonObject b : where("beacons", b -> s(l, "id").equals(s(b, "location_id")))) {
                    beacons.add(obj("uuid", s(b, "uuid")));
                }
                locs.add(obj("id", s(l, "id"), "ibeacons", beacons, "location_name", s(l, "name"), "location_code", s(l, "code")));
            }
            venues.add(obj("id", vid, "locations", locs, "location_name", s(v, "name"), "location_code", s(v, "code")));
        }
        return obj("venues", venues);
    }

    JsonObject addBeacon(JsonObject body) {
        JsonObject m = manager(s(body, "token"));
        String uuid = s(body, "uuid");
        String locationId = s(body, "location_id");
        if (empty(uuid)) throw new ApiError(120);
        JsonObject loc = location(locationId);
        if (loc == null) throw new ApiError(121);
        if (!strings(m, "venue_ids").contains(s(loc, "venue_id"))) throw new ApiError(161);
        boolean exists = !where("beacons", b -> uuid.equalsIgnoreCase(s(b, "uuid")) && locationId.equals(s(b, "location_id"))).isEmpty();
        if (!exists) arr("beacons").add(obj("id", newId(), "uuid", uuid, "location_id", locationId));
        return obj("uuid", uuid, "is_created", exists ? 0 : 1, "location_id", locationId);
    }

    JsonObject deleteBeacon(String id, JsonObject body, String token) {
        JsonObject m = manager(token);
        String locationId = s(body, "location_id");
        for (JsonObject b : where("beacons", b -> id.equals(s(b, "id")) || id.equalsIgnoreCase(s(b, "uuid")))) {
            if (!empty(locationId) && !locationId.equals(s(b, "location_id"))) continue;
            if (!strings(m, "venue_ids").contains(s(location(s(b, "location_id")), "venue_id"))) throw new ApiError(161);
            arr("beacons").remove(b);
            return obj("uuid", s(b, "uuid"), "is_destroyed", 1, "location_id", s(b, "location_id"));
        }
        throw new ApiError(123);
    }

    // ------------------------------------------------------------------ info, news, materials, messages

    JsonObject locationInfo(String token) {
        JsonObject p = auth(token);
        List<String> venues = strings(p, "venue_ids");
        JsonObject out = new JsonObject();
        for (String key : new String[]{"functional_managers", "volunteer_centre_managers", "volunteer_centres", "check_in_points"}) {
            JsonArray items = new JsonArray();
            for (JsonObject o : where(key, o -> s(o, "venue_id") == null || venues.contains(s(o, "venue_id")))) {
                items.add(o);
            }
            out.add(key, items);
        }
        return out;
    }

    JsonObject newsCategories(String token) {
        auth(token);
        return obj("all_count", arr("news_categories").size(), "news_categories", arr("news_categories"));
    }

    JsonObject snippets(String list, String token, int page, int perPage, String categoryId) {
        auth(token);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : newestFirst(where(list, n -> empty(categoryId) || categoryId.equals(s(n, "category_id"))), "datetime", null)) {
            JsonObject snippet = n.deepCopy();
            snippet.remove("blocks");
            items.add(snippet);
        }
        return obj("all_count", items.size(), "params", obj("per_page", perPage, "page", Math.max(page, 1),
                "category_id", categoryId), "news", page(items, page, perPage));
    }

    JsonObject newsDetail(String list, String id, String token) {
        auth(token);
        JsonObject n = byId(list, id);
        if (n == null) throw new ApiError(2000);
        return obj("news", n);
    }

    JsonObject volunteerMessage(JsonObject body) {
        JsonObject p = auth(s(body, "token"));
        if (empty(s(body, "message"))) throw new ApiError(2000);
        JsonObject message = obj("message", s(body, "message"), "created_at",
                empty(s(body, "created_at")) ? nowText() : s(body, "created_at"));
        JsonObject kept = message.deepCopy();
        kept.addProperty("id", newId());
        kept.addProperty("volunteer_id", s(p, "id"));
        arr("volunteer_messages").add(kept);
        return obj("message", message);
    }

    // ------------------------------------------------------------------ surveys

    private JsonObject answersOf(JsonObject survey, String personId) {
        JsonElement all = survey.get("answers_by_person");
        JsonElement own = all != null && all.isJsonObject() ? all.getAsJsonObject().get(personId) : null;
        return own != null && own.isJsonObject() ? own.getAsJsonObject() : null;
    }

    JsonObject surveys(String token) {
        JsonObject p = volunteer(token);
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("surveys")) {
            JsonObject sv = e.getAsJsonObject();
            out.add(obj("id", s(sv, "id"), "title", s(sv, "title"), "description", s(sv, "description"),
                    "start_datetime", s(sv, "start_datetime"), "end_datetime", s(sv, "end_datetime"),
                    "is_anonymous", sv.has("is_anonymous") && sv.get("is_anonymous").getAsBoolean(),
                    "is_answered", answersOf(sv, s(p, "id")) != null));
        }
        return obj("all_count", out.size(), "surveys", out);
    }

    JsonObject survey(String id, String token) {
        JsonObject p = volunteer(token);
        JsonObject sv = byId("surveys", id);
        if (sv == null) throw new ApiError(200);
        return surveyJson(sv, s(p, "id"));
    }

    private JsonObject surveyJson(JsonObject sv, String personId) {
        JsonObject out = sv.deepCopy();
        out.remove("answers_by_person");
        JsonArray questions = out.has("questions") ? out.getAsJsonArray("questions") : new JsonArray();
        out.add("questions", questions);
        out.addProperty("questions_count", questions.size());
        JsonObject own = answersOf(sv, personId);
        if (own != null) {
            for (JsonElement q : questions) {
                JsonObject answer = own.getAsJsonObject(s(q.getAsJsonObject(), "id"));
                if (answer != null) {
                    q.getAsJsonObject().add("answer", answer.get("answer"));
                    q.getAsJsonObject().add("answer_ids", answer.get("answer_ids"));
                }
            }
        }
        return out;
    }

    /** The backend's survey publishing: every volunteer's device told by "survey_created". */
    void announceSurvey(String id) {
        for (JsonElement p : arr("volunteers")) {
            sendFcm(p.getAsJsonObject(), "type", "survey_created", "id", id, "date", nowText().replace('T', ' '));
        }
    }

    JsonObject answerSurvey(JsonObject body) {
        JsonObject p = volunteer(s(body, "token"));
        JsonObject sv = byId("surveys", s(body, "survey"));
        if (sv == null) throw new ApiError(200);
        if (now().isBefore(time(s(sv, "start_datetime")))) throw new ApiError(203);
        if (now().isAfter(time(s(sv, "end_datetime")))) throw new ApiError(204);
        JsonArray answers = body.has("answers") && body.get("answers").isJsonArray() ? body.getAsJsonArray("answers") : new JsonArray();
        if (answers.size() == 0) throw new ApiError(201);
        JsonObject own = new JsonObject();
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            String qid = s(a, "question_id");
            JsonObject question = null;
            for (JsonElement q : sv.has("questions") ? sv.getAsJsonArray("questions") : new JsonArray()) {
                if (qid != null && qid.equals(s(q.getAsJsonObject(), "id"))) question = q.getAsJsonObject();
            }
            if (question == null) throw new ApiError(202);
            boolean text = question.has("question_type") && question.get("question_type").getAsInt() == 3;
            if (text ? empty(s(a, "answer")) : !a.has("answer_ids") || !a.get("answer_ids").isJsonArray()
                    || a.getAsJsonArray("answer_ids").size() == 0) throw new ApiError(201);
            own.add(qid, obj("answer", s(a, "answer"), "answer_ids", a.has("answer_ids") ? a.get("answer_ids") : JsonNull.INSTANCE));
        }
        if (!sv.has("answers_by_person")) sv.add("answers_by_person", new JsonObject());
        sv.getAsJsonObject("answers_by_person").add(s(p, "id"), own);
        return surveyJson(sv, s(p, "id"));
    }
}
