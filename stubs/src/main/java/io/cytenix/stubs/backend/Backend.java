/*
 * STAND-IN, not the real backend: the in-memory state and the REST behaviour of the loopback server
 * that plays the app's backend for its tests and its start command (BackendServer serves it). Every
 * answer is computed from what was sent and what is stored; nothing is written to disk. JSON names
 * are the field names of the app's io.cytenix.dto classes, dates are epoch-ms numbers.
 */
package io.cytenix.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Backend {

    /** An answer: HTTP status, content type and body (empty for none). */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** An error answer, its body shaped like the app's JsonExceptionErrorDTO. */
    static final class Failure extends RuntimeException {
        final int status;
        final JsonObject body = new JsonObject();

        Failure(int status, String code) {
            super(code, null, false, false);
            this.status = status;
            if (code != null) {
                body.addProperty("code", code);
            }
        }

        Failure(int status, String code, String description) {
            this(status, code);
            body.addProperty("description", description);
        }

        Failure with(String name, JsonElement value) {
            body.add(name, value);
            return this;
        }
    }

    private static final Gson GSON = new Gson();
    private static final Reply EMPTY = new Reply(200, null, new byte[0]);
    private static final int EVENTS_MAX_LIMIT = 100;
    private static final int TIME_SERIES_PAGE = 100;
    /** Wrong serial numbers a user may send within RATE_WINDOW_MS before being answered 429. */
    private static final int WRONG_SERIALS_ALLOWED = 5;
    private static final long RATE_WINDOW_MS = 10 * 60 * 1000L;
    private static final long LONG_TRIP_MS = 2 * 60 * 60 * 1000L;
    private static final double WORN_RATIO = 0.8;
    /** Each maintenance item of a car: its field, its events' operation type, its interval in km and in months (0: none). */
    private static final Object[][] MAINTENANCE = {{"technicalCheck", "TECHNICAL_CHECK", 0, 24},
        {"carInspection", "CAR_INSPECTION", 15_000, 12}, {"frontTires", "FRONT_TIRES_CHANGE", 40_000, 0},
        {"rearTires", "REAR_TIRES_CHANGE", 40_000, 0}, {"frontBrakes", "FRONT_BRAKES_CHANGE", 30_000, 0},
        {"rearBrakes", "REAR_BRAKES_CHANGE", 60_000, 0}, {"oil", "OIL_CHANGE", 15_000, 12},
        {"airConditioner", "AIR_CONDITIONER_CHANGE", 0, 24}};
    /** User fields that only the server sets: a POST or PATCH cannot change them. */
    private static final Set<String> SERVER_USER_FIELDS = new HashSet<>(Arrays.asList("id", "password", "points",
            "level", "fuelGain", "freerideDistance", "appropriateGearDistance", "constantSpeedDistance", "totalDistance",
            "totalDuration", "averageEfficiency", "pointsRank", "efficiencyRank", "pictures"));
    private static final Set<String> ID_ONLY = Collections.singleton("id");
    private static final Set<String> EVENT_REFERENCES = new HashSet<>(Arrays.asList("id", "car", "device", "user"));

    final Seed seed;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private String serverVersion = "1.0";

    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    private final Map<String, Integer> accessTokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final Map<Integer, Reply> pictures = new HashMap<>();
    private final Map<Integer, List<Long>> wrongSerials = new HashMap<>();
    private final List<JsonObject> coupons = new ArrayList<>();
    private final Map<Integer, JsonObject> devices = new LinkedHashMap<>();
    /** device id to the id of the user it is linked to */
    private final Map<Integer, Integer> deviceOwners = new HashMap<>();
    private final Map<Integer, JsonObject> cars = new LinkedHashMap<>();
    private final List<JsonObject> pairings = new ArrayList<>();
    private final Map<Long, JsonObject> events = new LinkedHashMap<>();
    private final Map<Long, Integer> eventOwners = new HashMap<>();
    private final Map<Integer, List<JsonObject>> timeSeries = new HashMap<>();
    private final Map<String, JsonObject> pushDevices = new LinkedHashMap<>();
    private final List<byte[]> addEventsRequests = new ArrayList<>();
    /** the addresses that asked for a password reset mail, in order */
    private final List<String> passwordResetMails = new ArrayList<>();
    private int nextUserId = 1;
    private int nextCarId = 1;
    private long nextEventId = 1;

    Backend(String baseUrl) {
        this.baseUrl = baseUrl;
        seed = new Seed(baseUrl);
        JsonObject welcome = coupon(1, seed.couponCode, seed.eulaId, seed.eulaName, seed.eulaUrl);
        JsonObject fleet = coupon(2, seed.otherCouponCode, seed.otherEulaId, seed.otherEulaName, seed.otherEulaUrl);
        device(seed.deviceId, seed.serialNumber, seed.macAddress, seed.token, welcome).add("garage", parse(
                "{id: 1, name: 'Garage du Centre', email: 'workshop@garage.example', phoneNumber: '+33 1 23 45 67 89',"
                + " address: '12 rue de la Gare, 75010 Paris', locked: false}"));
        device(seed.otherDeviceId, seed.otherSerialNumber, seed.otherMacAddress, seed.otherToken, fleet);
        JsonObject user = parse("{firstName: 'Alex', lastName: 'Martin', agreedEulas: [{id: " + seed.eulaId + "}]}");
        user.addProperty("mail", seed.userMail);
        user.addProperty("password", seed.userPassword);
        user.addProperty("nickname", seed.userNickname);
        register(user);
    }

    private JsonObject coupon(int id, String code, int eulaId, String eulaName, String eulaUrl) {
        JsonObject coupon = parse("{id: " + id + ", code: '" + code + "', eula: {id: " + eulaId + "}}");
        coupon.getAsJsonObject("eula").addProperty("name", eulaName);
        coupon.getAsJsonObject("eula").addProperty("url", eulaUrl);
        coupons.add(coupon);
        return coupon;
    }

    private JsonObject device(int id, String serialNumber, String macAddress, String token, JsonObject coupon) {
        JsonObject device = parse("{id: " + id + ", locationTrackingMandatory: false, allowNextCarPairing: false}");
        device.addProperty("serialNumber", serialNumber);
        device.addProperty("macAddress", macAddress);
        device.addProperty("token", token);
        device.addProperty("createdAt", System.currentTimeMillis());
        JsonArray associated = new JsonArray();
        associated.add(coupon);
        device.add("associatedCoupons", associated);
        // the firmware the app ships for its Bluetooth flash, the latest there is
        device.add("firmwares", parse("{cypress: {filename: 'cypress-1.2.0.bin', version: '1.2.0'},"
                + " stm32: {filename: 'stm32-1.19.0.bin', version: '1.19.0'}}"));
        devices.put(id, device);
        return device;
    }

    // ---- what BackendServer and the gRPC service call ----

    synchronized void setServerVersion(String version) {
        serverVersion = version;
    }

    synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    synchronized List<byte[]> addEventsRequests() {
        return new ArrayList<>(addEventsRequests);
    }

    synchronized List<String> passwordResetMails() {
        return new ArrayList<>(passwordResetMails);
    }

    synchronized Map<String, String> pushTokens() {
        Map<String, String> tokens = new LinkedHashMap<>();
        for (Map.Entry<String, JsonObject> device : pushDevices.entrySet()) {
            tokens.put(device.getKey(), text(device.getValue(), "token"));
        }
        return tokens;
    }

    /** The id of the user this access token was issued to, or null. */
    synchronized Integer userForAccessToken(String token) {
        return token != null ? accessTokens.get(token) : null;
    }

    /**
     * Keeps one AddEvents request of a user; its events join the time series of the user's
     * latest paired dongle (with none, they are kept only as the request).
     */
    synchronized void addEvents(int user, byte[] request) throws IOException {
        JsonObject pairing = latest(userPairings(user, null));
        int deviceId = pairing != null ? id(pairing.getAsJsonObject("device")).intValue() : 0;
        List<JsonObject> points = DeviceEventService.timeSeries(deviceId, request);
        addEventsRequests.add(request);
        if (pairing != null) {
            timeSeries.computeIfAbsent(deviceId, none -> new ArrayList<>()).addAll(points);
        }
    }

    synchronized Reply handle(String method, String path, Map<String, String> query, String contentType,
                              byte[] body, String authorization) {
        try {
            return route(method, path, query, contentType, body, authorization);
        } catch (Failure failure) {
            return json(failure.status, failure.body);
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | ClassCastException
                | NumberFormatException malformed) {
            return json(400, new Failure(400, "BAD_REQUEST", malformed.toString()).body);
        }
    }

    private Reply route(String method, String path, Map<String, String> query, String contentType, byte[] body,
                        String authorization) {
        Matcher withId = Pattern.compile("(.+)/(\\d+)").matcher(path);
        String id = withId.matches() ? withId.group(2) : null;
        String route = method + " " + (id == null ? path : withId.group(1) + "/{id}");
        switch (route) { // the app's plain client (AccountApi), and the links this server hands out
            case "GET configuration":
                return json(200, object("version", new JsonPrimitive(serverVersion)));
            case "POST oauth/token":
                return json(200, token(decodePairs(new String(body, StandardCharsets.UTF_8))));
            case "POST users":
                return json(200, userView(register(parse(body))));
            case "POST user/password/request":
                passwordResetMails.add(required(text(parse(body), "email"), "email"));
                return EMPTY;
            case "GET compatibility/makes":
                return json(200, makes(query.get("name"), "models".equals(query.get("include"))));
            case "GET coupons":
                return json(200, couponsFor(required(query.get("code"), "code")));
            case "GET eulas/{id}":
                return eulaPage(found(eula(Long.valueOf(id)), "UNKNOWN_EULA"));
            case "GET pictures/{id}":
                return found(pictures.get(Integer.valueOf(id)), "NOT_FOUND");
            default:
                break;
        }
        int user = authenticate(authorization);
        switch (route) { // the authenticated client (CytenixApi)
            case "GET user":
                return json(200, userView(user));
            case "PATCH user":
                updateUser(user, users.get(user), parse(body));
                return json(200, userView(user));
            case "POST user/picture":
                return uploadPicture(user, contentType, body);
            case "POST user/password/update":
                passwords.put(user, required(text(parse(body), "password"), "password"));
                return EMPTY;
            case "POST user-devices":
                return json(200, linkDevice(user, parse(body)));
            case "GET devices":
                List<JsonObject> owned = new ArrayList<>();
                for (Map.Entry<Integer, Integer> link : deviceOwners.entrySet()) {
                    if (link.getValue() == user) {
                        owned.add(devices.get(link.getKey()));
                    }
                }
                return json(200, page(owned, 0, owned.size()));
            case "GET devices/{id}":
                return json(200, ownedDevice(user, Long.parseLong(id)));
            case "POST pairings":
                return json(200, pair(user, parse(body)));
            case "GET pairings":
                List<JsonObject> pairings = userPairings(user, null);
                return json(200, page(pairings, 0, pairings.size()));
            case "GET cars/{id}":
                return json(200, withMaintenance(user, ownedCar(user, Long.parseLong(id))));
            case "PATCH cars/{id}":
                JsonObject car = ownedCar(user, Long.parseLong(id));
                merge(car, parse(body), ID_ONLY);
                return json(200, withMaintenance(user, car));
            case "POST events":
                return json(200, createEvent(user, parse(body)));
            case "GET events":
                return json(200, listEvents(user, query));
            case "PATCH events/{id}":
                JsonObject event = ownedEvent(user, Long.parseLong(id));
                merge(event, parse(body), EVENT_REFERENCES);
                return json(200, event);
            case "DELETE events/{id}":
                events.remove(ownedEvent(user, Long.parseLong(id)).get("id").getAsLong());
                return new Reply(204, null, new byte[0]);
            case "GET timeseries":
                return json(200, listTimeSeries(user, query));
            case "POST push-devices":
                JsonObject sent = parse(body);
                String pushId = required(text(sent, "id"), "id");
                JsonObject stored = pushDevices.containsKey(pushId) ? pushDevices.get(pushId) : new JsonObject();
                merge(stored, sent, Collections.<String>emptySet());
                pushDevices.put(pushId, stored);
                return json(200, stored);
            case "POST recommendation-requests":
                return json(200, recommend(user, parse(body)));
            default:
                throw new Failure(404, "NOT_FOUND");
        }
    }

    // ---- accounts ----

    private JsonObject token(Map<String, String> form) {
        Integer user = null;
        String grantType = form.get("grant_type");
        if ("password".equals(grantType)) {
            Integer found = userWith("mail", form.get("username"));
            if (found != null && passwords.get(found).equals(form.get("password"))) {
                user = found;
            }
            if (user == null) {
                throw new Failure(400, "BAD_CREDENTIALS");
            }
        } else if ("refresh_token".equals(grantType)) {
            // a refresh token is good for one refresh: the answer carries the next one
            user = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
            if (user == null) {
                throw new Failure(400, "INVALID_GRANT");
            }
        } else {
            throw new Failure(400, "UNSUPPORTED_GRANT_TYPE");
        }
        String access = randomHex();
        String refresh = randomHex();
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        token.addProperty("token_type", "bearer");
        token.addProperty("refresh_token", refresh);
        token.addProperty("expires_in", "3600");
        token.addProperty("scope", "global");
        return token;
    }

    private int authenticate(String authorization) {
        Integer user = null;
        if (authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            user = accessTokens.get(authorization.substring(7).trim());
        }
        if (user == null) {
            throw new Failure(401, "INVALID_TOKEN");
        }
        return user;
    }

    private int register(JsonObject sent) {
        String mail = required(text(sent, "mail"), "mail");
        String password = required(text(sent, "password"), "password");
        int id = nextUserId;
        JsonObject user = parse("{id: " + id + ", level: 1, freerideProgress: 0.0, appropriateGearProgress: 0.0,"
                + " constantSpeedProgress: 0.0, locationDisplayed: true, agreedEulas: [],"
                + " notificationSettings: {push: {enabled: true}, email: {enabled: true}}}");
        updateUser(id, user, sent);
        nextUserId++;
        users.put(id, user);
        passwords.put(id, password);
        return id;
    }

    /** Merges a (possibly partial) user into the stored one: mail and nickname stay unique, EULAs known. */
    private void updateUser(int id, JsonObject user, JsonObject changes) {
        Integer mailOwner = userWith("mail", text(changes, "mail"));
        if (mailOwner != null && mailOwner != id) {
            throw new Failure(400, "EMAIL_ALREADY_USED");
        }
        Integer nicknameOwner = userWith("nickname", text(changes, "nickname"));
        if (nicknameOwner != null && nicknameOwner != id) {
            throw new Failure(400, "NICKNAME_ALREADY_USED");
        }
        if (changes.has("agreedEulas") && !changes.get("agreedEulas").isJsonNull()) {
            JsonArray known = new JsonArray();
            for (JsonElement eula : changes.getAsJsonArray("agreedEulas")) {
                JsonObject stored = eula(id(eula.getAsJsonObject()));
                if (stored == null) {
                    throw new Failure(400, "UNKNOWN_EULA");
                }
                known.add(stored);
            }
            changes.add("agreedEulas", known);
        }
        merge(user, changes, SERVER_USER_FIELDS);
    }

    private Integer userWith(String field, String value) {
        for (Map.Entry<Integer, JsonObject> user : users.entrySet()) {
            if (value != null && value.equalsIgnoreCase(text(user.getValue(), field))) {
                return user.getKey();
            }
        }
        return null;
    }

    /** The stored user, with the totals that the server adds up from the user's trips. */
    private JsonObject userView(int id) {
        JsonObject view = users.get(id).deepCopy();
        String[] totals = {"points", "points", "totalDistance", "distance", "totalDuration", "duration", "freerideDistance",
            "onFreerideDistance", "appropriateGearDistance", "onAppropriateGearDistance", "constantSpeedDistance",
            "onConstantSpeedDistance"};
        List<JsonObject> trips = userEvents(id, "TRIP");
        for (int i = 0; i < totals.length; i += 2) {
            double sum = 0;
            for (JsonObject trip : trips) {
                sum += number(trip, totals[i + 1]);
            }
            view.addProperty(totals[i], sum % 1 == 0 ? (Number) (long) sum : (Number) sum);
        }
        double efficiency = 0;
        for (JsonObject trip : trips) {
            efficiency += number(trip, "averageEfficiency") * number(trip, "distance");
        }
        view.addProperty("averageEfficiency", efficiency > 0 ? efficiency / view.get("totalDistance").getAsDouble() : 0.0);
        return view;
    }

    /** Keeps the part of a multipart body that has a file name as the user's picture. */
    private Reply uploadPicture(int user, String contentType, byte[] body) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            throw new Failure(400, "BAD_REQUEST");
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0 || !part.substring(0, headersEnd).contains("filename=") || !part.endsWith("\r\n")) {
                continue;
            }
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(part.substring(0, headersEnd));
            byte[] content = part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            pictures.put(user, new Reply(200, type.find() ? type.group(1).trim() : "image/jpeg", content));
            JsonObject urls = new JsonObject();
            urls.addProperty("smallUrl", baseUrl + "pictures/" + user);
            urls.addProperty("largeUrl", baseUrl + "pictures/" + user);
            users.get(user).add("pictures", urls);
            return EMPTY;
        }
        throw new Failure(400, "MISSING_PARAMETER", "no file part");
    }

    // ---- coupons, EULAs, catalogue ----

    private JsonObject couponsFor(String code) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject coupon : coupons) {
            if (code.trim().equalsIgnoreCase(text(coupon, "code"))) {
                found.add(coupon);
            }
        }
        return page(found, 0, found.size());
    }

    private JsonObject eula(Long id) {
        for (JsonObject coupon : coupons) {
            JsonObject eula = coupon.getAsJsonObject("eula");
            if (id != null && id == eula.get("id").getAsLong()) {
                return eula;
            }
        }
        return null;
    }

    private Reply eulaPage(JsonObject eula) {
        String html = "<html><body><h1>" + text(eula, "name") + "</h1><p>EULA " + text(eula, "id")
                + " of the backend stand-in.</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject makes(String name, boolean withModels) {
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, List<String>> make : seed.makes.entrySet()) {
            if (name != null && !name.equalsIgnoreCase(make.getKey())) {
                continue;
            }
            JsonObject item = object("name", new JsonPrimitive(make.getKey()));
            if (withModels) {
                JsonArray models = new JsonArray();
                for (String model : make.getValue()) {
                    models.add(object("name", new JsonPrimitive(model)));
                }
                item.add("models", models);
            }
            found.add(item);
        }
        return page(found, 0, found.size());
    }

    // ---- devices and pairings ----

    private JsonObject linkDevice(int user, JsonObject sent) {
        JsonObject sentDevice = sent.getAsJsonObject("device");
        String serialNumber = required(sentDevice == null ? null : text(sentDevice, "serialNumber"), "device.serialNumber");
        List<Long> misses = wrongSerials.computeIfAbsent(user, none -> new ArrayList<>());
        long now = System.currentTimeMillis();
        int recent = 0;
        for (long miss : misses) {
            recent += miss > now - RATE_WINDOW_MS ? 1 : 0;
        }
        if (recent >= WRONG_SERIALS_ALLOWED) {
            throw new Failure(429, null, "Too many wrong serial numbers");
        }
        JsonObject device = null;
        for (JsonObject candidate : devices.values()) {
            if (serialNumber.trim().equalsIgnoreCase(text(candidate, "serialNumber"))) {
                device = candidate;
            }
        }
        if (device == null) {
            misses.add(now);
            throw new Failure(400, "WRONG_SERIAL_NUMBER");
        }
        Integer owner = deviceOwners.get(device.get("id").getAsInt());
        if (owner != null && owner != user) {
            throw new Failure(400, "TOO_MANY_USER_DEVICES");
        }
        checkEulas(user, device);
        deviceOwners.put(device.get("id").getAsInt(), user);
        return object("device", device);
    }

    /**
     * A dongle sold with coupons needs the user to have signed one of their EULAs. A user who signed
     * only the EULAs of other coupons is sent this dongle's EULAs, which the app has the user sign.
     */
    private void checkEulas(int user, JsonObject device) {
        JsonArray deviceCoupons = device.getAsJsonArray("associatedCoupons");
        if (deviceCoupons == null || deviceCoupons.size() == 0) {
            return;
        }
        Set<Long> deviceEulas = new HashSet<>();
        JsonArray toSign = new JsonArray();
        for (JsonElement coupon : deviceCoupons) {
            JsonObject eula = coupon.getAsJsonObject().getAsJsonObject("eula");
            if (deviceEulas.add(eula.get("id").getAsLong())) {
                toSign.add(eula);
            }
        }
        JsonArray signed = users.get(user).getAsJsonArray("agreedEulas");
        for (JsonElement eula : signed) {
            if (deviceEulas.contains(eula.getAsJsonObject().get("id").getAsLong())) {
                return;
            }
        }
        if (signed.size() > 0) {
            throw new Failure(400, "INVALID_USER_EULA").with("eulas", toSign);
        }
        throw new Failure(400, "MISSING_USER_EULA").with("coupons", deviceCoupons);
    }

    private JsonObject ownedDevice(int user, long id) {
        return found(Integer.valueOf(user).equals(deviceOwners.get((int) id)) ? devices.get((int) id) : null, "UNKNOWN_DEVICE");
    }

    /**
     * One car per dongle: pairing the car it is already paired with again is refused as already
     * associated, another car only while the dongle allows a next car pairing.
     */
    private JsonObject pair(int user, JsonObject sent) {
        Long deviceId = id(sent.getAsJsonObject("device"));
        JsonObject sentCar = sent.getAsJsonObject("car");
        if (deviceId == null || sentCar == null) {
            throw new Failure(400, "MISSING_FIELD", "car and device.id");
        }
        if (!Integer.valueOf(user).equals(deviceOwners.get(deviceId.intValue()))) {
            throw new Failure(400, "MISSING_USER_DEVICE");
        }
        JsonObject device = devices.get(deviceId.intValue());
        JsonObject current = latest(pairingsOf(deviceId, null));
        if (current != null) {
            JsonObject pairedCar = cars.get(id(current.getAsJsonObject("car")).intValue());
            if (same(pairedCar, sentCar, "signature") || same(pairedCar, sentCar, "vin")) {
                throw new Failure(400, "DEVICE_ALREADY_ASSOCIATED");
            }
            if (!device.get("allowNextCarPairing").getAsBoolean()) {
                throw new Failure(400, "TOO_MANY_CARS");
            }
            device.addProperty("allowNextCarPairing", false);
        }
        int carId = nextCarId++;
        JsonObject car = new JsonObject();
        car.addProperty("id", carId);
        merge(car, sentCar, ID_ONLY);
        cars.put(carId, car);
        JsonObject pairing = parse("{device: {id: " + deviceId + "}, car: {id: " + carId + "}, pairedAt: "
                + System.currentTimeMillis() + "}");
        pairings.add(pairing);
        JsonObject answer = pairing.deepCopy();
        answer.add("car", car);
        return answer;
    }

    private static boolean same(JsonObject stored, JsonObject sent, String field) {
        return text(stored, field) != null && text(stored, field).equals(text(sent, field));
    }

    /** The pairings of a device (any if null) with a car (any if null). */
    private List<JsonObject> pairingsOf(Long deviceId, Long carId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject pairing : pairings) {
            if ((deviceId == null || deviceId.equals(id(pairing.getAsJsonObject("device"))))
                    && (carId == null || carId.equals(id(pairing.getAsJsonObject("car"))))) {
                found.add(pairing);
            }
        }
        return found;
    }

    /** The pairings of the devices linked to a user, with a car (any if null). */
    private List<JsonObject> userPairings(int user, Long carId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject pairing : pairingsOf(null, carId)) {
            if (Integer.valueOf(user).equals(deviceOwners.get(id(pairing.getAsJsonObject("device")).intValue()))) {
                found.add(pairing);
            }
        }
        return found;
    }

    private static JsonObject latest(List<JsonObject> pairings) {
        JsonObject latest = null;
        for (JsonObject pairing : pairings) {
            if (latest == null || number(pairing, "pairedAt") >= number(latest, "pairedAt")) {
                latest = pairing;
            }
        }
        return latest;
    }

    // ---- cars ----

    private JsonObject ownedCar(int user, long id) {
        return found(userPairings(user, id).isEmpty() ? null : cars.get((int) id), "UNKNOWN_CAR");
    }

    /**
     * The car with its maintenance items worked out as its plan gives them: once it has a yearly
     * mileage, each operation done at least once falls due one interval (in km at that mileage, or
     * in months, whichever comes first) after its latest MAINTENANCE_OPERATION event; its condition
     * is the share of that interval still ahead (0..1). An operation never done has no item.
     */
    private JsonObject withMaintenance(int user, JsonObject car) {
        JsonObject shown = car.deepCopy();
        double kmPerDay = number(car, "averageYearlyMileage") / 1000 / 365.25;
        for (Object[] operation : MAINTENANCE) {
            shown.remove((String) operation[0]);
            JsonObject last = null;
            for (JsonObject event : userEvents(user, "MAINTENANCE_OPERATION")) {
                if (last == null && operation[1].equals(text(event, "maintenanceOperationType"))
                        && id(car).equals(id(event.getAsJsonObject("car")))) {
                    last = event;
                }
            }
            if (kmPerDay <= 0 || last == null) {
                continue;
            }
            double days = (int) operation[2] > 0 ? (int) operation[2] / kmPerDay : Double.MAX_VALUE;
            days = (int) operation[3] > 0 ? Math.min(days, (int) operation[3] * 365.25 / 12) : days;
            long interval = (long) (days * 24 * 60 * 60 * 1000);
            long due = (long) number(last, "date") + interval;
            JsonObject item = new JsonObject();
            item.addProperty("condition", Math.max(0, Math.min(1, (due - System.currentTimeMillis()) / (double) interval)));
            item.addProperty("nextOperationDate", due);
            shown.add((String) operation[0], item);
        }
        return shown;
    }

    // ---- events and time series ----

    private JsonObject createEvent(int user, JsonObject event) {
        required(text(event, "type"), "type");
        Long carId = id(event.getAsJsonObject("car"));
        if (carId != null) {
            ownedCar(user, carId);
        }
        JsonObject pairing = latest(userPairings(user, carId));
        if (carId == null && pairing != null) {
            event.add("car", object("id", pairing.getAsJsonObject("car").get("id")));
        }
        if (id(event.getAsJsonObject("device")) == null && pairing != null) {
            event.add("device", object("id", pairing.getAsJsonObject("device").get("id")));
        }
        if (!event.has("date") || event.get("date").isJsonNull()) {
            event.addProperty("date", System.currentTimeMillis());
        }
        long id = nextEventId++;
        event.addProperty("id", id);
        JsonObject owner = object("id", new JsonPrimitive(user));
        owner.add("nickname", users.get(user).get("nickname"));
        event.add("user", owner);
        events.put(id, event);
        eventOwners.put(id, user);
        return event;
    }

    private JsonObject ownedEvent(int user, long id) {
        return found(events.containsKey(id) && eventOwners.get(id) == user ? events.get(id) : null, "UNKNOWN_EVENT");
    }

    /** A user's events of one type (any if null), newest first. */
    private List<JsonObject> userEvents(int user, String type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject event : events.values()) {
            if (eventOwners.get(event.get("id").getAsLong()) == user && (type == null || type.equals(text(event, "type")))) {
                found.add(event);
            }
        }
        Collections.sort(found, (a, b) -> number(a, "date") != number(b, "date")
                ? Double.compare(number(b, "date"), number(a, "date"))
                : Double.compare(number(b, "id"), number(a, "id")));
        return found;
    }

    private JsonObject listEvents(int user, Map<String, String> query) {
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 50;
        if (limit < 1 || limit > EVENTS_MAX_LIMIT) {
            throw new Failure(400, "LIMIT_OUT_OF_RANGE");
        }
        String type = query.get("type");
        Long carId = query.containsKey("car.id") ? Long.valueOf(query.get("car.id")) : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject event : userEvents(user, type == null || type.isEmpty() ? null : type)) {
            if (carId == null || carId.equals(id(event.getAsJsonObject("car")))) {
                found.add(event);
            }
        }
        return page(found, offset(query.get("offset")), limit);
    }

    private JsonObject listTimeSeries(int user, Map<String, String> query) {
        long deviceId = Long.parseLong(required(query.get("device.id"), "device.id"));
        ownedDevice(user, deviceId);
        long from = Long.MIN_VALUE, to = Long.MAX_VALUE;
        String range = query.get("date");
        if (range != null) {
            int dash = range.indexOf('-', 1);
            if (dash < 0) {
                throw new Failure(400, "INVALID_DATE_RANGE");
            }
            from = Long.parseLong(range.substring(0, dash));
            to = Long.parseLong(range.substring(dash + 1));
            if (from > to) {
                throw new Failure(400, "INVALID_DATE_RANGE");
            }
        }
        boolean withLocation = !"false".equals(query.get("location"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject point : timeSeries.getOrDefault((int) deviceId, Collections.<JsonObject>emptyList())) {
            long date = (long) number(point, "date");
            if (date >= from && date <= to) {
                JsonObject item = point.deepCopy();
                if (!withLocation) {
                    item.remove("location");
                    item.remove("correctedLocation");
                }
                found.add(item);
            }
        }
        Collections.sort(found, (a, b) -> Double.compare(number(a, "date"), number(b, "date")));
        return page(found, offset(query.get("offset")), TIME_SERIES_PAGE);
    }

    /**
     * Recommendations read off a trip (the given one, or a car's last one) and off the car's wear:
     * each one lowers the safety capital (0..1) by a quarter.
     */
    private JsonObject recommend(int user, JsonObject sent) {
        Long tripId = id(sent.getAsJsonObject("trip"));
        Long carId = id(sent.getAsJsonObject("car"));
        JsonObject trip;
        if (tripId != null) {
            trip = events.get(tripId);
            if (trip == null || eventOwners.get(tripId) != user || !"TRIP".equals(text(trip, "type"))) {
                throw new Failure(404, "UNKNOWN_TRIP");
            }
            carId = id(trip.getAsJsonObject("car"));
        } else if (carId != null) {
            ownedCar(user, carId);
            trip = null;
            for (JsonObject candidate : userEvents(user, "TRIP")) {
                if (trip == null && carId.equals(id(candidate.getAsJsonObject("car")))) {
                    trip = candidate;
                }
            }
        } else {
            throw new Failure(400, "MISSING_FIELD", "trip.id or car.id");
        }
        List<String> types = new ArrayList<>();
        if (trip != null) {
            if (number(trip, "excessiveAccelerationsCount") + number(trip, "excessiveBrakingsCount")
                    + number(trip, "excessiveCorneringsCount") > 0) {
                types.add("AVOID_SPORTY_DRIVING");
            }
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis((long) number(trip, "date"));
            boolean sleepyHours = start.get(Calendar.HOUR_OF_DAY) < 6;
            boolean longTrip = number(trip, "duration") > LONG_TRIP_MS;
            if (sleepyHours) {
                types.add(longTrip ? "AVOID_DRIVING_WITHOUT_BREAK_DURING_SLEEPY_HOURS" : "AVOID_DRIVING_DURING_SLEEPY_HOURS");
            } else if (longTrip) {
                types.add("TAKING_A_BREAK_REDUCE_FATIGUE");
            }
        }
        JsonObject car = carId == null ? null : cars.get(carId.intValue());
        if (car != null && Math.max(number(car, "tireWearRatio"), Math.max(number(car, "frontTireWearRatio"),
                number(car, "rearTireWearRatio"))) >= WORN_RATIO) {
            types.add("AVOID_DRIVING_WITH_WORN_TIRES");
        }
        JsonArray recommendations = new JsonArray();
        for (String type : types) {
            recommendations.add(object("type", new JsonPrimitive(type)));
        }
        JsonObject answer = sent.deepCopy();
        answer.add("recommendations", recommendations);
        answer.add("safetyCapital", object("value", new JsonPrimitive(Math.max(0.0, 1.0 - 0.25 * types.size()))));
        return answer;
    }

    // ---- helpers ----

    /** {items, limit, offset, next}: next (the following page's offset and limit) only when more remain. */
    private static JsonObject page(List<JsonObject> all, int offset, int limit) {
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            items.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("limit", limit);
        page.addProperty("offset", String.valueOf(offset));
        if (offset + limit < all.size()) {
            JsonObject next = object("offset", new JsonPrimitive(String.valueOf(offset + limit)));
            next.addProperty("limit", limit);
            page.add("next", next);
        }
        return page;
    }

    /** A page offset: missing or empty is the start. */
    private static int offset(String offset) {
        try {
            int value = offset == null || offset.isEmpty() ? 0 : Integer.parseInt(offset);
            if (value >= 0) {
                return value;
            }
        } catch (NumberFormatException notANumber) {
            // answered below
        }
        throw new Failure(400, "INVALID_OFFSET");
    }

    private static void merge(JsonObject target, JsonObject changes, Set<String> serverOwned) {
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            if (!change.getValue().isJsonNull() && !serverOwned.contains(change.getKey())) {
                target.add(change.getKey(), change.getValue());
            }
        }
    }

    /** What was looked up, else a 404 with that code. */
    private static <T> T found(T value, String code) {
        if (value == null) {
            throw new Failure(404, code);
        }
        return value;
    }

    private static String required(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw new Failure(400, "MISSING_FIELD", name);
        }
        return value;
    }

    private static JsonObject object(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static double number(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    /** The id of a {id: ...} reference, or null. */
    private static Long id(JsonObject reference) {
        JsonElement id = reference == null ? null : reference.get("id");
        return id == null || id.isJsonNull() ? null : id.getAsLong();
    }

    private static JsonObject parse(byte[] body) {
        return parse(new String(body, StandardCharsets.UTF_8));
    }

    /** Lenient, as Gson's parser is: the seeds are written with single quotes and bare names. */
    private static JsonObject parse(String body) {
        JsonElement parsed = new JsonParser().parse(body);
        if (!parsed.isJsonObject()) {
            throw new Failure(400, "BAD_REQUEST");
        }
        return parsed.getAsJsonObject();
    }

    /** name=value pairs joined by '&', URL-encoded (a form body or a query string). */
    static Map<String, String> decodePairs(String encoded) {
        Map<String, String> pairs = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return pairs;
        }
        try {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                pairs.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException impossible) {
            throw new IllegalStateException(impossible);
        }
        return pairs;
    }

    private String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
