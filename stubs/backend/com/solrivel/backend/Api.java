/*
 * Stand-in for the taxi backend's REST API /api/v2/ (not served anywhere): the 74 POST endpoints
 * the driver app calls (shared/notes/api.md §2), each computed from the Store. Fields come in
 * form-url-encoded (multipart for driver/register); answers are JSON objects.
 */
package com.solrivel.backend;

import static com.solrivel.backend.Store.ACCEPTED;
import static com.solrivel.backend.Store.ARRIVED;
import static com.solrivel.backend.Store.ARRIVING;
import static com.solrivel.backend.Store.CANCELLED_BY_DRIVER;
import static com.solrivel.backend.Store.CANCELLED_BY_USER;
import static com.solrivel.backend.Store.COMPLETED;
import static com.solrivel.backend.Store.STARTED;
import static com.solrivel.backend.Store.m;
import static com.solrivel.backend.Store.now;
import static com.solrivel.backend.Store.num;
import static com.solrivel.backend.Store.round2;

import com.solrivel.backend.Store.ApiError;
import com.solrivel.backend.Store.Driver;
import com.solrivel.backend.Store.Ride;
import com.solrivel.backend.Store.Txn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Api {

    /** One request: its form fields, file parts and Authorization header. */
    public static class Req {
        final Map<String, String> f;
        final Map<String, byte[]> files;
        final String auth;
        final Store s;

        Req(Store s, Map<String, String> f, Map<String, byte[]> files, String auth) {
            this.s = s;
            this.f = f;
            this.files = files;
            this.auth = auth;
        }

        String get(String key) {
            String v = f.get(key);
            return v == null ? "" : v.trim();
        }

        String need(String key) {
            String v = get(key);
            if (v.isEmpty()) {
                throw new ApiError(422, "The " + key.replace('_', ' ') + " field is required.");
            }
            return v;
        }

        int intOr(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Driver driver() {
            Driver d = s.byToken(auth);
            if (d == null) {
                throw new ApiError(401, "Unauthenticated. Please login again.");
            }
            return d;
        }
    }

    final Store s;
    final Sockets sockets;
    final Map<String, Function<Req, Map<String, Object>>> routes = new LinkedHashMap<>();

    Api(Store s, Sockets sockets) {
        this.s = s;
        this.sockets = sockets;
        auth();
        home();
        money();
        sideMenu();
        rides();
    }

    Map<String, Object> call(String path, Req q) {
        Function<Req, Map<String, Object>> h = routes.get(path);
        if (h == null) {
            throw new ApiError(404, "Unknown endpoint " + path);
        }
        synchronized (s) {
            return h.apply(q);
        }
    }

    private void on(String path, Function<Req, Map<String, Object>> h) {
        routes.put(path, h);
    }

    static Map<String, Object> ok(String message) {
        return m("message", message);
    }

    static <T> List<T> page(List<T> all, Req q) {
        int start = Math.max(0, q.intOr("start", 0)), limit = q.intOr("limit", 10);
        return new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(all.size(), start + Math.max(1, limit))));
    }

    private static boolean more(List<?> all, Req q) {
        return q.intOr("start", 0) + q.intOr("limit", 10) < all.size();
    }

    // ---------------------------------------------------------------------------------------------
    // §2.1 Auth, registration and profile

    private Driver byPhone(Req q) {
        Driver d = s.driverByPhone(q.get("dial_code"), q.need("phone_no"));
        if (d == null) {
            throw new ApiError(404, "No account is registered with this phone number");
        }
        return d;
    }

    /** Issues an OTP for a number (printed, and read by the seed API). */
    String sendOtp(Driver d) {
        String code = s.code(4);
        d.otp.put(d.phone, code);
        Backend.log("OTP for " + d.dialCode + " " + d.phone + ": " + code);
        return code;
    }

    private void pendingLogin(Driver d, Req q) {
        if (!q.get("device_id").isEmpty()) {
            s.pending.put("device:" + q.get("device_id"), d.id);
            d.deviceId = q.get("device_id");
        }
    }

    private void auth() {
        on("driver/phonelogin", q -> {
            String phone = q.need("phone_no");
            if (phone.length() < 6) {
                throw new ApiError(422, "Please enter a valid phone number");
            }
            Driver d = s.driverByPhone(q.get("dial_code"), phone);
            boolean known = d != null;
            if (!known) {
                d = s.createDriver(q.get("dial_code"), phone, null);
            }
            pendingLogin(d, q);
            String pre = "pre" + Long.toHexString(s.random.nextLong());
            s.pending.put(pre, d.id);
            if (!(known && d.password != null)) {
                sendOtp(d);
            }
            return m("authentication_type", known ? "P" : "O", "is_password", d.password != null ? "Y" : "N",
                    "Token", m("type", "Bearer", "token", pre, "token_token", pre));
        });
        on("driver/verifyphone", q -> {
            String phone = q.need("phone_no");
            Driver d = s.driverByPhone(q.get("dial_code"), phone);
            Integer moving = s.pending.get("phone:" + q.get("dial_code") + " " + phone);
            if (d == null && moving != null) {
                d = s.drivers.get(moving);
            }
            if (d == null) {
                throw new ApiError(404, "No account is registered with this phone number");
            }
            String code = d.otp.get(phone);
            if (code == null || !code.equals(q.need("otp"))) {
                throw new ApiError(422, "The OTP you entered is invalid");
            }
            d.otp.remove(phone);
            if (!phone.equals(d.phone)) {
                s.pending.remove("phone:" + q.get("dial_code") + " " + phone);
                d.phone = phone;
                d.dialCode = Store.fullPhone(q.get("dial_code"), "").trim();
            }
            Driver signedIn = s.byToken(q.auth);
            if (signedIn != null && signedIn != d) {
                throw new ApiError(409, "This phone number is already registered");
            }
            s.pending.put("verified:" + d.id, d.id);
            return s.profile(d, s.newToken(d));
        });
        on("driver/changephonenumber", q -> {
            Driver me = s.byToken(q.auth);
            String phone = q.need("phone_no");
            Driver d = s.driverByPhone(q.get("dial_code"), phone);
            if (me != null && d == null) {
                // a signed-in driver moves to a new number once it is verified
                me.otp.put(phone, s.code(4));
                Backend.log("OTP for " + q.get("dial_code") + " " + phone + ": " + me.otp.get(phone));
                s.pending.put("phone:" + q.get("dial_code") + " " + phone, me.id);
                return ok("OTP sent");
            }
            if (d == null) {
                throw new ApiError(404, "No account is registered with this phone number");
            }
            if (me != null && me != d) {
                throw new ApiError(409, "This phone number is already registered");
            }
            sendOtp(d);
            return ok("OTP sent");
        });
        on("driver/forgotpassword", q -> {
            Driver d = byPhone(q);
            pendingLogin(d, q);
            sendOtp(d);
            return ok("OTP sent to " + d.dialCode + " " + d.phone);
        });
        on("driver/setnewpassword", q -> {
            String pass = q.need("newpass");
            if (pass.length() < 6) {
                throw new ApiError(422, "The password must be at least 6 characters.");
            }
            Integer id = s.pending.get("device:" + q.get("device_id"));
            Driver d = s.byToken(q.auth);
            if (d == null && q.auth != null) {
                Integer pre = s.pending.get(q.auth.substring(q.auth.lastIndexOf(' ') + 1));
                d = pre == null ? null : s.drivers.get(pre);
            }
            if (d == null && id != null) {
                d = s.drivers.get(id);
            }
            if (d == null || !s.pending.containsKey("verified:" + d.id)) {
                throw new ApiError(403, "Please verify your phone number first");
            }
            s.pending.remove("verified:" + d.id);
            d.password = pass;
            Map<String, Object> p = s.profile(d, s.newToken(d));
            p.put("message", "Your password has been set");
            return p;
        });
        on("driver/login", q -> {
            Driver d = !q.get("email").isEmpty() ? s.driverByEmail(q.get("email"))
                    : s.driverByPhone(q.get("dial_code"), q.need("phone_no"));
            if (d == null || d.password == null || !d.password.equals(q.need("password"))) {
                throw new ApiError(401, "These credentials do not match our records.");
            }
            if (!q.get("device_id").isEmpty()) {
                d.deviceId = q.get("device_id");
            }
            if (!q.get("language").isEmpty()) {
                s.language(q.get("language"));
                d.languageId = q.get("language");
            }
            return s.profile(d, s.newToken(d));
        });
        on("driver/documentlist", q -> m("Documents", s.documentTypes));
        on("driver/getallsubscription", q -> m("Subscription", page(s.plans, q), "is_last", more(s.plans, q) ? "N" : "Y"));
        on("driver/register", q -> {
            for (String k : new String[]{"first_name", "last_name", "email", "phone_no", "dial_code"}) {
                q.need(k);
            }
            if (!q.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ApiError(422, "Please enter a valid email address");
            }
            if (s.driverByEmail(q.get("email")) != null) {
                throw new ApiError(409, "This email address is already registered");
            }
            if (!q.files.containsKey("image")) {
                throw new ApiError(422, "The profile image is required.");
            }
            for (Map<String, Object> t : s.documentTypes) {
                if (!q.files.containsKey("document" + t.get("id"))) {
                    throw new ApiError(422, t.get("title") + " is required.");
                }
            }
            String sub = q.get("subscription_id");
            if (!sub.isEmpty() && !"-1".equals(sub)) {
                s.plan(sub);
            }
            Driver d = s.createDriver(q.get("dial_code"), q.get("phone_no"), null);
            d.firstName = q.get("first_name");
            d.lastName = q.get("last_name");
            d.email = q.get("email");
            d.address = q.get("address");
            d.deviceId = q.get("device_id");
            for (Map.Entry<String, byte[]> e : q.files.entrySet()) {
                String name = "driver" + d.id + "-" + e.getKey();
                s.files.put(name, e.getValue());
                if ("image".equals(e.getKey())) {
                    d.image = s.image(name);
                } else {
                    String type = e.getKey().substring("document".length());
                    for (Map<String, Object> t : s.documentTypes) {
                        if (t.get("id").equals(type)) {
                            d.documents.add(m("name", t.get("title"), "expiry_date", now() + 365 * 86400L,
                                    "document_url", s.image(name)));
                        }
                    }
                }
            }
            if (!sub.isEmpty() && !"-1".equals(sub)) {
                // Chosen, not paid: expired until renewed from the wallet.
                s.plan(sub);
                d.planId = Integer.valueOf(sub);
                d.subExpiry = now();
            }
            return m("message", "Registered successfully. Sign in with your phone number.", "driver_id", d.id);
        });
        on("user/masterdata", q -> m("Language", s.languages));
        on("driver/getprofile", q -> {
            Driver d = q.driver();
            return s.profile(d, q.auth.substring(q.auth.lastIndexOf(' ') + 1));
        });
        on("driver/editprofile", q -> {
            Driver d = q.driver();
            if (!q.get("language").isEmpty()) {
                s.language(q.get("language"));
                d.languageId = q.get("language");
            }
            for (String k : new String[]{"first_name", "last_name", "email"}) {
                if (!q.get(k).isEmpty()) {
                    if ("first_name".equals(k)) {
                        d.firstName = q.get(k);
                    } else if ("last_name".equals(k)) {
                        d.lastName = q.get(k);
                    } else {
                        d.email = q.get(k);
                    }
                }
            }
            return s.profile(d, q.auth.substring(q.auth.lastIndexOf(' ') + 1));
        });
        on("driver/changepassword", q -> {
            Driver d = q.driver();
            if (d.password == null || !d.password.equals(q.need("oldpass"))) {
                throw new ApiError(422, "The old password is incorrect.");
            }
            String pass = q.need("newpass");
            if (pass.length() < 6) {
                throw new ApiError(422, "The password must be at least 6 characters.");
            }
            if (pass.equals(d.password)) {
                throw new ApiError(422, "The new password must differ from the old one.");
            }
            d.password = pass;
            return ok("Password changed. Please login again.");
        });
        on("driver/logout", q -> {
            Driver d = q.driver();
            s.tokens.remove(q.auth.substring(q.auth.lastIndexOf(' ') + 1));
            s.setOnline(d, false);
            return ok("Logged out");
        });
        on("driver/updatedevice", q -> {
            Driver d = q.driver();
            d.deviceId = q.need("device_id");
            return ok("Device updated");
        });
    }

    // ---------------------------------------------------------------------------------------------
    // §2.2 Home, online status, incentives, manual trips

    private void home() {
        on("trip/driverhomepage", q -> {
            Driver d = q.driver();
            Ride active = s.activeRide(d);
            List<Map<String, Object>> users = new ArrayList<>();
            for (Ride r : s.rides.values()) {
                if (r.status == Store.REQUESTED) {
                    users.add(m("lat", r.pickup.lat, "lng", r.pickup.lng));
                }
            }
            Ride last = null;
            for (Ride r : s.rides.values()) {
                if (r.driverId != null && r.driverId == d.id && r.status == COMPLETED
                        && (last == null || r.endTime >= last.endTime)) {
                    last = r;
                }
            }
            boolean surge = false;
            for (Ride r : s.rides.values()) {
                surge |= r.status == Store.REQUESTED && r.surge > 1;
            }
            Map<String, Object> j = m("is_online", d.online ? "Y" : "N", "pending_ride", active != null ? "Y" : "N",
                    "pending_ride_id", active == null ? "" : String.valueOf(active.id),
                    "pending_ride_status", active == null ? 0 : active.status,
                    "is_pool", active != null && "pool".equals(active.kind) ? "Y" : "N",
                    "surge_price_enable", surge ? "Y" : "N", "Users", users,
                    "incentive_enable", d.incentiveEnabled ? "Y" : "N", "is_wallet_enable", d.walletEnabled ? "Y" : "N",
                    "min_balance", d.minBalance, "wallet_balance", d.balance,
                    "is_show_low_bal", d.walletEnabled && d.balance < d.minBalance ? "Y" : "N",
                    "manual_trip_enable", d.manualTripEnabled ? "Y" : "N", "avg_rating", s.averageRating(d),
                    "is_expired", d.planId != null && !s.subscriptionActive(d) ? "Y" : "N");
            if (last != null) {
                j.put("last_trip", m("trip_id", String.valueOf(last.id), "trip_type", last.tripType,
                        "ride_fare", num(last.fare, "total"), "datetime", last.endTime,
                        "user", m("name", last.rider.get("first_name") + " " + last.rider.get("last_name"),
                                "image", last.rider.get("image"))));
            }
            return j;
        });
        on("driver/changeonlinestatus", q -> {
            Driver d = q.driver();
            String v = q.need("is_online");
            if (!"Y".equals(v) && !"N".equals(v)) {
                throw new ApiError(422, "is_online must be Y or N");
            }
            if ("N".equals(v) && s.activeRide(d) != null) {
                throw new ApiError(409, "Please complete your current ride first");
            }
            s.setOnline(d, "Y".equals(v));
            return m("is_online", v);
        });
        on("driver/incentive", q -> {
            Driver d = q.driver();
            long from = Long.parseLong(q.need("start_date")), to = Long.parseLong(q.need("end_date"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> i : s.incentives) {
                long st = ((Number) i.get("start")).longValue(), en = ((Number) i.get("end")).longValue();
                if (st < to && en > from) {
                    list.add(incentive(d, i));
                }
            }
            int trips = completed(d, from, to, "normal pool booking rental outstation").size();
            long hours = s.onlineSeconds(d, from, to) / 3600;
            return m("Incentive", list, "Progress", m("no_of_trips", trips, "total_online_hours", hours));
        });
        on("driver/incentivelist", q -> {
            Driver d = q.driver();
            List<Map<String, Object>> ended = new ArrayList<>();
            for (Map<String, Object> i : s.incentives) {
                if (((Number) i.get("end")).longValue() <= now()) {
                    ended.add(incentive(d, i));
                }
            }
            return m("Incentive", page(ended, q));
        });
        on("manualtrip/start", q -> {
            Driver d = q.driver();
            if (!d.manualTripEnabled) {
                throw new ApiError(403, "Manual trips are not enabled for you");
            }
            if (s.activeRide(d) != null) {
                throw new ApiError(409, "Please complete your current ride first");
            }
            Ride r = s.newRide("normal", m("id", 0, "first_name", "Guest", "last_name", "", "image", "", "phone", ""),
                    new Store.Point(q.get("pickup_location"), Double.parseDouble(q.need("pickup_latitude")),
                            Double.parseDouble(q.need("pickup_longitude"))), null);
            r.manual = true;
            r.otp = null;
            r.paymentType = q.intOr("payment_mode", 1);
            r.driverId = d.id;
            r.status = STARTED;
            r.acceptTime = r.startTime = now();
            return m("Ride", s.rideJson(r));
        });
        on("manualtrip/end", q -> {
            Driver d = q.driver();
            Ride r = s.myRide(d, q.need("trip_id"), "normal outstation");
            if (!r.manual) {
                throw new ApiError(422, "This is not a manual trip");
            }
            s.end(d, r, q.f);
            return s.detail(r);
        });
    }

    private Map<String, Object> incentive(Driver d, Map<String, Object> i) {
        long st = ((Number) i.get("start")).longValue(), en = ((Number) i.get("end")).longValue();
        return m("id", i.get("id"), "amount", i.get("amount"), "no_of_trips_target", i.get("no_of_trips_target"),
                "total_online_hours_target", i.get("total_online_hours_target"),
                "no_of_trips", completed(d, st, en, "normal pool booking rental outstation").size(),
                "total_online_hours", s.onlineSeconds(d, st, en) / 3600, "start_date", st, "end_date", en);
    }

    /** The incentives whose period ended in [from, to) with both targets met. */
    private double incentiveEarned(Driver d, long from, long to) {
        double sum = 0;
        for (Map<String, Object> i : s.incentives) {
            long en = ((Number) i.get("end")).longValue();
            Map<String, Object> got = incentive(d, i);
            if (en >= from && en < to && en <= now()
                    && ((Number) got.get("no_of_trips")).intValue() >= ((Number) i.get("no_of_trips_target")).intValue()
                    && ((Number) got.get("total_online_hours")).longValue()
                    >= ((Number) i.get("total_online_hours_target")).longValue()) {
                sum += num(i, "amount");
            }
        }
        return round2(sum);
    }

    List<Ride> completed(Driver d, long from, long to, String kinds) {
        List<Ride> out = new ArrayList<>();
        for (Ride r : s.rides.values()) {
            if (r.driverId != null && r.driverId == d.id && r.status == COMPLETED && kinds.contains(r.kind)
                    && r.endTime >= from && r.endTime < to) {
                out.add(r);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------------------------------------
    // §2.3 Earnings, wallet and cards

    private Map<String, Object> earning(Req q, String kinds) {
        Driver d = q.driver();
        long from = Long.parseLong(q.need("start_date")), to = Long.parseLong(q.need("end_date"));
        if ("w".equalsIgnoreCase(q.get("type")) && to <= from) {
            from = Store.weekStart(from);
            to = from + 7 * 86400L;
        } else if (!"w".equalsIgnoreCase(q.get("type"))) {
            from = Store.dayStart(from);
            to = from + 86400L;
        }
        List<Ride> done = completed(d, from, to, kinds);
        double cash = 0, card = 0, tax = 0, fee = 0, tolls = 0, surge = 0, discount = 0, total = 0, tips = 0, gross = 0;
        Map<Long, Integer> perDay = new HashMap<>();
        for (Ride r : done) {
            perDay.merge(Store.dayStart(r.endTime), 1, Integer::sum);
        }
        List<Map<String, Object>> trips = new ArrayList<>();
        for (Ride r : done) {
            double t = num(r.fare, "total");
            if (r.paymentType == 2) {
                card += t;
            } else {
                cash += t;
            }
            tax += num(r.fare, "tax");
            fee += num(r.fare, "fee");
            tolls += num(r.fare, "toll_fare");
            surge += num(r.fare, "surge");
            tips += num(r.fare, "tip");
            discount += num(r.fare, "discount");
            total += num(r.fare, "driver_earning");
            // the gross fare (before discounts): the driver's earning with the tax and commission taken from it
            gross += num(r.fare, "driver_earning") + num(r.fare, "tax") + num(r.fare, "fee");
            trips.add(m("id", String.valueOf(r.id), "payment_name", r.paymentType == 2 ? "Card" : "Cash",
                    "is_manual", r.manual ? "Y" : "N", "count", perDay.get(Store.dayStart(r.endTime)),
                    "request_time", r.endTime, "final_amount", num(r.fare, "driver_earning"), "trip_type", r.tripType));
        }
        if ("w".equalsIgnoreCase(q.get("type"))) {
            // A week lists its days (oldest first): the day's first ride, its ride count and the day's earnings.
            Map<Long, Map<String, Object>> days = new java.util.TreeMap<>();
            for (Map<String, Object> t : trips) {
                long key = Store.dayStart(((Number) t.get("request_time")).longValue());
                Map<String, Object> day = days.get(key);
                if (day == null) {
                    days.put(key, new LinkedHashMap<>(t));
                } else {
                    day.put("final_amount", round2(num(day, "final_amount") + num(t, "final_amount")));
                }
            }
            trips = new ArrayList<>(days.values());
        }
        int cancelled = 0;
        for (Ride r : s.rides.values()) {
            if (r.driverId != null && r.driverId == d.id && kinds.contains(r.kind)
                    && (r.status == CANCELLED_BY_DRIVER || r.status == CANCELLED_BY_USER)
                    && r.requestTime >= from && r.requestTime < to) {
                cancelled++;
            }
        }
        return m("Trips", trips,
                "Earning", m("cash", round2(cash), "bank_deposit", round2(card), "tax", round2(tax), "total", round2(total),
                        "completed_rides", done.size(), "cancelled_rides", cancelled, "fee", round2(fee),
                        "gross_fare", round2(gross), "other_charges", 0.0,
                        "tolls", round2(tolls), "surge", round2(surge), "discount", round2(discount), "addition_discount", 0.0,
                        "bu_surge", 0.0, "tips", round2(tips), "incentive", incentiveEarned(d, from, to)),
                "online_time", s.onlineSeconds(d, from, to),
                "Payment", java.util.Arrays.asList(m("payment_name", "Cash", "amount", round2(cash)),
                        m("payment_name", "Card", "amount", round2(card))));
    }

    private void money() {
        on("driver/earning", q -> earning(q, "normal pool booking"));
        on("rental/earning", q -> earning(q, "rental"));
        on("outstation/earning", q -> earning(q, "outstation"));
        on("driver/wallethistory", q -> {
            Driver d = q.driver();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Txn t : page(d.wallet, q)) {
                rows.add(m("amount", t.amount, "payment_type", t.paymentType, "topup_date", t.date, "status", t.status,
                        "description", t.description, "trip_id", t.tripId == null ? null : String.valueOf(t.tripId)));
            }
            return m("is_last", more(d.wallet, q) ? "N" : "Y", "wallet_balance", d.balance, "min_balance", d.minBalance,
                    "is_show_low_bal", d.balance < d.minBalance ? "Y" : "N", "Wallet", rows);
        });
        on("driver/withdrawfromwallet", q -> {
            Driver d = q.driver();
            double a = Store.parseAmount(q.get("amount"));
            if (a > d.balance) {
                throw new ApiError(422, "The amount is more than your wallet balance");
            }
            d.currencyId = q.get("currency_id");
            s.txn(d, a, "bank", "W", "Withdrawn to bank", null);
            return m("wallet_balance", d.balance);
        });
        on("driver/addtowallet", q -> {
            Driver d = q.driver();
            double a = Store.parseAmount(q.get("amount"));
            if ("2".equals(q.get("payment_type"))) {
                String card = q.need("payment_token");
                if (d.cards.stream().noneMatch(c -> c.get("id").equals(card))) {
                    throw new ApiError(422, "The selected card was not found");
                }
                s.txn(d, a, "card", "C", "Added from card", null);
                s.notify(d, String.format("%.2f added to your wallet", a));
            } else if ("1".equals(q.get("payment_type"))) {
                s.txn(d, a, "cash", "P", "Cash top-up awaiting confirmation", null);
                s.notify(d, String.format("Cash top-up of %.2f awaiting confirmation", a));
            } else {
                throw new ApiError(422, "Please choose a payment type");
            }
            return m("wallet_balance", d.balance);
        });
        on("user/cardlist", q -> m("Card", q.driver().cards));
        on("user/deletecard", q -> {
            Driver d = q.driver();
            String id = q.need("card_id");
            if (!d.cards.removeIf(c -> c.get("id").equals(id))) {
                throw new ApiError(404, "Card not found");
            }
            return m("Card", d.cards);
        });
        on("user/addcard", q -> {
            Driver d = q.driver();
            String token = q.need("token");
            Map<String, String> brands = new HashMap<>();
            brands.put("tok_visa", "4242");
            brands.put("tok_visa_debit", "5556");
            brands.put("tok_mastercard", "4444");
            brands.put("tok_amex", "0005");
            String digits = brands.getOrDefault(token, token.replaceAll("\\D", ""));
            if (!token.startsWith("tok_") || digits.length() < 4) {
                throw new ApiError(422, "Invalid card token");
            }
            Calendar c = Calendar.getInstance();
            Map<String, Object> card = m("id", "card_" + token.substring(4), "last4", digits.substring(digits.length() - 4),
                    "exp_month", (long) c.get(Calendar.MONTH) + 1, "exp_year", (long) c.get(Calendar.YEAR) + 3);
            if (d.cards.stream().anyMatch(x -> x.get("id").equals(card.get("id")))) {
                throw new ApiError(409, "This card is already saved");
            }
            d.cards.add(card);
            return m("Card", d.cards);
        });
    }

    // ---------------------------------------------------------------------------------------------
    // §2.4 Settings, subscription, notifications, ratings, documents and help

    private void sideMenu() {
        on("driver/getservicetype", q -> {
            Driver d = q.driver();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : s.serviceTypes) {
                Map<String, Object> o = new LinkedHashMap<>(t);
                o.put("is_selected", d.serviceTypes.contains(t.get("id")) ? "Y" : "N");
                list.add(o);
            }
            return m("Options", list);
        });
        on("driver/setservicetype", q -> {
            Driver d = q.driver();
            List<String> ids = new ArrayList<>();
            for (String id : q.get("service_type").split(",")) {
                if (!id.trim().isEmpty()) {
                    if (s.serviceTypes.stream().noneMatch(t -> t.get("id").equals(id.trim()))) {
                        throw new ApiError(422, "Unknown service type " + id);
                    }
                    ids.add(id.trim());
                }
            }
            d.serviceTypes.clear();
            for (Map<String, Object> t : s.serviceTypes) {
                if ("Y".equals(t.get("is_default")) || ids.contains(t.get("id"))) {
                    d.serviceTypes.add((String) t.get("id"));
                }
            }
            return m("service_type", String.join(",", d.serviceTypes));
        });
        on("driver/mysubcription", q -> {
            Driver d = q.driver();
            if (d.planId == null) {
                return m("subscribed", "N");
            }
            Map<String, Object> p = s.plan(String.valueOf(d.planId));
            return m("subscribed", s.subscriptionActive(d) ? "Y" : "N",
                    "Plan", m("name", p.get("title"), "price", p.get("price"), "days", p.get("no_of_days"),
                            "rides", p.get("no_of_rides"), "extra_type", p.get("extra_type"),
                            "extra_value", p.get("extra_value")),
                    "DriverSubscription", m("expiry_date", d.subExpiry, "used_rides", d.usedRides, "can_renew", "Y"));
        });
        on("driver/renewsubscription", q -> {
            Driver d = q.driver();
            String id = q.need("subscription_id");
            if ("-1".equals(id)) {
                return ok("No plan selected");
            }
            s.subscribe(d, id, true);
            return m("expiry_date", d.subExpiry, "wallet_balance", d.balance);
        });
        on("driver/notifications", q -> {
            Driver d = q.driver();
            return m("Notification", page(d.notifications, q), "more_available", more(d.notifications, q) ? "Y" : "N");
        });
        on("driver/myratings", q -> {
            Driver d = q.driver();
            int trips = 0;
            for (Ride r : s.rides.values()) {
                trips += r.driverId != null && r.driverId == d.id && r.status == COMPLETED ? 1 : 0;
            }
            return m("Summary", m("total_trips", String.valueOf(trips), "rated_trips", String.valueOf(d.ratings.size()),
                    "average_rating", String.valueOf(s.averageRating(d))), "Ratings", d.ratings);
        });
        on("driver/documents", q -> m("Documents", page(q.driver().documents, q)));
        on("user/submitissue", q -> {
            Driver d = q.driver();
            String tripId = q.get("trip_id");
            if (!tripId.isEmpty() && !"-1".equals(tripId)) {
                s.myRide(d, tripId, "normal pool rental outstation booking");
            }
            if (q.f.getOrDefault("description", "").trim().isEmpty()) {
                throw new ApiError(422, "Please describe the issue");
            }
            d.issues.add(m("id", d.issues.size() + 1, "title", q.need("title"), "description", q.f.get("description"),
                    "trip_id", tripId.isEmpty() ? null : tripId, "created_at", now()));
            return m("message", "Your issue has been submitted", "issue_id", d.issues.size());
        });
    }

    // ---------------------------------------------------------------------------------------------
    // §2.5-2.8 Rides of each kind

    private static final String[][] KINDS = {
            {"trip", "normal booking", ""}, {"rental", "rental", "R"}, {"outstation", "outstation", "O"}, {"pool", "pool", "P"}};

    private void rides() {
        for (String[] k : KINDS) {
            String prefix = k[0], kinds = k[1];
            on(prefix + "/accept", q -> {
                Driver d = q.driver();
                Ride r = s.myRide(d, q.need("trip_id"), kinds);
                s.accept(d, r);
                return rideAnswer(r);
            });
            on(prefix + "/reject", q -> {
                Driver d = q.driver();
                s.reject(d, s.myRide(d, q.need("trip_id"), kinds));
                return ok("Rejected");
            });
            on(prefix + "/arrived", q -> {
                Driver d = q.driver();
                Ride r = s.myRide(d, q.need("trip_id"), kinds);
                s.arrived(d, r);
                return rideAnswer(r);
            });
            on(prefix + "/start", q -> {
                Driver d = q.driver();
                Ride r = s.myRide(d, q.need("trip_id"), kinds);
                s.start(d, r);
                return rideAnswer(r);
            });
            on(prefix + "/cancelbydriver", q -> {
                Driver d = q.driver();
                Ride r = s.myRide(d, q.need("trip_id"), kinds);
                s.cancelByDriver(d, r, q.need("reason_for_cancel"));
                return rideAnswer(r);
            });
            on(prefix + "/end", q -> {
                Driver d = q.driver();
                Ride r = s.myRide(d, q.need("trip_id"), kinds);
                s.end(d, r, q.f);
                return rideAnswer(r);
            });
            if (!"pool".equals(prefix)) {
                on(prefix + "/addtolls", q -> {
                    Driver d = q.driver();
                    Ride r = s.myRide(d, q.need("trip_id"), kinds);
                    s.addToll(d, r, q.get("amount"));
                    return m("toll_fare", r.tolls, "trip_id", r.id);
                });
                on(prefix + "/detail", q -> {
                    Driver d = q.driver();
                    Map<String, Object> detail = s.detail(s.myRide(d, q.need("trip_id"), "trip".equals(prefix) ? "normal booking pool" : kinds));
                    if (detail.containsKey("RentalPackage")) {
                        // a rental booked as a package is trip type 8 in its detail (2 in lists)
                        ((Map<String, Object>) detail.get("Ride")).put("trip_type", 8);
                    }
                    return detail;
                });
            }
        }
        on("pool/complete", q -> {
            Driver d = q.driver();
            int pool;
            try {
                pool = Integer.parseInt(q.need("pool_id"));
            } catch (NumberFormatException e) {
                throw new ApiError(404, "Pool not found");
            }
            completePool(d, pool);
            return ok("Pool completed");
        });
        on("trip/status", q -> {
            Driver d = q.driver();
            Ride r = s.myRide(d, q.need("trip_id"), "normal booking pool");
            return m("status", r.status, "trip_id", r.id);
        });
        on("trip/collectcash", q -> {
            Driver d = q.driver();
            Ride r = s.myRide(d, q.need("trip_id"), "normal booking pool");
            if (r.status != COMPLETED) {
                throw new ApiError(409, "The trip has not ended");
            }
            if (r.paid) {
                throw new ApiError(409, "The fare has already been collected");
            }
            double a;
            try {
                a = Double.parseDouble(q.need("amount"));
            } catch (NumberFormatException e) {
                throw new ApiError(422, "Please enter a valid amount");
            }
            if (Math.abs(a - num(r.fare, "total")) > 0.005) {
                throw new ApiError(422, "The amount does not match the fare of " + num(r.fare, "total"));
            }
            r.paid = true;
            return rideAnswer(r);
        });
        on("trip/disptchertrips", q -> {
            Driver d = q.driver();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Ride r : s.rides.values()) {
                if ("booking".equals(r.kind) && r.driverId != null && r.driverId == d.id
                        && (r.status == ACCEPTED || r.status == ARRIVING || r.status == ARRIVED)) {
                    list.add(m("Ride", s.rideJson(r), "User", s.riderJson(r)));
                }
            }
            list.sort((a, b) -> Long.compare((Long) ((Map<?, ?>) a.get("Ride")).get("pickup_time"),
                    (Long) ((Map<?, ?>) b.get("Ride")).get("pickup_time")));
            return m("History", list);
        });
        on("user/timedistance", q -> {
            q.driver();
            double km = Store.km(Double.parseDouble(q.need("pickup_latitude")), Double.parseDouble(q.need("pickup_longitude")),
                    Double.parseDouble(q.need("dropoff_latitude")), Double.parseDouble(q.need("dropoff_longitude")));
            return m("duration", Store.etaSeconds(km), "distance", round2(km));
        });
        on("driver/cancelreason", q -> {
            q.driver();
            return m("Reason", s.reasons);
        });
    }

    /** {"Ride", "User"} (and "Pool" for a pool ride), as accept/start/end/pool answers carry. */
    Map<String, Object> rideAnswer(Ride r) {
        Map<String, Object> j = m("Ride", s.rideJson(r), "User", s.riderJson(r));
        if (r.poolId != null) {
            j.put("Pool", m("id", String.valueOf(r.poolId)));
        }
        return j;
    }

    void completePool(Driver d, int pool) {
        Integer owner = s.poolOwner.get(pool);
        if (owner == null || owner != d.id) {
            throw new ApiError(404, "Pool not found");
        }
        for (Ride r : s.rides.values()) {
            if (r.poolId != null && r.poolId == pool && (r.status == ACCEPTED || r.status == ARRIVING
                    || r.status == ARRIVED || r.status == STARTED)) {
                throw new ApiError(409, "A trip of this pool is still running");
            }
        }
        s.poolOpen.put(pool, false);
    }
}
