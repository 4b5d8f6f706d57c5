/* Stand-in for Peltato's API server (not the real one, which can't be had): a small HTTP server on
   loopback (the JDK's HttpServer), state in memory, one handler for each path the app calls
   (AppUtils.baseUrl + AppUtils.*Path), taking the parameters the app sends and answering the JSON fields
   it reads. It also answers the Directions requests (Directions), the rate card page and placeholder
   pictures, and tells users about ride changes over MQTT (Notifier). Rides, matches and payments live in
   RideBook.
   Sign-in: a Facebook token (tokentype "short") signs the user in under the Facebook id, creating the user
   the first time with the profile Facebook would give for it (System properties facebook.name,
   facebook.email, facebook.gender, facebook.birthday, as the Facebook stand-in answers); each sign-in
   issues a new long-lived token ("longaccess"), which a re-login (tokentype "hashed") and the
   Authorization header ("userid:longaccess:digest") must carry.
   Billing: Paytm and payment calls answer not verified / unpaid unless a test calls setPaid(true).
   Test-only calls: setPaid, codeSentTo (a code the server "sent" to an e-mail address or phone),
   addUser (a known user whose flags a test may set on the returned record). */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import in.co.peltato.common.AppUtils;

public final class ApiServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: its path, its parameters (query, form or JSON body in one object) and the signed-in caller. */
    static final class Req {
        final String path;
        final JSONObject p;
        final JSONObject user;

        Req(String path, JSONObject p, JSONObject user) {
            this.path = path;
            this.p = p;
            this.user = user;
        }

        String s(String key) {
            return p.optString(key, "").trim();
        }

        String uid() {
            return user.optString("userid");
        }
    }

    /** Oldest app version code that may go on without updating. */
    static final int minVersionCode = 29;
    private static final int startInvites = 5;
    private static final String[] loginKeys = {"userid", "longaccess", "name", "fbprofilepicture", "gender",
            "phonenumber", "email", "birthday", "officialemail", "orgname", "designation", "changedOfficialEmail",
            "changedEmail", "isphonenumbervalidated", "isemailvalidated", "isofficialemailvalidated", "isDataSynced",
            "isCarAdded", "isprofilescreenvalidated", "isSOSContactAdded", "seenlandingscreen", "isactive", "inviteCount"};

    private final int port;
    final Notifier notifier;
    final RideBook rides;
    private HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final long startedAt = System.currentTimeMillis();
    private boolean paid;
    private int nextId = 1;

    final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, JSONObject>> chats = new HashMap<>();
    private final List<JSONObject> invites = new ArrayList<>();
    private final List<JSONObject> inviteRequests = new ArrayList<>();
    private final Map<String, JSONArray> sosContacts = new HashMap<>();
    private final List<JSONObject> sosAlerts = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, Set<String>> appliedCoupons = new HashMap<>();
    private final Set<String> organisations = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    private final Set<String> designations = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    private final String[] feedbackTypes = {"Ride experience", "Co-rider behaviour", "Payments", "App problem", "Suggestion"};
    // code -> {description, days valid from server start}
    private final String[][] coupons = {{"FIRSTRIDE", "Your first shared ride at half the fare", "30"},
            {"SHARE20", "20% off your next five rides", "60"}, {"OFFICE50", "Rs 50 off your next ride to office", "15"}};

    public ApiServer(int port, String mqttUri) {
        this.port = port;
        this.notifier = new Notifier(mqttUri, "peltato-api-server-" + Long.toHexString(startedAt));
        this.rides = new RideBook(this);
        for (String name : new String[]{"Acme Software", "Globex Consulting", "Initech Services", "Umbrella Health", "Stark Industries"}) {
            organisations.add(name);
        }
        for (String name : new String[]{"Software Engineer", "Senior Software Engineer", "Team Lead", "Project Manager",
                "Product Manager", "Business Analyst", "Designer", "Consultant", "Director"}) {
            designations.add(name);
        }
        route(AppUtils.loginPath, this::login, true);
        route(AppUtils.userCarPath, this::cars, false);
        route(AppUtils.addCarPath, this::addCar, false);
        route(AppUtils.addGcmIdPath, this::addGcmId, false);
        route(AppUtils.tutListPath, this::tutorials, false);
        route(AppUtils.userDesignationUpdatePath, this::updateDesignation, false);
        route(AppUtils.userOrganisationUpdatePath, this::updateOrganisation, false);
        route(AppUtils.organisationPath, this::searchOrganisations, false);
        route(AppUtils.designationPath, this::searchDesignations, false);
        route(AppUtils.sendValidationPath, this::sendValidation, false);
        route(AppUtils.validatePath, this::validate, false);
        route(AppUtils.generateLoginOtpPath, this::paytmOtp, true);
        route(AppUtils.validateLoginOtpPath, this::paytmValidate, false);
        route(AppUtils.walletBalancePath, this::walletBalance, false);
        route(AppUtils.registerNewRidePath, rides::register, false);
        route(AppUtils.addRecurringRidePath, rides::addRecurring, false);
        route(AppUtils.resumeRecurringRidePath, rides::resume, false);
        route(AppUtils.listRidesPath, rides::list, false);
        route(AppUtils.editRidePath, rides::edit, false);
        route(AppUtils.sendRequestPath, rides::sendRequest, false);
        route(AppUtils.postRideStatusPath, rides::postStatus, false);
        route(AppUtils.startRidePath, rides::startRide, false);
        route(AppUtils.finishOffererRidePath, rides::finishOffererRide, false);
        route(AppUtils.rateRidePath, rides::rate, false);
        route(AppUtils.getTripDetailsPath.replace("?", ""), rides::tripPage, true);
        route(AppUtils.initRiderPaymentPath, rides::initPayment, false);
        route(AppUtils.validateRiderPaymentPath, rides::validatePayment, false);
        route(AppUtils.paymentMadePath, rides::paymentsMade, false);
        route(AppUtils.paymentReceivedPath, rides::paymentsReceived, false);
        route(AppUtils.couponValidatePath, this::applyCoupon, false);
        route(AppUtils.chatListPath, this::chatList, false);
        route(AppUtils.initChatPath, this::initChat, false);
        route(AppUtils.friendStateUpdatePath, this::updateFriendState, false);
        route(AppUtils.inviteSendPath, this::sendInvite, false);
        route(AppUtils.friendRequestPath, this::requestInvite, false);
        route(AppUtils.requestedInvitePath, this::requestedInvites, false);
        route(AppUtils.inviteActionPath, this::inviteAction, false);
        route(AppUtils.sosContactPath, this::sosContact, false);
        route(AppUtils.sosContactActionPath, this::sosAlert, false);
        route(AppUtils.userCoordinatesDataPath, this::userCoordinates, false);
        route(AppUtils.feedbackTypePath, this::feedbackTypes, false);
        route(AppUtils.userFeedbackPath, this::submitFeedback, false);
        route(AppUtils.websiteDataPath, this::websiteData, true);
        route("ratecard", this::rateCard, true);
        // The Directions service: the start and the tests set peltato.directionsUrl to getBaseUrl().
        route("json", this::directions, true);
    }

    // ---- start and stop ----

    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        notifier.close();
    }

    /** The base URL the app's paths are appended to, ending in '/'. */
    public String getBaseUrl() {
        InetSocketAddress address = http.getAddress();
        String host = address.getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + address.getPort() + "/";
    }

    // ---- test-only calls ----

    /** Billing switch for tests: only a test's own call makes Paytm verify and payments go through. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The last code the server sent to this e-mail address or phone number, or null. */
    public synchronized String codeSentTo(String address) {
        return codes.get(address.trim().toLowerCase(Locale.ROOT));
    }

    /** A user known to the server (created when new, with a session token under "longaccess"); the record is live. */
    public synchronized JSONObject addUser(String id, String name) {
        JSONObject u = users.get(id);
        if (u != null) {
            return u;
        }
        u = new JSONObject();
        try {
            u.put("userid", id).put("longaccess", newToken()).put("name", name)
                    .put("fbprofilepicture", (http == null ? "" : getBaseUrl()) + "img/user-" + id + ".png");
            for (String key : new String[]{"gender", "phonenumber", "email", "birthday", "officialemail", "orgname",
                    "designation", "changedOfficialEmail", "changedEmail"}) {
                u.put(key, "");
            }
            for (String key : new String[]{"isphonenumbervalidated", "isemailvalidated", "isofficialemailvalidated",
                    "isDataSynced", "isCarAdded", "isprofilescreenvalidated", "isSOSContactAdded", "seenlandingscreen", "isactive"}) {
                u.put(key, 0);
            }
            u.put("inviteCount", startInvites).put("cars", new JSONArray()).put("ratingUp", 0).put("ratingCount", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        users.put(id, u);
        return u;
    }

    // ---- plumbing ----

    private void route(String path, Handler handler, boolean openToAll) {
        routes.put(path, handler);
        if (openToAll) {
            open.add(path);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object out;
        synchronized (this) {
            try {
                String path = exchange.getRequestURI().getPath().substring(1);
                Handler handler = path.startsWith("img/") ? this::image : routes.get(path);
                JSONObject user = caller(exchange.getRequestHeaders().getFirst("Authorization"));
                if (handler == null) {
                    status = 404;
                    out = reply(1, "Unknown path " + path);
                } else if (user == null && !open.contains(path) && !path.startsWith("img/")) {
                    status = 401;
                    out = reply(1, "Your session has expired, please log in again");
                } else {
                    out = handler.handle(new Req(path, params(exchange), user));
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                out = replyQuietly("Server error: " + e);
            }
        }
        byte[] body = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "image/png"
                : out instanceof JSONObject ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(body);
        stream.close();
    }

    private static JSONObject params(HttpExchange exchange) throws IOException, JSONException {
        JSONObject p = new JSONObject();
        addForm(p, exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && !body.isEmpty()) {
            JSONObject json = new JSONObject(body);
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                p.put(key, json.get(key));
            }
        } else {
            addForm(p, body);
        }
        return p;
    }

    private static void addForm(JSONObject p, String form) throws JSONException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** The user an Authorization header "userid:longaccess:digest" belongs to, or null. */
    private JSONObject caller(String authorization) {
        if (authorization == null) {
            return null;
        }
        String[] parts = authorization.split(":");
        JSONObject u = users.get(parts[0]);
        return u != null && parts.length > 1 && parts[1].equals(u.optString("longaccess")) ? u : null;
    }

    /** A reply with the code and the message under both names the app reads ("message", "returnMessage"). */
    static JSONObject reply(int code, String message) throws JSONException {
        return new JSONObject().put("returnCode", code).put("returnMessage", message).put("message", message);
    }

    private static JSONObject replyQuietly(String message) {
        try {
            return reply(1, message);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    /** Makes a six-digit code, keeps it for the address (e-mail or phone) and "sends" it there. */
    String sendCode(String address) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(address.trim().toLowerCase(Locale.ROOT), code);
        return code;
    }

    boolean isPaid() {
        return paid;
    }

    /** Percentage of good ratings, 0 when unrated (the app shows it as stars out of 5). */
    static int feedbackRating(JSONObject u) {
        int count = u.optInt("ratingCount");
        return count == 0 ? 0 : 100 * u.optInt("ratingUp") / count;
    }

    static boolean isEmail(String text) {
        return text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    // ---- sign-in and profile ----

    private Object login(Req r) throws JSONException {
        String id = r.s(AppUtils.userIdKey);
        String token = r.s(AppUtils.tokenKey);
        JSONObject u = users.get(id);
        if (AppUtils.shortKey.equals(r.s(AppUtils.tokenTypeKey))) {
            if (id.isEmpty() || token.isEmpty()) {
                return reply(1, "Facebook sign-in failed, please try again");
            }
            if (u == null) {
                u = addUser(id, System.getProperty("facebook.name", ""));
                String email = System.getProperty("facebook.email", "");
                u.put("email", email).put("isemailvalidated", email.isEmpty() ? 0 : 1)
                        .put("gender", System.getProperty("facebook.gender", ""))
                        .put("birthday", System.getProperty("facebook.birthday", ""));
            }
            u.put("longaccess", newToken());
        } else if (u == null || token.isEmpty() || !token.equals(u.optString("longaccess"))) {
            return reply(1, "Your session has expired, please log in again");
        }
        JSONObject reply = reply(0, "Welcome " + u.optString("name"));
        for (String key : loginKeys) {
            reply.put(key, u.get(key));
        }
        int versionCode = Integer.parseInt("0" + r.s(AppUtils.versionCodeKey).replaceAll("\\D", ""));
        reply.put("versionAction", versionCode < minVersionCode ? "forceUpdate" : "")
                .put("isPaymentPending", rides.paymentPending(id) ? 1 : 0)
                .put("friendCount", buddies(id).size())
                .put("requestInviteCount", requestsTo(id).size())
                // 2: waiting for the organisation e-mail to be verified (or an invite); 0: nothing pending
                .put("adminInviteStatus", u.getInt("isactive") == 0 && u.getInt("isprofilescreenvalidated") == 1 ? 2 : 0)
                .put("userrides", rides.userRides(id));
        return reply;
    }

    private Object cars(Req r) throws JSONException {
        return new JSONObject().put("objects", r.user.getJSONArray("cars"));
    }

    private Object addCar(Req r) throws JSONException {
        String plate = r.s(AppUtils.carLicensePlateNoKey).toUpperCase(Locale.ROOT);
        if (plate.isEmpty() || r.s(AppUtils.carModelIdKey).isEmpty()) {
            return reply(1, "Please enter the car model and number");
        }
        JSONArray cars = new JSONArray();
        JSONArray old = r.user.getJSONArray("cars");
        for (int i = 0; i < old.length(); i++) {
            if (!old.getJSONObject(i).getString("carlicenseplateno").equals(plate)) {
                cars.put(old.getJSONObject(i));
            }
        }
        cars.put(new JSONObject().put("carlicenseplateno", plate).put("carmodelid", r.s(AppUtils.carModelIdKey))
                .put("colorid", r.s(AppUtils.colorIdKey)));
        r.user.put("cars", cars).put("isCarAdded", 1);
        return reply(0, "Car details saved");
    }

    private Object addGcmId(Req r) throws JSONException {
        if (r.s(AppUtils.gcmIdKey).isEmpty()) {
            return reply(1, "No GCM id given");
        }
        r.user.put("gcmid", r.s(AppUtils.gcmIdKey));
        return reply(0, "GCM id saved");
    }

    private Object updateDesignation(Req r) throws JSONException {
        String designation = r.s(AppUtils.designationField);
        if (designation.isEmpty()) {
            return reply(1, "Please enter your designation");
        }
        designations.add(designation);
        r.user.put("designation", designation);
        return reply(0, "Designation updated");
    }

    private Object updateOrganisation(Req r) throws JSONException {
        String organisation = r.s(AppUtils.orgNameField);
        String officialEmail = r.s(AppUtils.emailField).toLowerCase(Locale.ROOT);
        String personalEmail = r.s(AppUtils.personalEmailKey).toLowerCase(Locale.ROOT);
        if (organisation.isEmpty()) {
            return reply(1, "Please enter your organisation");
        }
        if (!officialEmail.isEmpty() && !isEmail(officialEmail)) {
            return reply(1, "Please enter a valid official e-mail");
        }
        organisations.add(organisation);
        r.user.put("orgname", organisation).put("isprofilescreenvalidated", 1);
        if (!r.s(AppUtils.designationField).isEmpty()) {
            designations.add(r.s(AppUtils.designationField));
            r.user.put("designation", r.s(AppUtils.designationField));
        }
        if (isEmail(personalEmail) && !personalEmail.equals(r.user.getString("email"))) {
            r.user.put("email", personalEmail).put("isemailvalidated", 0);
        }
        if (officialEmail.isEmpty()) {
            return reply(0, "Details saved");
        }
        r.user.put("changedOfficialEmail", officialEmail);
        sendCode(officialEmail);
        return reply(0, "Details saved. A verification code has been sent to " + officialEmail);
    }

    private Object searchOrganisations(Req r) throws JSONException {
        return search(organisations, r.s(AppUtils.orgNameStartsWithKey), "orgname");
    }

    private Object searchDesignations(Req r) throws JSONException {
        return search(designations, r.s(AppUtils.designationStartsWithKey), "designation");
    }

    private static JSONObject search(Set<String> names, String prefix, String field) throws JSONException {
        JSONArray objects = new JSONArray();
        for (String name : names) {
            if (name.toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT)) && objects.length() < 20) {
                objects.put(new JSONObject().put(field, name));
            }
        }
        return new JSONObject().put("objects", objects).put("meta", new JSONObject().put("total_count", objects.length()));
    }

    // ---- e-mail validation ----

    private Object sendValidation(Req r) throws JSONException {
        String address = r.s(AppUtils.validationValueKey).toLowerCase(Locale.ROOT);
        boolean official = AppUtils.officialEmailKey.equals(r.s(AppUtils.validationForKey));
        if (!AppUtils.emailKey.equals(r.s(AppUtils.validationTypeKey)) || !isEmail(address)) {
            return reply(1, "Please enter a valid e-mail address");
        }
        r.user.put(official ? "changedOfficialEmail" : "changedEmail", address);
        sendCode(address);
        return reply(0, "A verification code has been sent to " + address);
    }

    private Object validate(Req r) throws JSONException {
        boolean official = AppUtils.officialEmailKey.equals(r.s(AppUtils.validationForKey));
        String pending = r.user.getString(official ? "changedOfficialEmail" : "changedEmail");
        if (pending.isEmpty()) {
            return reply(1, "No e-mail is waiting to be verified");
        }
        if (!r.s(AppUtils.otpKey).equals(codes.get(pending))) {
            return reply(1, "The verification code is not right");
        }
        codes.remove(pending);
        if (official) {
            // A verified organisation e-mail makes the user a member.
            r.user.put("officialemail", pending).put("changedOfficialEmail", "").put("isofficialemailvalidated", 1).put("isactive", 1);
        } else {
            r.user.put("email", pending).put("changedEmail", "").put("isemailvalidated", 1);
        }
        return reply(0, pending + " is verified");
    }

    // ---- Paytm (billing: not verified unless a test set paid) ----

    private Object paytmOtp(Req r) throws JSONException {
        String phone = r.s(AppUtils.phoneKey).replaceAll("[^0-9+]", "");
        if (phone.length() < 10) {
            return reply(1, "Please enter a valid phone number");
        }
        if (!paid) {
            return reply(1, "Paytm could not verify a wallet for " + phone);
        }
        if (r.user != null) {
            r.user.put("pendingPhone", phone);
        }
        sendCode(phone);
        return reply(0, "An OTP has been sent to " + phone).put("has_personal_invite", invited(phone) ? 1 : 0);
    }

    private Object paytmValidate(Req r) throws JSONException {
        String phone = r.user.optString("pendingPhone");
        if (!paid) {
            return reply(1, "Paytm wallet not verified").put("isactive", r.user.getInt("isactive"));
        }
        if (phone.isEmpty() || !r.s(AppUtils.otpKey).equals(codes.get(phone))) {
            return reply(1, "The OTP is not right").put("isactive", r.user.getInt("isactive"));
        }
        codes.remove(phone);
        r.user.put("phonenumber", phone).put("isphonenumbervalidated", 1).remove("pendingPhone");
        return reply(0, "Paytm wallet linked to " + phone).put("isactive", r.user.getInt("isactive"));
    }

    private Object walletBalance(Req r) throws JSONException {
        if (!paid || r.user.getInt("isphonenumbervalidated") == 0) {
            return reply(1, "Paytm wallet not verified");
        }
        return reply(0, "Wallet balance fetched").put("walletbalance", String.format(Locale.US, "%.2f", rides.balance(r.uid())));
    }

    private Object applyCoupon(Req r) throws JSONException {
        String code = r.s(AppUtils.couponCodeKey).toUpperCase(Locale.ROOT);
        for (String[] coupon : coupons) {
            if (coupon[0].equals(code)) {
                long expiry = startedAt + Long.parseLong(coupon[2]) * 86400000L;
                if (System.currentTimeMillis() > expiry) {
                    return reply(1, "Coupon " + code + " has expired");
                }
                if (!appliedCoupons.computeIfAbsent(r.uid(), k -> new HashSet<>()).add(code)) {
                    return reply(1, "You have already applied " + code);
                }
                return reply(0, "Coupon applied").put("couponCode", code).put("description", coupon[1])
                        .put("expirydate", new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(expiry)));
            }
        }
        return reply(1, "Sorry, " + (code.isEmpty() ? "that" : code) + " is not a valid coupon code");
    }

    // ---- chats and friends ----

    /** The users this user chats with (co-riders of accepted rides and chats opened), with the mute and block flags. */
    Map<String, JSONObject> buddies(String userId) {
        return chats.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    void befriend(String a, String b) throws JSONException {
        if (!buddies(a).containsKey(b)) {
            buddies(a).put(b, new JSONObject().put("isMuted", false).put("isBlocked", false));
        }
        if (!buddies(b).containsKey(a)) {
            buddies(b).put(a, new JSONObject().put("isMuted", false).put("isBlocked", false));
        }
    }

    private Object chatList(Req r) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONObject> e : buddies(r.uid()).entrySet()) {
            JSONObject friend = users.get(e.getKey());
            list.put(new JSONObject().put("friendid", new JSONObject().put("id", e.getKey()).put("name", friend.getString("name"))
                            .put("phoneNumber", friend.getString("phonenumber")).put("fbprofilepicture", friend.getString("fbprofilepicture")))
                    .put("isMuted", e.getValue().getBoolean("isMuted")).put("isBlocked", e.getValue().getBoolean("isBlocked")));
        }
        return reply(1, "").put("chatlist", list);
    }

    private Object initChat(Req r) throws JSONException {
        String friend = r.s(AppUtils.friendIdKey);
        if (!users.containsKey(friend) || friend.equals(r.uid())) {
            return reply(0, "No such user");
        }
        befriend(r.uid(), friend);
        return reply(1, "Chat started with " + users.get(friend).getString("name"));
    }

    private Object updateFriendState(Req r) throws JSONException {
        JSONObject state = buddies(r.uid()).get(r.s(AppUtils.friendIdKey));
        if (state == null) {
            return reply(0, "You have no chat with this user");
        }
        state.put("isMuted", r.p.optBoolean(AppUtils.isMutedKey)).put("isBlocked", r.p.optBoolean(AppUtils.isBlockedKey));
        return reply(1, state.getBoolean("isBlocked") ? "User blocked" : state.getBoolean("isMuted") ? "Chat muted" : "Chat settings saved");
    }

    // ---- invites ----

    /** Whether an invite was sent to this phone from someone's contacts. */
    private boolean invited(String phone) {
        String digits = phone.replaceAll("\\D", "");
        for (JSONObject invite : invites) {
            JSONArray phones = invite.optJSONArray("phone");
            for (int i = 0; phones != null && i < phones.length(); i++) {
                String other = phones.optString(i).replaceAll("\\D", "");
                if (other.length() >= 10 && digits.length() >= 10
                        && other.substring(other.length() - 10).equals(digits.substring(digits.length() - 10))) {
                    return true;
                }
            }
        }
        return false;
    }

    private Object sendInvite(Req r) throws JSONException {
        JSONObject contact;
        try {
            contact = new JSONObject(r.s(AppUtils.contactKey));
        } catch (JSONException e) {
            return reply(1, "The contact could not be read");
        }
        JSONArray phones = contact.optJSONArray("phone");
        if (phones == null || phones.length() == 0) {
            return reply(1, contact.optString("name") + " has no phone number");
        }
        invites.add(contact.put("from", r.uid()));
        return reply(0, "Invite sent to " + contact.optString("name"));
    }

    private List<JSONObject> requestsTo(String userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject request : inviteRequests) {
            if (request.optString("to").equals(userId) && request.optString("status").equals("pending")) {
                list.add(request);
            }
        }
        return list;
    }

    /** Asks the member with this phone number to invite the caller. */
    private Object requestInvite(Req r) throws JSONException {
        String digits = r.s(AppUtils.phoneKey).replaceAll("\\D", "");
        for (JSONObject u : users.values()) {
            String phone = u.getString("phonenumber").replaceAll("\\D", "");
            if (!digits.isEmpty() && !phone.isEmpty() && (phone.endsWith(digits) || digits.endsWith(phone)) && u != r.user) {
                for (JSONObject request : requestsTo(u.getString("userid"))) {
                    if (request.getString("from").equals(r.uid())) {
                        return reply(0, "You have already asked " + u.getString("name"));
                    }
                }
                inviteRequests.add(new JSONObject().put(AppUtils.idKey, nextId++).put("from", r.uid())
                        .put("to", u.getString("userid")).put("status", "pending"));
                return reply(0, "Invite requested from " + u.getString("name"));
            }
        }
        return reply(1, "No Peltato member has this number");
    }

    private Object requestedInvites(Req r) throws JSONException {
        List<JSONObject> pending = requestsTo(r.uid());
        int offset = Math.max(0, r.p.optInt("offset", 0));
        int limit = Math.max(1, r.p.optInt("limit", 20));
        JSONArray objects = new JSONArray();
        for (int i = offset; i < Math.min(pending.size(), offset + limit); i++) {
            JSONObject from = users.get(pending.get(i).getString("from"));
            objects.put(new JSONObject().put(AppUtils.idParamKey, String.valueOf(pending.get(i).getInt(AppUtils.idKey)))
                    .put(AppUtils.inviteeNameKey, from.getString("name")).put(AppUtils.inviteePhoneKey, from.getString("phonenumber"))
                    .put(AppUtils.fbProfilePictureKey, from.getString("fbprofilepicture")));
        }
        JSONObject meta = new JSONObject().put("total_count", pending.size()).put("offset", offset).put("limit", limit);
        if (offset + limit < pending.size()) {
            meta.put("next", "/" + AppUtils.requestedInvitePath + "?offset=" + (offset + limit) + "&limit=" + limit);
        }
        return new JSONObject().put("objects", objects).put("meta", meta);
    }

    private Object inviteAction(Req r) throws JSONException {
        String action = r.s(AppUtils.actionKey);
        for (JSONObject request : requestsTo(r.uid())) {
            if (String.valueOf(request.getInt(AppUtils.idKey)).equals(r.s(AppUtils.requestIdKey))) {
                JSONObject from = users.get(request.getString("from"));
                if (action.equalsIgnoreCase("reject")) {
                    request.put("status", "rejected");
                    return reply(0, "Request from " + from.getString("name") + " declined");
                }
                if (!action.equalsIgnoreCase("accept")) {
                    return reply(1, "Unknown action " + action);
                }
                if (r.user.getInt("inviteCount") <= 0) {
                    return reply(1, "You have no invites left");
                }
                request.put("status", "accepted");
                r.user.put("inviteCount", r.user.getInt("inviteCount") - 1);
                from.put("isactive", 1);
                return reply(0, from.getString("name") + " is now on Peltato");
            }
        }
        return reply(1, "This invite request is no longer pending");
    }

    // ---- SOS ----

    private Object sosContact(Req r) throws JSONException {
        JSONArray contacts = sosContacts.computeIfAbsent(r.uid(), k -> new JSONArray());
        if (r.s(AppUtils.contactNameKey).isEmpty() && r.s(AppUtils.numberKey).isEmpty()) {
            return new JSONObject().put("objects", contacts);
        }
        if (r.s(AppUtils.numberKey).replaceAll("\\D", "").isEmpty()) {
            return reply(1, "The contact has no phone number");
        }
        for (int i = 0; i < contacts.length(); i++) {
            if (String.valueOf(contacts.getJSONObject(i).getInt(AppUtils.idKey)).equals(r.s(AppUtils.deleteIdKey))) {
                contacts.getJSONObject(i).put(AppUtils.isActiveKey, 0);
            }
        }
        JSONObject contact = new JSONObject().put(AppUtils.idKey, nextId++).put(AppUtils.contactNameKey, r.s(AppUtils.contactNameKey))
                .put(AppUtils.numberKey, r.s(AppUtils.numberKey)).put(AppUtils.imgUriKey, r.s(AppUtils.imgUriKey)).put(AppUtils.isActiveKey, 1);
        contacts.put(contact);
        r.user.put("isSOSContactAdded", 1);
        return reply(0, contact.getString(AppUtils.contactNameKey) + " is added to your SOS contacts")
                .put(AppUtils.contactNameKey, contact.getString(AppUtils.contactNameKey)).put(AppUtils.idKey, contact.getInt(AppUtils.idKey));
    }

    private Object sosAlert(Req r) throws JSONException {
        List<String> names = new ArrayList<>();
        JSONArray contacts = sosContacts.computeIfAbsent(r.uid(), k -> new JSONArray());
        for (int i = 0; i < contacts.length(); i++) {
            if (contacts.getJSONObject(i).getInt(AppUtils.isActiveKey) == 1) {
                names.add(contacts.getJSONObject(i).getString(AppUtils.contactNameKey));
            }
        }
        if (names.isEmpty()) {
            return reply(1, "Add an SOS contact first");
        }
        sosAlerts.add(new JSONObject().put("userid", r.uid()).put("tripid", r.s(AppUtils.tripIdKey))
                .put("latitude", r.s(AppUtils.latitudeKey)).put("longitude", r.s(AppUtils.longitudeKey))
                .put("time", System.currentTimeMillis()).put("contacts", new JSONArray(names)));
        return reply(0, "Your location has been sent to " + String.join(", ", names));
    }

    private Object userCoordinates(Req r) throws JSONException {
        JSONArray track = r.user.optJSONArray("track");
        if (track == null) {
            r.user.put("track", track = new JSONArray());
        }
        int stored = 0;
        for (String record : r.s(AppUtils.userCoordinatesDataKey).split("\\|")) {
            String[] f = record.trim().split("\\s*,\\s*");
            if (f.length < 5) {
                continue;
            }
            try {
                track.put(new JSONObject().put("latitude", Double.parseDouble(f[0])).put("longitude", Double.parseDouble(f[1]))
                        .put("accuracy", Double.parseDouble(f[2])).put("speed", Double.parseDouble(f[3])).put("time", f[4]));
                stored++;
            } catch (NumberFormatException e) {
                return reply(1, "Bad location record: " + record.trim());
            }
        }
        return reply(0, stored + " locations stored");
    }

    // ---- help, content ----

    private Object feedbackTypes(Req r) throws JSONException {
        JSONArray objects = new JSONArray();
        for (int i = 0; i < feedbackTypes.length; i++) {
            objects.put(new JSONObject().put("feedbacktypeid", i + 1).put("category", feedbackTypes[i]));
        }
        return new JSONObject().put("objects", objects).put("meta", new JSONObject().put("total_count", objects.length()));
    }

    private Object submitFeedback(Req r) throws JSONException {
        int type = r.p.optInt(AppUtils.feedbackTypeKey, 0);
        if (type < 1 || type > feedbackTypes.length || r.s(AppUtils.commentsKey).isEmpty()) {
            return reply(1, "Please pick a feedback type and write a comment");
        }
        String email = r.user.getString("officialemail").isEmpty() ? r.user.getString("email") : r.user.getString("officialemail");
        feedback.add(new JSONObject().put("userid", r.uid()).put("category", feedbackTypes[type - 1])
                .put("comments", r.s(AppUtils.commentsKey)).put("time", System.currentTimeMillis()));
        return reply(0, "Thanks for your feedback").put("email", email);
    }

    private Object tutorials(Req r) throws JSONException {
        String[][] items = {{"Seeker", "Find a ride: pick where you start and where you go, choose a time and request a matching offer."},
                {"Offerer", "Offer a ride: draw your route, set the seats and accept the co-riders who ask."},
                {"Payments", "Pay your share from your Paytm wallet when the ride is over."},
                {"Safety", "Add SOS contacts; one tap shares your location with them during a ride."}};
        JSONArray list = new JSONArray();
        for (String[] item : items) {
            JSONArray images = new JSONArray();
            for (int i = 1; i <= 2; i++) {
                images.put(new JSONObject().put("image", getBaseUrl() + "img/tutorial-" + item[0].toLowerCase(Locale.ROOT) + "-" + i + ".png"));
            }
            list.put(new JSONObject().put("tutitem", item[0]).put("tutdesc", item[1]).put("tutimg", images));
        }
        return reply(0, "").put("tutlist", list);
    }

    private Object websiteData(Req r) {
        if (AppUtils.policyKey.equals(r.s(AppUtils.nameKey))) {
            return "<html><body><h2>Privacy policy</h2><p>Peltato keeps your Facebook profile, organisation, e-mail "
                    + "addresses, phone number, rides and the locations you share during a ride, to match you with "
                    + "co-riders and keep trips safe. Co-riders see your name, picture, organisation and, once a ride "
                    + "is accepted, your phone number. SOS contacts get your location only when you raise an alert.</p></body></html>";
        }
        if (AppUtils.termsKey.equals(r.s(AppUtils.nameKey))) {
            return "<html><body><h2>Terms and conditions</h2><p>Peltato connects colleagues who share rides. Riders pay "
                    + "the offerer the fare shown for the ride (Rs " + RideBook.ratePerKm + " a km) through Paytm. Be on time, "
                    + "cancel early when plans change, and rate your co-riders honestly.</p></body></html>";
        }
        return "";
    }

    private Object rateCard(Req r) {
        return "<html><body><h2>Rate card</h2><table><tr><td>Shared ride</td><td>Rs " + RideBook.ratePerKm
                + " a km of your own trip</td></tr><tr><td>Seeker with seeker</td><td>split the cab fare</td></tr>"
                + "<tr><td>Assumed speed</td><td>" + Directions.speedKmh + " km an hour</td></tr></table></body></html>";
    }

    private Object directions(Req r) throws JSONException {
        return Directions.route(r.s("origin"), r.s("destination"), r.p.optBoolean("alternatives"));
    }

    /** A plain solid placeholder picture, its colour taken from its name. */
    private Object image(Req r) throws IOException {
        BufferedImage picture = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = picture.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((r.path.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        return png.toByteArray();
    }
}
