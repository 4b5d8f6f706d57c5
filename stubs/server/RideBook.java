/* Part of the stand-in for Peltato's API server (not the real one): rides, recurring rides and their
   instances for the next week, matches computed from the stored rides (an offer against a seek, or two
   seeks, whose starts and ends each lie within nearMeters and whose start times lie within windowSeconds),
   the request / accept / start / finish / rate steps of a trip changing the rides' and the match's status
   and telling the other party over MQTT (the "type" messages model.PushNotifier handles), and payments,
   which go through only after a test called ApiServer.setPaid(true). */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import in.co.peltato.common.AppUtils;

final class RideBook {
    static final double ratePerKm = 4.0;
    static final double nearMeters = 3000;
    static final long windowSeconds = 3600;
    private static final List<String> statusOrder = Arrays.asList(AppUtils.statusNew, AppUtils.statusRequested,
            AppUtils.statusAccepted, AppUtils.statusOnboarded, AppUtils.statusFinished, AppUtils.statusPaid);
    private static final String[] days = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
    // Fields a new ride or recurring ride takes over from the request under the same names.
    private static final String[] rideKeys = {AppUtils.sourceAddressKey, AppUtils.destinationAddressKey, AppUtils.pickupPointKey,
            AppUtils.dropoffPointKey, AppUtils.roleKey, AppUtils.interCityKey, AppUtils.offererPolylineKey, AppUtils.offererRideTypeKey,
            AppUtils.offererCarNameKey, AppUtils.offererCarNumberKey, AppUtils.offererCarColorKey, AppUtils.offererDistanceKey};

    private final ApiServer server;
    private final Map<String, JSONObject> rides = new LinkedHashMap<>();
    private final Map<String, JSONObject> recurring = new LinkedHashMap<>();
    private final Map<String, JSONObject> pairs = new HashMap<>();
    private final List<JSONObject> payments = new ArrayList<>();
    private int seq;

    RideBook(ApiServer server) {
        this.server = server;
    }

    // ---- handlers ----

    Object register(ApiServer.Req r) throws JSONException {
        long start;
        try {
            start = Long.parseLong(r.s(AppUtils.rideStartTimeKey));
        } catch (NumberFormatException e) {
            return ApiServer.reply(0, "Please pick the time of the ride");
        }
        if (point(r.p, AppUtils.pickupPointKey) == null || point(r.p, AppUtils.dropoffPointKey) == null) {
            return ApiServer.reply(0, "Please pick where the ride starts and ends");
        }
        JSONObject ride = newRide(r.user, r.p, start, "", "");
        tellMatches(ride);
        return ApiServer.reply(1, "Your ride has been posted").put("userrides", userRides(r.uid()));
    }

    Object addRecurring(ApiServer.Req r) throws JSONException {
        JSONArray chosen = r.p.optJSONArray(AppUtils.recurringDaysKey);
        int time = r.p.optInt(AppUtils.rideStartTimeKey, -1);
        if (point(r.p, AppUtils.pickupPointKey) == null || point(r.p, AppUtils.dropoffPointKey) == null) {
            return ApiServer.reply(0, "Please pick where the ride starts and ends");
        }
        if (chosen == null || chosen.length() == 0 || time < 0 || time >= 86400) {
            return ApiServer.reply(0, "Please pick the days and the time of the ride");
        }
        JSONObject rec = new JSONObject();
        for (String key : rideKeys) {
            if (r.p.has(key)) {
                rec.put(key, r.p.get(key));
            }
        }
        rec.put("_id", "rec" + (++seq)).put("userid", r.uid()).put(AppUtils.rideStartTimeKey, time)
                .put("timezonediff", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000)
                .put(AppUtils.recurringDaysKey, chosen).put(AppUtils.capacityKey, r.p.optInt(AppUtils.capacityKey, 1))
                .put("isSnoozed", false).put(AppUtils.sourceAddressNameKey, r.s(AppUtils.sourceAddressNameKey))
                .put(AppUtils.destinationAddressNameKey, r.s(AppUtils.destinationAddressNameKey)).put("skip", new JSONArray());
        recurring.put(rec.getString("_id"), rec);
        for (JSONObject ride : topUp(rec)) {
            tellMatches(ride);
        }
        return ApiServer.reply(1, "Your ride is saved for " + join(chosen)).put("userrides", userRides(r.uid()));
    }

