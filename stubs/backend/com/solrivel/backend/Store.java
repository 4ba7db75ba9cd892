/*
 * Stand-in for the taxi backend's data (not served anywhere): the accounts, rides, wallets and the
 * rest the REST API (Api) and the socket.io server (Sockets) answer from, kept in memory. Every
 * answer is computed from what was stored and sent. Callers hold the store's lock (synchronized on
 * the Store) around each operation.
 */
package com.solrivel.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class Store {

    /** Error text for a ride that was cancelled (the app compares it with ride_cancel_message_backend). */
    public static final String RIDE_CANCELLED = "Ride is already cancelled";
    public static final String COMPANY_ID = "19";
    public static final double COMMISSION = 0.20, TAX = 0.05;

    /* Ride statuses kept by the server (api.md §2.5, §2.8, §2.9). */
    public static final int REQUESTED = 1, ACCEPTED = 3, ARRIVING = 4, ARRIVED = 9, STARTED = 5,
            COMPLETED = 8, CANCELLED_BY_USER = 6, CANCELLED_BY_DRIVER = 7, CANCELLED_BY_ADMIN = 12;

    /** An error answered as a non-2xx status and {"error": [message]}. */
    public static class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, String message) {
            this(status, message, 1);
        }

        ApiError(int status, String message, int code) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public static class Point {
        String address;
        double lat, lng;

        Point(String address, double lat, double lng) {
            this.address = address;
            this.lat = Math.round(lat * 1e6) / 1e6;
            this.lng = Math.round(lng * 1e6) / 1e6;
        }
    }

    public static class Txn {
        double amount;
        String paymentType, status, description;
        Integer tripId;
        long date;
    }

    public static class Driver {
        int id;
        String firstName = "", lastName = "", email = "", dialCode, phone, password, image = "";
        String languageId = "1", address = "", deviceId = "", currencyId;
        int vehicleTypeId = 1, vehicleId;
        String manufacturer = "Toyota", color = "White", numberPlate, modelName = "Corolla";
        Set<String> serviceTypes = new LinkedHashSet<>();
        boolean online, walletEnabled = true, incentiveEnabled = true, manualTripEnabled = true;
        long onlineSince;
        List<long[]> onlinePeriods = new ArrayList<>();
        double lat, lng, balance, minBalance = 10;
        Integer planId;
        long subExpiry = -1;
        int usedRides;
        List<Txn> wallet = new ArrayList<>();
        List<Map<String, Object>> cards = new ArrayList<>(), notifications = new ArrayList<>(),
                ratings = new ArrayList<>(), documents = new ArrayList<>(), issues = new ArrayList<>();
        Map<String, String> otp = new HashMap<>();
    }

    public static class Ride {
        int id, tripType, status = REQUESTED, paymentType = 1, days = 1;
        String kind, otp, cancelReason = "", path = "";
        Integer driverId, poolId;
        Set<Integer> offeredTo = new LinkedHashSet<>();
        Map<String, Object> rider;
        Point pickup, drop;
        double estDistance, distance, tolls, discount, tip, surge = 1;
        long requestTime, acceptTime, startTime, endTime, pickupTime;
        int estDuration, packageId;
        boolean manual, returnTrip, paid;
        Map<String, Object> fare;
        List<Map<String, Object>> chat = new ArrayList<>();
    }

    final Map<Integer, Driver> drivers = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Integer> pending = new HashMap<>();   // device id or pre-auth token -> driver
    final Map<Integer, Ride> rides = new LinkedHashMap<>();
    final Map<Integer, Integer> poolOwner = new HashMap<>(); // pool id -> driver id
    final Map<Integer, Boolean> poolOpen = new HashMap<>();
    final List<Map<String, Object>> incentives = new ArrayList<>();
    final List<Map<String, Object>> plans = new ArrayList<>();
    final List<Map<String, Object>> cabTypes = new ArrayList<>();
    final List<Map<String, Object>> packages = new ArrayList<>();
    final List<Map<String, Object>> reasons = new ArrayList<>();
    final List<Map<String, Object>> documentTypes = new ArrayList<>();
    final List<Map<String, Object>> languages = new ArrayList<>();
    final List<Map<String, Object>> serviceTypes = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    int nextId = 100;
    String baseUrl = "";

    Store() {
        cabTypes.add(m("id", 1, "name", "Sedan", "pricing_type", 1, "base_fare", 3.0, "distance_rate", 1.5,
                "time_rate", 0.25, "booking_fee", 1.0, "pool_distance_rate", 1.0,
                "km_fare", 1.2, "driver_allowance", 20.0, "night_charge", 10.0));
        cabTypes.add(m("id", 2, "name", "SUV", "pricing_type", 1, "base_fare", 5.0, "distance_rate", 2.0,
                "time_rate", 0.35, "booking_fee", 1.5, "pool_distance_rate", 1.4,
                "km_fare", 1.6, "driver_allowance", 25.0, "night_charge", 15.0));
        // chart pricing (pricing_type 2): a fixed fare per distance band ("chart", up to km -> fare),
        // then km_fare for each km past the last band
        cabTypes.add(m("id", 3, "name", "Auto", "pricing_type", 2, "base_fare", 0.0, "distance_rate", 0.0,
                "time_rate", 0.0, "booking_fee", 0.0, "pool_distance_rate", 0.0, "km_fare", 1.0,
                "driver_allowance", 0.0, "night_charge", 0.0, "chart", new double[][]{{2, 4.0}, {5, 7.0}, {10, 12.0}}));
        packages.add(m("id", 1, "name", "2 hrs 20 km", "hours", 2, "km", 20, "price", 30.0,
                "extra_km_fare", 1.5, "extra_min_fare", 0.3));
        packages.add(m("id", 2, "name", "4 hrs 40 km", "hours", 4, "km", 40, "price", 55.0,
                "extra_km_fare", 1.4, "extra_min_fare", 0.25));
        String[] rs = {"Passenger not at pickup", "Passenger asked to cancel", "Vehicle problem", "Wrong pickup address"};
        for (int i = 0; i < rs.length; i++) {
            reasons.add(m("id", String.valueOf(i + 1), "title", rs[i]));
        }
        documentTypes.add(m("id", "1", "title", "Driving licence"));
        documentTypes.add(m("id", "2", "title", "Vehicle registration"));
        documentTypes.add(m("id", "3", "title", "Insurance"));
        languages.add(m("id", "1", "name", "English"));
        languages.add(m("id", "2", "name", "Arabic"));
        serviceTypes.add(m("id", "1", "name", "Taxi", "is_default", "Y"));
        serviceTypes.add(m("id", "2", "name", "Pool", "is_default", "N"));
        serviceTypes.add(m("id", "3", "name", "Rental", "is_default", "N"));
        serviceTypes.add(m("id", "4", "name", "Outstation", "is_default", "N"));
        plans.add(m("id", "1", "title", "Weekly", "description", "7 days, unlimited rides", "price", 10.0,
                "no_of_days", 7, "no_of_rides", -1, "extra_type", 1, "extra_value", 0.0));
        plans.add(m("id", "2", "title", "Monthly", "description", "30 days, 200 rides", "price", 35.0,
                "no_of_days", 30, "no_of_rides", 200, "extra_type", 1, "extra_value", 5.0));
        plans.add(m("id", "3", "title", "Ride pack", "description", "50 rides, no expiry", "price", 15.0,
                "no_of_days", -1, "no_of_rides", 50, "extra_type", 2, "extra_value", 2.0));
        long week = weekStart(now());
        incentives.add(m("id", 1, "amount", 50.0, "no_of_trips_target", 10, "total_online_hours_target", 20,
                "start", week, "end", week + 7 * 86400L));
        incentives.add(m("id", 2, "amount", 40.0, "no_of_trips_target", 8, "total_online_hours_target", 15,
                "start", week - 7 * 86400L, "end", week));
    }

    // ---------------------------------------------------------------------------------------------
    // Small helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double num(Map<String, Object> map, String key) {
        return ((Number) map.get(key)).doubleValue();
    }

    /** Monday 00:00 (default time zone) of the week holding the given epoch second. */
    static long weekStart(long t) {
        Calendar c = dayCal(t);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return c.getTimeInMillis() / 1000;
    }

    static long dayStart(long t) {
        return dayCal(t).getTimeInMillis() / 1000;
    }

    private static Calendar dayCal(long t) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTimeInMillis(t * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** ETA in whole seconds at an urban 30 km/h. */
    static int etaSeconds(double km) {
        return (int) Math.round(km / 30.0 * 3600);
    }

    String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    String newToken(Driver d) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(t, d.id);
        return t;
    }

    static String fullPhone(String dial, String phone) {
        String dd = dial == null ? "" : dial.trim();
        return (dd.startsWith("+") ? dd : "+" + dd) + " " + (phone == null ? "" : phone.trim());
    }

    // ---------------------------------------------------------------------------------------------
    // Drivers

    Driver driverByPhone(String dial, String phone) {
        for (Driver d : drivers.values()) {
            if (phone != null && phone.trim().equals(d.phone)
                    && fullPhone(dial, "").equals(fullPhone(d.dialCode, ""))) {
                return d;
            }
        }
        return null;
    }

    Driver driverByEmail(String email) {
        for (Driver d : drivers.values()) {
            if (email != null && email.trim().equalsIgnoreCase(d.email)) {
                return d;
            }
        }
        return null;
    }

    Driver driver(Integer id) {
        Driver d = id == null ? null : drivers.get(id);
        if (d == null) {
            throw new ApiError(404, "Driver not found");
        }
        return d;
    }

    /** The driver of a bearer token, or null. */
    Driver byToken(String auth) {
        if (auth == null) {
            return null;
        }
        String t = auth.trim();
        int sp = t.lastIndexOf(' ');
        Integer id = tokens.get(sp >= 0 ? t.substring(sp + 1) : t);
        return id == null ? null : drivers.get(id);
    }

    Driver createDriver(String dial, String phone, String password) {
        if (phone == null || phone.trim().length() < 6) {
            throw new ApiError(422, "Please enter a valid phone number");
        }
        if (driverByPhone(dial, phone) != null) {
            throw new ApiError(409, "This phone number is already registered");
        }
        Driver d = new Driver();
        d.id = nextId++;
        d.dialCode = dial == null || dial.isEmpty() ? "+91" : (dial.startsWith("+") ? dial : "+" + dial);
        d.phone = phone.trim();
        d.password = password == null || password.isEmpty() ? null : password;
        d.vehicleId = d.id + 5000;
        d.lat = 12.9716;
        d.lng = 77.5946;
        d.numberPlate = "KA " + (10 + d.id % 90) + " " + (1000 + d.id);
        for (Map<String, Object> s : serviceTypes) {
            d.serviceTypes.add((String) s.get("id"));
        }
        drivers.put(d.id, d);
        return d;
    }

    String image(String name) {
        return baseUrl + "files/" + name;
    }

    Map<String, Object> profile(Driver d, String token) {
        Map<String, Object> company = m("id", COMPANY_ID, "currency", "USD", "currency_symbol", "$");
        Map<String, Object> user = m("id", d.id, "first_name", d.firstName, "last_name", d.lastName,
                "average_ratings", averageRating(d), "email", d.email, "user_image", d.image,
                "dial_code", d.dialCode, "phone_number", d.phone, "phone_verified", "Y",
                "language", language(d.languageId), "language_id", d.languageId,
                "is_rental", d.serviceTypes.contains("3") ? "Y" : "N",
                "is_outstation", d.serviceTypes.contains("4") ? "Y" : "N", "Company", company);
        Map<String, Object> vehicle = m("id", d.vehicleId, "vehicle_type_id", d.vehicleTypeId,
                "manufacturer", d.manufacturer, "color", d.color, "image", image("vehicle-" + d.vehicleTypeId + ".png"),
                "number_plate", d.numberPlate, "model_name", d.modelName);
        return m("User", user, "Vehicle", vehicle,
                "Token", m("type", "Bearer", "token", token == null ? "" : token, "token_token", token == null ? "" : token));
    }

    String language(String id) {
        for (Map<String, Object> l : languages) {
            if (l.get("id").equals(id)) {
                return (String) l.get("name");
            }
        }
        throw new ApiError(422, "Unknown language");
    }

    double averageRating(Driver d) {
        double sum = 0;
        for (Map<String, Object> r : d.ratings) {
            sum += num(r, "rating");
        }
        return d.ratings.isEmpty() ? 0 : round2(sum / d.ratings.size());
    }

    void setOnline(Driver d, boolean online) {
        if (online && !d.online) {
            d.onlineSince = now();
        } else if (!online && d.online) {
            d.onlinePeriods.add(new long[]{d.onlineSince, now()});
        }
        d.online = online;
    }

    /** Seconds the driver was online between from and to. */
    long onlineSeconds(Driver d, long from, long to) {
        List<long[]> all = new ArrayList<>(d.onlinePeriods);
        if (d.online) {
            all.add(new long[]{d.onlineSince, now()});
        }
        long s = 0;
        for (long[] p : all) {
            s += Math.max(0, Math.min(p[1], to) - Math.max(p[0], from));
        }
        return s;
    }

    Txn txn(Driver d, double amount, String type, String status, String description, Integer tripId) {
        Txn t = new Txn();
        t.amount = round2(amount);
        t.paymentType = type;
        t.status = status;
        t.description = description;
        t.tripId = tripId;
        t.date = now();
        d.wallet.add(0, t);
        if ("C".equals(status)) {
            d.balance = round2(d.balance + amount);
        } else if ("D".equals(status) || "W".equals(status)) {
            d.balance = round2(d.balance - amount);
        }
        return t;
    }

    void notify(Driver d, String text) {
        d.notifications.add(0, m("date", now(), "description", text));
    }

    Map<String, Object> plan(String id) {
        for (Map<String, Object> p : plans) {
            if (p.get("id").equals(id)) {
                return p;
            }
        }
        throw new ApiError(422, "Subscription plan not found");
    }

    /** Subscribes the driver to a plan, charging the wallet; the expiry runs on from the current one. */
    void subscribe(Driver d, String planId, boolean charge) {
        Map<String, Object> p = plan(planId);
        double price = num(p, "price");
        if (charge && price > d.balance) {
            throw new ApiError(402, "Insufficient wallet balance to renew the subscription");
        }
        if (charge && price > 0) {
            txn(d, price, "wallet", "D", "Subscription " + p.get("title"), null);
        }
        int days = ((Number) p.get("no_of_days")).intValue();
        long from = d.planId != null && d.subExpiry > now() ? d.subExpiry : now();
        d.planId = Integer.valueOf(planId);
        d.subExpiry = days < 0 ? -1 : from + days * 86400L;
        d.usedRides = 0;
        notify(d, "Subscribed to " + p.get("title"));
    }

    boolean subscriptionActive(Driver d) {
        if (d.planId == null) {
            return false;
        }
        int rides = ((Number) plan(String.valueOf(d.planId)).get("no_of_rides")).intValue();
        return (d.subExpiry < 0 || d.subExpiry > now()) && (rides < 0 || d.usedRides < rides);
    }

    // ---------------------------------------------------------------------------------------------
    // Rides

    static int tripType(String kind) {
        switch (kind) {
            case "rental": return 2;
            case "outstation": return 5;
            case "booking": return 3;
            case "pool": return 4;
            default: return 1;
        }
    }

    /** Creates a ride of a kind (normal, pool, rental, outstation, booking) from a rider at pickup to drop. */
    Ride newRide(String kind, Map<String, Object> rider, Point pickup, Point drop) {
        if (!java.util.Arrays.asList("normal", "pool", "rental", "outstation", "booking").contains(kind)) {
            throw new ApiError(422, "Unknown ride type " + kind);
        }
        Ride r = new Ride();
        r.id = nextId++;
        r.kind = kind;
        r.tripType = tripType(kind);
        r.rider = rider;
        r.pickup = pickup;
        r.drop = drop;
        r.requestTime = now();
        r.pickupTime = r.requestTime;
        r.otp = code(4);
        r.estDistance = drop == null ? 0 : round2(km(pickup.lat, pickup.lng, drop.lat, drop.lng));
        r.estDuration = etaSeconds(r.estDistance);
        r.packageId = "rental".equals(kind) ? 1 : 0;
        rides.put(r.id, r);
        return r;
    }

    Ride ride(String id) {
        Ride r;
        try {
            r = rides.get(Integer.valueOf(id == null ? "" : id.trim()));
        } catch (NumberFormatException e) {
            r = null;
        }
        if (r == null) {
            throw new ApiError(404, "Trip not found");
        }
        return r;
    }

    /** The ride of this driver (assigned or offered) with the given id, of one of the given kinds. */
    Ride myRide(Driver d, String id, String kinds) {
        Ride r = ride(id);
        if (!kinds.contains(r.kind)) {
            throw new ApiError(404, "Trip not found");
        }
        if ((r.driverId == null || r.driverId != d.id) && !r.offeredTo.contains(d.id)) {
            throw new ApiError(403, "This trip is not assigned to you");
        }
        return r;
    }

    static boolean cancelled(Ride r) {
        return r.status == CANCELLED_BY_USER || r.status == CANCELLED_BY_DRIVER || r.status == CANCELLED_BY_ADMIN;
    }

    void checkOpen(Ride r) {
        if (cancelled(r)) {
            throw new ApiError(409, RIDE_CANCELLED, 2);
        }
    }

    Ride activeRide(Driver d) {
        for (Ride r : rides.values()) {
            if (r.driverId != null && r.driverId == d.id && !"booking".equals(r.kind)
                    && (r.status == ACCEPTED || r.status == ARRIVING || r.status == ARRIVED || r.status == STARTED)) {
                return r;
            }
        }
        return null;
    }

    void accept(Driver d, Ride r) {
        checkOpen(r);
        if (r.status != REQUESTED || !r.offeredTo.contains(d.id)) {
            throw new ApiError(409, r.driverId != null && r.driverId == d.id
                    ? "You have already accepted this ride" : "This ride is no longer available");
        }
        r.driverId = d.id;
        r.status = ACCEPTED;
        r.acceptTime = now();
        r.offeredTo.clear();
        if ("pool".equals(r.kind)) {
            Integer pool = null;
            for (Map.Entry<Integer, Integer> e : poolOwner.entrySet()) {
                if (e.getValue() == d.id && poolOpen.get(e.getKey())) {
                    pool = e.getKey();
                }
            }
            if (pool == null) {
                pool = nextId++;
                poolOwner.put(pool, d.id);
                poolOpen.put(pool, true);
            }
            r.poolId = pool;
        }
    }

    void reject(Driver d, Ride r) {
        checkOpen(r);
        if (r.status != REQUESTED || !r.offeredTo.remove(d.id)) {
            throw new ApiError(409, "This ride is no longer offered to you");
        }
    }

    private void assigned(Driver d, Ride r) {
        checkOpen(r);
        if (r.driverId == null || r.driverId != d.id) {
            throw new ApiError(403, "This trip is not assigned to you");
        }
    }

    void arriving(Driver d, Ride r) {
        assigned(d, r);
        if (r.status == ACCEPTED) {
            r.status = ARRIVING;
        }
    }

    void arrived(Driver d, Ride r) {
        assigned(d, r);
        if (r.status != ACCEPTED && r.status != ARRIVING) {
            throw new ApiError(409, r.status == ARRIVED ? "You have already arrived" : "The trip can't be marked arrived now");
        }
        r.status = ARRIVED;
    }

    void start(Driver d, Ride r) {
        assigned(d, r);
        if (r.status != ACCEPTED && r.status != ARRIVING && r.status != ARRIVED) {
            throw new ApiError(409, r.status == STARTED ? "The trip has already started" : "The trip can't be started now");
        }
        r.status = STARTED;
        r.startTime = now();
        r.pickupTime = r.startTime;
    }

    void cancelByDriver(Driver d, Ride r, String reason) {
        assigned(d, r);
        // a dispatcher's booking can still be called off during the ride (its drop-off screen offers it)
        if ((r.status == STARTED && !"booking".equals(r.kind)) || r.status == COMPLETED) {
            throw new ApiError(409, "A started trip can't be cancelled");
        }
        r.status = CANCELLED_BY_DRIVER;
        r.cancelReason = reasonTitle(reason);
    }

    String reasonTitle(String reason) {
        for (Map<String, Object> x : reasons) {
            if (x.get("id").equals(reason)) {
                return (String) x.get("title");
            }
        }
        return reason == null ? "" : reason;
    }

    void addToll(Driver d, Ride r, String amount) {
        assigned(d, r);
        if (r.status != STARTED) {
            throw new ApiError(409, "Tolls can be added only during the trip");
        }
        double a = parseAmount(amount);
        r.tolls = round2(r.tolls + a);
    }

    static double parseAmount(String amount) {
        double a;
        try {
            a = Double.parseDouble(amount == null ? "" : amount.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(422, "Please enter a valid amount");
        }
        if (!(a > 0)) {
            throw new ApiError(422, "Please enter a valid amount");
        }
        return a;
    }

    /** Ends a started trip at the drop-off given, computing the fare and settling the wallet. */
    void end(Driver d, Ride r, Map<String, String> f) {
        assigned(d, r);
        if (r.status != STARTED) {
            throw new ApiError(409, r.status == COMPLETED ? "The trip has already ended" : "The trip has not started");
        }
        r.endTime = now();
        String lat = f.get("dropoff_latitude"), lng = f.get("dropoff_longitude");
        if (lat != null && !lat.isEmpty() && lng != null && !lng.isEmpty()) {
            r.drop = new Point(f.getOrDefault("dropoff_location", ""), Double.parseDouble(lat), Double.parseDouble(lng));
        }
        if (f.get("trip_path") != null && !f.get("trip_path").isEmpty()) {
            r.path = f.get("trip_path");
        }
        double dist = pathKm(r.path);
        try {
            dist = Double.parseDouble(f.getOrDefault("distance", ""));
        } catch (NumberFormatException ignored) {
            // keep the distance of the path
        }
        if (dist <= 0 && r.drop != null) {
            dist = km(r.pickup.lat, r.pickup.lng, r.drop.lat, r.drop.lng);
        }
        r.distance = round2(dist);
        r.status = COMPLETED;
        r.fare = fare(r);
        settle(d, r);
    }

    static double pathKm(String path) {
        double s = 0;
        double[] last = null;
        for (String p : path == null ? new String[0] : path.split("\\|")) {
            String[] ll = p.split(",");
            if (ll.length != 2) {
                continue;
            }
            try {
                double[] cur = {Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())};
                if (last != null) {
                    s += km(last[0], last[1], cur[0], cur[1]);
                }
                last = cur;
            } catch (NumberFormatException ignored) {
                // skip a bad point
            }
        }
        return s;
    }

    Map<String, Object> cabType(int id) {
        for (Map<String, Object> c : cabTypes) {
            if (((Number) c.get("id")).intValue() == id) {
                return c;
            }
        }
        return cabTypes.get(0);
    }

    Map<String, Object> rentalPackage(int id) {
        for (Map<String, Object> p : packages) {
            if (((Number) p.get("id")).intValue() == id) {
                return p;
            }
        }
        return packages.get(0);
    }

    /** The fare of a finished ride from its kind's rules, distance, time and tolls. */
    Map<String, Object> fare(Ride r) {
        Driver d = r.driverId == null ? null : drivers.get(r.driverId);
        Map<String, Object> cab = cabType(d == null ? 1 : d.vehicleTypeId);
        double minutes = Math.max(0, (r.endTime - r.startTime) / 60.0);
        double base = 0, distanceFare = 0, timeFare = 0, bookingFee = 0, kmFare = 0, extraKmFare = 0,
                allowance = 0, night = 0, packagePrice = 0;
        switch (r.kind) {
            case "rental": {
                Map<String, Object> p = rentalPackage(r.packageId);
                packagePrice = num(p, "price");
                extraKmFare = Math.max(0, r.distance - num(p, "km")) * num(p, "extra_km_fare");
                timeFare = Math.max(0, minutes - num(p, "hours") * 60) * num(p, "extra_min_fare");
                break;
            }
            case "outstation": {
                r.days = (int) Math.max(1, Math.ceil((r.endTime - r.startTime) / 86400.0));
                base = num(cab, "base_fare");
                kmFare = r.distance * num(cab, "km_fare");
                allowance = r.days * num(cab, "driver_allowance");
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(r.startTime * 1000);
                int h = c.get(Calendar.HOUR_OF_DAY);
                night = h >= 22 || h < 6 ? num(cab, "night_charge") : 0;
                break;
            }
            default:
                if (cab.get("chart") != null) {
                    packagePrice = chartFare(cab, r.distance);
                    break;
                }
                base = num(cab, "base_fare");
                distanceFare = r.distance * num(cab, "pool".equals(r.kind) ? "pool_distance_rate" : "distance_rate");
                timeFare = minutes * num(cab, "time_rate");
                bookingFee = r.manual ? 0 : num(cab, "booking_fee");
        }
        double sub = base + distanceFare + timeFare + bookingFee + kmFare + extraKmFare + allowance + night + packagePrice;
        double surge = sub * (r.surge - 1);
        sub += surge;
        double tax = sub * TAX, fee = sub * COMMISSION;
        double discount = Math.min(r.discount, sub + tax);
        double total = sub + tax + r.tolls + r.tip - discount;
        return m("base_fare", round2(base), "distance_fare", round2(distanceFare + kmFare), "time_fare", round2(timeFare),
                "booking_fee", round2(bookingFee), "km_fare", round2(kmFare), "extra_km_fare", round2(extraKmFare),
                "driver_allowance", round2(allowance), "night_charge", round2(night), "package_fare", round2(packagePrice),
                "waiting_charge", 0.0, "airport_surcharge", 0.0, "surge", round2(surge), "toll_fare", round2(r.tolls),
                "tip", round2(r.tip), "service_tax", 0.0,
                "discount", round2(discount), "tax", round2(tax), "fee", round2(fee), "sub_total", round2(sub),
                "total", round2(total), "driver_earning", round2(total - tax - fee + discount),
                "trip_fare", round2(sub - bookingFee), "waiting_fare", 0.0, "promo_amount", round2(discount),
                "chart_fare", round2(packagePrice), "extra_charges", round2(surge),
                "cash_payment_amount", r.paymentType == 2 ? 0.0 : round2(total));
    }

    /** A chart-priced cab's fare for a distance: the first band that holds it, else the last plus km_fare a km. */
    static double chartFare(Map<String, Object> cab, double km) {
        double[][] chart = (double[][]) cab.get("chart");
        for (double[] band : chart) {
            if (km <= band[0]) {
                return band[1];
            }
        }
        double[] last = chart[chart.length - 1];
        return last[1] + (km - last[0]) * num(cab, "km_fare");
    }

    /** The fare shown with a request, from the estimated distance and time. */
    double estFare(Ride r) {
        Driver d = r.driverId == null ? null : drivers.get(r.driverId);
        Map<String, Object> cab = cabType(d == null ? 1 : d.vehicleTypeId);
        double f;
        switch (r.kind) {
            case "rental":
                f = num(rentalPackage(r.packageId), "price");
                break;
            case "outstation":
                f = num(cab, "base_fare") + r.estDistance * (r.returnTrip ? 2 : 1) * num(cab, "km_fare")
                        + r.days * num(cab, "driver_allowance");
                break;
            default:
                f = cab.get("chart") != null ? chartFare(cab, r.estDistance) : num(cab, "base_fare") + num(cab, "booking_fee") + r.estDuration / 60.0 * num(cab, "time_rate")
                        + r.estDistance * num(cab, "pool".equals(r.kind) ? "pool_distance_rate" : "distance_rate");
        }
        return round2(f * r.surge * (1 + TAX));
    }

    /** Wallet after a ride: a cash ride owes the commission, a card ride credits the driver's share. */
    void settle(Driver d, Ride r) {
        d.usedRides++;
        double fee = num(r.fare, "fee") + num(r.fare, "tax");
        if (r.paymentType == 2) {
            r.paid = true;
            txn(d, num(r.fare, "total") - fee, "card", "C", "Earning for ride #" + r.id, null);
        } else if (!r.manual) {
            txn(d, fee, "wallet", "D", "Commission for ride #" + r.id, r.id);
        }
        if (r.discount > 0) {
            txn(d, num(r.fare, "discount"), "wallet", "C", "Discount refund for ride #" + r.id, r.id);
        }
    }

    /** Finishes a ride of this driver as if driven from start to end over km (seeded history). */
    void finish(Driver d, Ride r, long start, long end, double km) {
        r.driverId = d.id;
        r.offeredTo.clear();
        r.requestTime = start - 300;
        r.acceptTime = start - 240;
        r.startTime = start;
        r.pickupTime = start;
        r.endTime = end;
        r.distance = round2(km);
        r.status = COMPLETED;
        r.fare = fare(r);
        settle(d, r);
    }

    /** Assigns a scheduled ride (dispatcher) and sends nothing; status ACCEPTED. */
    void assign(Driver d, Ride r) {
        r.driverId = d.id;
        r.status = ACCEPTED;
        r.acceptTime = now();
        notify(d, "A trip has been assigned to you for " + r.pickup.address);
    }

    // ---------------------------------------------------------------------------------------------
    // JSON views (the [I] keys live here; see the report)

    static Map<String, Object> point(Point p) {
        return p == null ? null : m("address", p.address, "latitude", String.valueOf(p.lat), "longitude", String.valueOf(p.lng));
    }

    Map<String, Object> rideJson(Ride r) {
        Map<String, Object> fare = new LinkedHashMap<>(r.fare != null ? r.fare
                : m("total", estFare(r), "toll_fare", round2(r.tolls)));
        fare.put("amount", fare.get("total"));
        Map<String, Object> j = m("id", r.id, "trip_id", r.id, "status", r.status, "trip_type", r.tripType,
                "payment_type", r.paymentType, "is_guest", r.manual ? "Y" : "N", "is_manual", r.manual ? "Y" : "N",
                "is_started", r.status == STARTED ? "Y" : "N", "hide_breakdown", "N",
                "request_time", r.requestTime, "pickup_time", r.pickupTime, "start_time", r.startTime,
                "end_time", r.endTime, "distance", r.fare != null ? r.distance : r.estDistance,
                "duration", r.fare != null ? (r.endTime - r.startTime) : r.estDuration,
                "pickup", point(r.pickup), "dropoff", r.drop != null ? point(r.drop) : m("address", null), "Fare", fare, "company_id", COMPANY_ID,
                "pool_id", r.poolId, "cancel_reason", r.cancelReason, "is_return", r.returnTrip ? "Y" : "N",
                "days", r.days);
        return j;
    }

    Map<String, Object> riderJson(Ride r) {
        return r.rider;
    }

    /** The trip/rental/outstation detail (TripDetailResponse). */
    Map<String, Object> detail(Ride r) {
        Driver d = r.driverId == null ? null : drivers.get(r.driverId);
        Map<String, Object> cab = cabType(d == null ? 1 : d.vehicleTypeId);
        Map<String, Object> j = m("Ride", rideJson(r), "User", riderJson(r),
                "Category", m("id", cab.get("id"), "name", cab.get("name"), "pricing_type", cab.get("pricing_type"),
                        "distance_rate", cab.get("distance_rate"), "time_rate", cab.get("time_rate")),
                "TripCode", r.otp == null ? new ArrayList<>() : java.util.Arrays.asList(m("type", 1, "code", r.otp)));
        if ("rental".equals(r.kind)) {
            j.put("RentalPackage", rentalPackage(r.packageId));
        }
        return j;
    }

    /** The request a driver is offered (socket newRequest & co.). */
    Map<String, Object> requestJson(Ride r) {
        Driver d = r.offeredTo.isEmpty() ? null : drivers.get(r.offeredTo.iterator().next());
        double toPickup = d == null ? 0 : km(d.lat, d.lng, r.pickup.lat, r.pickup.lng);
        Map<String, Object> data = m("ride_id", String.valueOf(r.id), "pickup_location", r.pickup.address,
                "pickup_latitude", String.valueOf(r.pickup.lat), "pickup_longitude", String.valueOf(r.pickup.lng),
                "est_fare", String.valueOf(estFare(r)), "distance", String.valueOf(r.estDistance),
                "duration", d == null ? r.estDuration : etaSeconds(toPickup),
                "request_time_out", "30", "arriving_radius", 200, "trip_type", r.tripType);
        if (r.drop != null) {
            data.put("dropoff_location", r.drop.address);
            data.put("dropoff_latitude", String.valueOf(r.drop.lat));
            data.put("dropoff_longitude", String.valueOf(r.drop.lng));
        }
        return m("data", data);
    }
}