    Object resume(ApiServer.Req r) throws JSONException {
        JSONObject rec = recurring.get(r.s(AppUtils.recurringRideIdKey));
        if (rec == null || !rec.getString("userid").equals(r.uid()) || rec.optBoolean("deleted")) {
            return ApiServer.reply(0, "Ride not found");
        }
        rec.put("isSnoozed", false);
        for (JSONObject ride : topUp(rec)) {
            tellMatches(ride);
        }
        return ApiServer.reply(1, "Your ride is back on").put("userrides", userRides(r.uid()));
    }

    Object list(ApiServer.Req r) throws JSONException {
        return ApiServer.reply(1, "").put("userrides", userRides(r.uid()));
    }

    Object edit(ApiServer.Req r) throws JSONException {
        JSONObject ride = own(r, AppUtils.rideRequestIdKey);
        if (ride == null || ride.getString("status").equals(AppUtils.statusCancelled)) {
            return ApiServer.reply(0, "Ride not found");
        }
        JSONObject rec = recurring.get(ride.getString(AppUtils.recurringRideIdKey));
        boolean future = r.p.optBoolean(AppUtils.forFutureInstancesKey);
        long now = System.currentTimeMillis() / 1000;
        String action = r.s(AppUtils.actionKey);
        String message;
        if (action.equals("mute")) {
            if (rec == null) {
                return ApiServer.reply(0, "Only a recurring ride can be muted");
            }
            rec.put("isSnoozed", true);
            for (JSONObject instance : instances(rec)) {
                if (instance.getLong("start") > now && statusOrder.indexOf(instance.getString("status")) < 2) {
                    cancel(instance);
                }
            }
            message = "Your ride is muted";
        } else if (action.equals("delete")) {
            cancel(ride);
            if (rec != null && future) {
                rec.put("deleted", true);
                for (JSONObject instance : instances(rec)) {
                    if (instance.getLong("start") > now) {
                        cancel(instance);
                    }
                }
            } else if (rec != null) {
                rec.getJSONArray("skip").put(ride.getString("date"));
            }
            message = "Your ride is deleted";
        } else if (action.equals("edittime")) {
            long time = r.p.optLong(AppUtils.timeKey, -1);
            if (time < 0) {
                return ApiServer.reply(0, "Please pick a time");
            }
            if (!future) {
                setStart(ride, time / 1000);
            } else if (rec == null) {
                setStart(ride, midnight(ride.getLong("start")) + time);
            } else {
                rec.put(AppUtils.rideStartTimeKey, time);
                for (JSONObject instance : instances(rec)) {
                    if (instance.getLong("start") > now) {
                        setStart(instance, midnight(instance.getLong("start")) + time);
                    }
                }
            }
            message = "The ride time is changed";
        } else {
            return ApiServer.reply(0, "Unknown action " + action);
        }
        return ApiServer.reply(1, message).put("userrides", userRides(r.uid()));
    }

    Object sendRequest(ApiServer.Req r) throws JSONException {
        JSONObject mine = own(r, AppUtils.myRideRequestIdKey);
        JSONObject other = rides.get(r.s(AppUtils.reqRideRequestIdKey));
        if (mine == null || other == null || !canMatch(mine, other) || !active(other)) {
            return ApiServer.reply(0, "Ride not found");
        }
        if (!pairStatus(mine, other).equals(AppUtils.statusNew)) {
            return ApiServer.reply(0, "This ride has already been requested");
        }
        pairs.put(pairKey(mine, other), new JSONObject().put("status", AppUtils.statusRequested).put("requestedBy", r.uid())
                .put("ratedBy", new JSONArray()));
        raise(mine, AppUtils.statusRequested);
        raise(other, AppUtils.statusRequested);
        tell(other, mine, "requestride");
        return ApiServer.reply(1, "Ride requested from " + owner(other).getString("name")).put("rideresponsedata", data(mine, other));
    }

    Object postStatus(ApiServer.Req r) throws JSONException {
        JSONObject mine = own(r, AppUtils.myRideRequestIdKey);
        JSONObject other = rides.get(r.s(AppUtils.reqRideRequestIdKey));
        JSONObject pair = mine == null || other == null ? null : pairs.get(pairKey(mine, other));
        String wanted = r.s(AppUtils.rideStatusKey);
        if (pair == null) {
            return ApiServer.reply(0, "Ride not found");
        }
        String current = pair.getString("status");
        String message;
        if (wanted.equals(AppUtils.statusAccepted) || wanted.equals(AppUtils.statusRejected)) {
            if (!current.equals(AppUtils.statusRequested) || pair.getString("requestedBy").equals(r.uid())) {
                return ApiServer.reply(0, "There is no request to answer");
            }
            JSONObject offerer = isOfferer(mine) ? mine : isOfferer(other) ? other : null;
            if (wanted.equals(AppUtils.statusAccepted) && offerer != null && partners(offerer, AppUtils.statusAccepted, AppUtils.statusOnboarded).size() >= offerer.getInt(AppUtils.capacityKey)) {
                return ApiServer.reply(0, "No seats are left in this ride");
            }
            pair.put("status", wanted);
            if (wanted.equals(AppUtils.statusAccepted)) {
                raise(mine, wanted);
                raise(other, wanted);
                server.befriend(mine.getString("userid"), other.getString("userid"));
            }
            message = wanted.equals(AppUtils.statusAccepted) ? "Ride accepted" : "Request declined";
        } else if (wanted.equals(AppUtils.statusOnboarded)) {
            if (!current.equals(AppUtils.statusAccepted)) {
                return ApiServer.reply(0, "This ride has not been accepted");
            }
            pair.put("status", wanted);
            raise(mine, wanted);
            raise(other, wanted);
            message = "Trip started";
        } else if (wanted.equals(AppUtils.statusFinished)) {
            if (!current.equals(AppUtils.statusAccepted) && !current.equals(AppUtils.statusOnboarded)) {
                return ApiServer.reply(0, "This trip has not started");
            }
            pair.put("status", wanted);
            for (JSONObject ride : new JSONObject[]{mine, other}) {
                if (!isOfferer(ride)) {
                    raise(ride, wanted);
                }
            }
            message = "Ride finished";
        } else if (wanted.equals(AppUtils.statusCancelled)) {
            pair.put("status", wanted);
            message = "Ride cancelled";
        } else {
            return ApiServer.reply(0, "Unknown ride status " + wanted);
        }
        tell(other, mine, "postridestatus");
        return ApiServer.reply(1, message).put("rideresponsedata", data(mine, other));
    }

    Object startRide(ApiServer.Req r) throws JSONException {
        JSONObject mine = own(r, AppUtils.myRideRequestIdKey);
        if (mine == null || !isOfferer(mine)) {
            return ApiServer.reply(0, "Ride not found");
        }
        List<JSONObject> riders = partners(mine, AppUtils.statusAccepted, AppUtils.statusOnboarded);
        if (riders.isEmpty()) {
            return ApiServer.reply(0, "No co-rider has been accepted yet");
        }
        raise(mine, AppUtils.statusOnboarded);
        for (JSONObject rider : riders) {
            tell(rider, mine, "offererstarted");
        }
        return ApiServer.reply(1, "Trip started").put("rideresponsedata", data(mine, null));
    }

    Object finishOffererRide(ApiServer.Req r) throws JSONException {
        JSONObject mine = own(r, AppUtils.myRideRequestIdKey);
        if (mine == null || !isOfferer(mine)) {
            return ApiServer.reply(0, "Ride not found");
        }
        raise(mine, AppUtils.statusFinished);
        for (JSONObject rider : partners(mine, AppUtils.statusAccepted, AppUtils.statusOnboarded)) {
            pairs.get(pairKey(mine, rider)).put("status", AppUtils.statusFinished);
            raise(rider, AppUtils.statusFinished);
            tell(rider, mine, "postridestatus");
        }
        return ApiServer.reply(1, "Trip ended").put("userrides", userRides(r.uid()));
    }

    Object rate(ApiServer.Req r) throws JSONException {
        JSONObject mine = own(r, AppUtils.myRideRequestIdKey);
        JSONObject other = rides.get(r.s(AppUtils.reqRideRequestIdKey));
        JSONObject pair = mine == null || other == null ? null : pairs.get(pairKey(mine, other));
        if (pair == null || statusOrder.indexOf(pair.getString("status")) < statusOrder.indexOf(AppUtils.statusFinished)) {
            return ApiServer.reply(0, "Only a finished ride can be rated");
        }
        if (!rated(pair, r.uid())) {
            pair.getJSONArray("ratedBy").put(r.uid());
            JSONObject rated = owner(other);
            rated.put("ratingCount", rated.getInt("ratingCount") + 1)
                    .put("ratingUp", rated.getInt("ratingUp") + ("1".equals(r.s(AppUtils.ratingKey)) ? 1 : 0));
        }
        boolean all = true;
        for (JSONObject partner : partners(mine, AppUtils.statusFinished, AppUtils.statusPaid)) {
            all &= rated(pairs.get(pairKey(mine, partner)), r.uid());
        }
        mine.put("done", all);
        return ApiServer.reply(1, "Thanks for rating " + owner(other).getString("name"));
    }

    Object initPayment(ApiServer.Req r) throws JSONException {
        JSONObject mine = own(r, AppUtils.myRideRequestIdKey);
        JSONObject other = mine == null ? null : finishedPartner(mine);
        if (other == null) {
            return ApiServer.reply(0, "There is no finished ride to pay for");
        }
        if (!server.isPaid() || r.user.getInt("isphonenumbervalidated") == 0) {
            return ApiServer.reply(0, "Payment not verified: your Paytm wallet is not linked");
        }
        server.sendCode(r.user.getString("phonenumber"));
        return ApiServer.reply(1, "An OTP has been sent to " + r.user.getString("phonenumber"));
    }

    Object validatePayment(ApiServer.Req r) throws JSONException {
        JSONObject mine = own(r, AppUtils.myRideRequestIdKey);
        JSONObject other = mine == null ? null : finishedPartner(mine);
        if (other == null) {
            return ApiServer.reply(0, "There is no finished ride to pay for").put("status", "unpaid");
        }
        String phone = r.user.getString("phonenumber");
        if (!server.isPaid() || phone.isEmpty()) {
            return ApiServer.reply(0, "Payment not verified").put("status", "unpaid");
        }
        if (!r.s(AppUtils.otpKey).equals(server.codeSentTo(phone))) {
            return ApiServer.reply(0, "The OTP is not right").put("status", "unpaid");
        }
        double amount = match(mine, other).getDouble("amount");
        pairs.get(pairKey(mine, other)).put("status", AppUtils.statusPaid);
        raise(mine, AppUtils.statusPaid);
        payments.add(new JSONObject().put("payer", r.uid()).put("payee", other.getString("userid")).put("tripId", mine.getString("_id"))
                .put("amountRecieved", amount).put("updatedAt", System.currentTimeMillis()));
        server.notifier.publish(other.getString("userid"), new JSONObject().put("type", "gratification")
                .put("data", new JSONObject().put("rideresponsedata", data(other, mine))));
        return ApiServer.reply(1, "Rs " + amount + " paid to " + owner(other).getString("name"))
                .put("status", AppUtils.statusPaid).put("rideresponsedata", data(mine, other));
    }

    Object paymentsMade(ApiServer.Req r) throws JSONException {
        return paymentList(r.uid(), "payer");
    }

    Object paymentsReceived(ApiServer.Req r) throws JSONException {
        return paymentList(r.uid(), "payee");
    }

    /** The page a shared trip link opens: the trip and who rides in it. */
    Object tripPage(ApiServer.Req r) throws JSONException {
        JSONObject ride = rides.get(r.s(AppUtils.tripIdKey));
        if (ride == null || !ride.getString("userid").equals(r.s(AppUtils.userIdKey))) {
            return "<html><body><p>Trip not found</p></body></html>";
        }
        StringBuilder page = new StringBuilder("<html><body><h2>").append(html(owner(ride).getString("name"))).append("'s trip</h2><p>")
                .append(html(ride.optString(AppUtils.sourceAddressKey))).append(" to ").append(html(ride.optString(AppUtils.destinationAddressKey)))
                .append("<br>").append(html(ride.getString(AppUtils.rideStartTimeKey))).append("<br>Status: ").append(ride.getString("status")).append("</p><ul>");
        for (JSONObject partner : partners(ride, AppUtils.statusAccepted, AppUtils.statusOnboarded, AppUtils.statusFinished, AppUtils.statusPaid)) {
            JSONObject u = owner(partner);
            page.append("<li>").append(html(u.getString("name"))).append(", ").append(html(u.getString("orgname"))).append(" (")
                    .append(isOfferer(partner) ? "driving" : "riding").append(")</li>");
        }
        return page.append("</ul></body></html>").toString();
    }

    // ---- what other parts of the server ask ----

    /** Whether the user has a finished ride as a seeker that is neither paid nor rated. */
    boolean paymentPending(String userId) throws JSONException {
        for (JSONObject ride : rides.values()) {
            if (ride.getString("userid").equals(userId) && !isOfferer(ride) && !ride.optBoolean("done")
                    && ride.getString("status").equals(AppUtils.statusFinished)) {
                return true;
            }
        }
        return false;
    }

    double balance(String userId) throws JSONException {
        double balance = 0;
        for (JSONObject payment : payments) {
            balance += payment.getString("payee").equals(userId) ? payment.getDouble("amountRecieved") : 0;
            balance -= payment.getString("payer").equals(userId) ? payment.getDouble("amountRecieved") : 0;
        }
        return balance;
    }

    /** The user's rides still to do or to settle, with their matches, and the user's recurring rides. */
    JSONObject userRides(String userId) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        JSONArray recurringRides = new JSONArray();
        for (JSONObject rec : new ArrayList<>(recurring.values())) {
            if (rec.getString("userid").equals(userId) && !rec.optBoolean("deleted")) {
                topUp(rec);
                recurringRides.put(rec);
            }
        }
        for (JSONObject ride : rides.values()) {
            if (ride.getString("userid").equals(userId) && active(ride)) {
                mine.add(ride);
            }
        }
        mine.sort(Comparator.comparingLong(ride -> ride.optLong("start")));
        JSONArray rideRequests = new JSONArray();
        for (JSONObject ride : mine) {
            rideRequests.put(view(ride));
        }
        return new JSONObject().put("riderequests", rideRequests).put("recurringrides", recurringRides);
    }

    // ---- rides and matches ----

    private JSONObject newRide(JSONObject user, JSONObject from, long start, String recurringId, String date) throws JSONException {
        JSONObject ride = new JSONObject();
        for (String key : rideKeys) {
            if (from.has(key)) {
                ride.put(key, from.get(key));
            }
        }
        ride.put("_id", "ride" + (++seq)).put("seq", seq).put("userid", user.getString("userid"))
                .put(AppUtils.capacityKey, Math.max(1, from.optInt(AppUtils.capacityKey, 1))).put("isfemaleonly", false)
                .put(AppUtils.recurringRideIdKey, recurringId).put("date", date).put("status", AppUtils.statusNew);
        if (!AppUtils.offererRole.equals(ride.optString(AppUtils.roleKey))) {
            ride.put(AppUtils.roleKey, AppUtils.seekerRole);
        } else {
            JSONArray cars = user.getJSONArray("cars");
            JSONObject car = cars.length() == 0 ? new JSONObject() : cars.getJSONObject(cars.length() - 1);
            ride.put(AppUtils.offererPolylineKey, ride.optString(AppUtils.offererPolylineKey))
                    .put(AppUtils.offererRideTypeKey, ride.optString(AppUtils.offererRideTypeKey, "car"))
                    .put(AppUtils.offererCarNameKey, ride.optString(AppUtils.offererCarNameKey, car.optString("carmodelid")))
                    .put(AppUtils.offererCarNumberKey, ride.optString(AppUtils.offererCarNumberKey, car.optString("carlicenseplateno")))
                    .put(AppUtils.offererCarColorKey, ride.optString(AppUtils.offererCarColorKey, car.optString("colorid")));
        }
        setStart(ride, start);
        rides.put(ride.getString("_id"), ride);
        return ride;
    }

    /** Makes the recurring ride's instances for the coming seven days that do not exist yet. */
    private List<JSONObject> topUp(JSONObject rec) throws JSONException {
        List<JSONObject> made = new ArrayList<>();
        if (rec.getBoolean("isSnoozed") || rec.optBoolean("deleted")) {
            return made;
        }
        List<String> existing = new ArrayList<>();
        for (JSONObject instance : instances(rec)) {
            existing.add(instance.getString("date"));
        }
        String chosen = rec.getJSONArray(AppUtils.recurringDaysKey).toString();
        String skipped = rec.getJSONArray("skip").toString();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(midnight(System.currentTimeMillis() / 1000) * 1000);
        for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.getTime());
            long start = day.getTimeInMillis() / 1000 + rec.getInt(AppUtils.rideStartTimeKey);
            if (chosen.contains("\"" + days[day.get(Calendar.DAY_OF_WEEK) - 1] + "\"") && !skipped.contains("\"" + date + "\"")
                    && !existing.contains(date) && start > System.currentTimeMillis() / 1000) {
                made.add(newRide(server.users.get(rec.getString("userid")), rec, start, rec.getString("_id"), date));
            }
        }
        return made;
    }

    private List<JSONObject> instances(JSONObject rec) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject ride : rides.values()) {
            if (ride.getString(AppUtils.recurringRideIdKey).equals(rec.getString("_id")) && !ride.getString("status").equals(AppUtils.statusCancelled)) {
                list.add(ride);
            }
        }
        return list;
    }

    /** The ride as the app reads it, with the matches worked out now. */
    private JSONObject view(JSONObject ride) throws JSONException {
        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject other : rides.values()) {
            String status = pairStatus(ride, other);
            if (canMatch(ride, other) && !status.equals(AppUtils.statusCancelled)
                    && (!status.equals(AppUtils.statusNew) || (active(ride) && active(other) && near(ride, other)))) {
                matches.add(match(ride, other));
            }
        }
        matches.sort(Comparator.comparingInt(m -> -m.optInt("percentageMatch")));
        return new JSONObject(ride.toString()).put("ridematches", new JSONArray(matches));
    }

    /** One entry of a ride's "ridematches": the other ride and its owner, seen from the ride. */
    private JSONObject match(JSONObject ride, JSONObject other) throws JSONException {
        JSONObject seeker = isOfferer(ride) ? other : ride;
        JSONObject offerer = isOfferer(ride) ? ride : isOfferer(other) ? other : null;
        JSONObject pair = pairs.get(pairKey(ride, other));
        JSONObject u = owner(other);
        double pickup = distance(ride, other, AppUtils.pickupPointKey, AppUtils.pickupPointKey);
        double dropoff = distance(ride, other, AppUtils.dropoffPointKey, AppUtils.dropoffPointKey);
        double km = Math.round(distance(seeker, seeker, AppUtils.pickupPointKey, AppUtils.dropoffPointKey) / 100) / 10.0;
        int mutual = 0;
        for (String friend : server.buddies(ride.getString("userid")).keySet()) {
            mutual += server.buddies(u.getString("userid")).containsKey(friend) ? 1 : 0;
        }
        String status = pairStatus(ride, other);
        JSONObject m = new JSONObject().put("_id", pairKey(ride, other)).put("userriderequestid", ride.getString("_id"))
                .put("mrr_id", other.getString("_id"))
                .put("pickupPointCoordinates", seeker.get(AppUtils.pickupPointKey)).put("pickupPointName", seeker.optString(AppUtils.sourceAddressKey))
                .put("pickupPointID", seeker.getInt("seq")).put("pickupdistance", (int) Math.round(pickup))
                .put("dropoffPointCoordinates", seeker.get(AppUtils.dropoffPointKey)).put("dropoffPointName", seeker.optString(AppUtils.destinationAddressKey))
                .put("dropoffPointID", seeker.getInt("seq")).put("dropoffdistance", (int) Math.round(dropoff))
                .put("mrr_capacity", other.getInt(AppUtils.capacityKey)).put("mrr_role", other.getString(AppUtils.roleKey))
                .put("meetingTime", iso(offerer != null ? offerer.getLong("start") : Math.max(ride.getLong("start"), other.getLong("start"))))
                .put("mrr_status", other.getString("status")).put("status", status)
                .put("requestedBy", pair == null ? "" : pair.getString("requestedBy"))
                .put("mrr_user_id", u.getString("userid")).put("mrr_user_name", u.getString("name")).put("mrr_user_gender", u.getString("gender"))
                .put("mrr_user_fbprofilepicture", u.getString("fbprofilepicture")).put("mrr_user_fbprofilelink", "")
                .put("mrr_user_organisationName", u.getString("orgname")).put("mrr_user_designation", u.getString("designation"))
                .put("mrr_user_phoneNumber", shared(status) ? u.getString("phonenumber") : "")
                .put("mrr_user_feedbackRating", ApiServer.feedbackRating(u))
                .put("mrr_user_isofficialemailvalidated", u.getInt("isofficialemailvalidated") == 1)
                .put("mrr_user_friendcount", server.buddies(u.getString("userid")).size()).put("mutualfriend", mutual)
                .put("percentageMatch", (int) Math.max(0, Math.round(100 - (pickup + dropoff) / (2 * nearMeters) * 100)))
                .put("amount", (double) Math.round(km * ratePerKm)).put("ridedistance", km)
                .put("matchType", isOfferer(ride) ? "offererToSeeker" : offerer != null ? "seekerToOfferer" : AppUtils.seekerToSeeker)
                .put("ratingstatus", pair != null && rated(pair, ride.getString("userid")) ? "rated" : "");
        if (isOfferer(other)) {
            m.put("mrr_offererRideType", other.getString(AppUtils.offererRideTypeKey)).put("mrr_offererCarNumber", other.getString(AppUtils.offererCarNumberKey))
                    .put("mrr_offererCarColor", other.getString(AppUtils.offererCarColorKey)).put("mrr_offererCarName", other.getString(AppUtils.offererCarNameKey))
                    .put("mrr_offererPolyline", other.getString(AppUtils.offererPolylineKey));
        }
        return m;
    }

    /** "rideresponsedata": the match between ride (riderequestid1) and other (riderequestid2) as ride's owner sees it. */
    private JSONObject data(JSONObject ride, JSONObject other) throws JSONException {
        JSONObject d = new JSONObject().put("riderequestid1", ride.getString("_id")).put("riderequestid1_status", ride.getString("status"));
        if (other != null) {
            String status = pairStatus(ride, other);
            d.put("riderequestid2", other.getString("_id")).put("riderequestid2_status", other.getString("status"))
                    .put("ridematch_status", status).put("requestedBy", pairs.get(pairKey(ride, other)).getString("requestedBy"));
            if (shared(status)) {
                d.put("phoneNumber", owner(other).getString("phonenumber"));
            }
        }
        return d;
    }

    /** Tells other's owner about the match with ride, in the message type the app handles. */
    private void tell(JSONObject other, JSONObject ride, String type) throws JSONException {
        server.notifier.publish(other.getString("userid"), new JSONObject().put("type", type).put("rideresponsedata", data(other, ride)));
    }

    /** Tells the owners of the rides a new ride matches about the new match. */
    private void tellMatches(JSONObject ride) throws JSONException {
        for (JSONObject other : new ArrayList<>(rides.values())) {
            if (canMatch(ride, other) && active(other) && near(ride, other)) {
                server.notifier.publish(other.getString("userid"), new JSONObject().put("type", "ridematch")
                        .put("ridrequestdata", new JSONObject().put("riderequests", new JSONArray().put(view(other)))));
            }
        }
    }

    /** Cancels a ride; its co-riders learn that their request was dropped or their ride cancelled. */
    private void cancel(JSONObject ride) throws JSONException {
        ride.put("status", AppUtils.statusCancelled);
        for (JSONObject other : rides.values()) {
            JSONObject pair = pairs.get(pairKey(ride, other));
            if (pair == null || other == ride) {
                continue;
            }
            String was = pair.getString("status");
            if (was.equals(AppUtils.statusRequested)) {
                pair.put("status", AppUtils.statusCancelled);
                server.notifier.publish(other.getString("userid"), new JSONObject().put("type", "delete").put("data",
                        new JSONObject().put("riderequestid1", other.getString("_id")).put("riderequestid2", ride.getString("_id"))));
            } else if (was.equals(AppUtils.statusAccepted) || was.equals(AppUtils.statusOnboarded)) {
                pair.put("status", AppUtils.statusCancelled);
                tell(other, ride, "postridestatus");
            }
        }
    }

    /** The rides whose match with this ride has one of the statuses. */
    private List<JSONObject> partners(JSONObject ride, String... statuses) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject other : rides.values()) {
            if (other != ride && Arrays.asList(statuses).contains(pairStatus(ride, other))) {
                list.add(other);
            }
        }
        return list;
    }

    private JSONObject finishedPartner(JSONObject ride) throws JSONException {
        for (JSONObject other : rides.values()) {
            if (pairStatus(ride, other).equals(AppUtils.statusFinished)) {
                return other;
            }
        }
        return null;
    }

    private JSONObject paymentList(String userId, String side) throws JSONException {
        JSONArray objects = new JSONArray();
        for (JSONObject payment : payments) {
            if (payment.getString(side).equals(userId)) {
                objects.put(new JSONObject().put("updatedAt", payment.getLong("updatedAt")).put("tripId", payment.getString("tripId"))
                        .put("amountRecieved", payment.getDouble("amountRecieved")));
            }
        }
        return new JSONObject().put("objects", objects).put("meta", new JSONObject().put("total_count", objects.length()));
    }

    // ---- small helpers ----

    private JSONObject own(ApiServer.Req r, String key) throws JSONException {
        JSONObject ride = rides.get(r.s(key));
        return ride != null && ride.getString("userid").equals(r.uid()) ? ride : null;
    }

    private JSONObject owner(JSONObject ride) throws JSONException {
        return server.users.get(ride.getString("userid"));
    }

    private static boolean isOfferer(JSONObject ride) {
        return AppUtils.offererRole.equals(ride.optString(AppUtils.roleKey));
    }

    private static boolean active(JSONObject ride) {
        return !ride.optString("status").equals(AppUtils.statusCancelled) && !ride.optBoolean("done");
    }

    /** Two rides of different users that may share a trip: not two offers. */
    private static boolean canMatch(JSONObject ride, JSONObject other) {
        return ride != other && !ride.optString("userid").equals(other.optString("userid")) && !(isOfferer(ride) && isOfferer(other));
    }

    private static boolean near(JSONObject ride, JSONObject other) throws JSONException {
        return distance(ride, other, AppUtils.pickupPointKey, AppUtils.pickupPointKey) <= nearMeters
                && distance(ride, other, AppUtils.dropoffPointKey, AppUtils.dropoffPointKey) <= nearMeters
                && Math.abs(ride.getLong("start") - other.getLong("start")) <= windowSeconds;
    }

    private static String pairKey(JSONObject a, JSONObject b) {
        String x = a.optString("_id");
        String y = b.optString("_id");
        return x.compareTo(y) < 0 ? x + "-" + y : y + "-" + x;
    }

    private String pairStatus(JSONObject a, JSONObject b) {
        JSONObject pair = pairs.get(pairKey(a, b));
        return pair == null ? AppUtils.statusNew : pair.optString("status");
    }

    private static boolean rated(JSONObject pair, String userId) {
        return pair.optJSONArray("ratedBy").toString().contains("\"" + userId + "\"");
    }

    private static boolean shared(String status) {
        return statusOrder.indexOf(status) >= statusOrder.indexOf(AppUtils.statusAccepted);
    }

    /** Moves a ride's status forward (never back). */
    private static void raise(JSONObject ride, String status) throws JSONException {
        if (statusOrder.indexOf(status) > statusOrder.indexOf(ride.getString("status"))) {
            ride.put("status", status);
        }
    }

    private static void setStart(JSONObject ride, long start) throws JSONException {
        ride.put("start", start).put(AppUtils.rideStartTimeKey, iso(start));
    }

    private static String iso(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000));
    }

    /** Local midnight (server time zone) of the day the time falls on, in seconds. */
    private static long midnight(long seconds) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(seconds * 1000);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis() / 1000;
    }

    private static double[] point(JSONObject from, String key) {
        try {
            JSONArray p = new JSONArray(from.getString(key));
            double[] point = {p.getDouble(0), p.getDouble(1)};
            return point[0] == 0 && point[1] == 0 ? null : point;
        } catch (JSONException e) {
            return null;
        }
    }

    private static double distance(JSONObject a, JSONObject b, String keyA, String keyB) {
        double[] p = point(a, keyA);
        double[] q = point(b, keyB);
        return p == null || q == null ? Double.MAX_VALUE : Directions.distance(p[0], p[1], q[0], q[1]);
    }

    private static String join(JSONArray values) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length(); i++) {
            text.append(i == 0 ? "" : ", ").append(values.optString(i));
        }
        return text.toString();
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
