/*
 * Stand-in for the taxi backend's socket.io server (https://connect.example in the app; not served
 * anywhere), on netty-socketio (Engine.IO 3, as socket.io-client 1.0.0 speaks). The events are those
 * of shared/notes/api.md §3: the app joins its room, sends location pings and drives each ride
 * (normal, P* pool, R* rental, O* outstation) with (token, payload, apiBase, companyId) emits; the
 * server answers with the on* events, offers requests, relays rider cancellations and chat, and
 * emits "401" for a bad token.
 */
package com.solrivel.backend;

import static com.solrivel.backend.Store.m;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.MultiTypeArgs;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.solrivel.backend.Store.ApiError;
import com.solrivel.backend.Store.Driver;
import com.solrivel.backend.Store.Ride;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Sockets {

    /** The room the app joins: AppUtils.appName + "-" + driver id. */
    public static final String ROOM_PREFIX = "Demo Cab-";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String[] PREFIXES = {"", "P", "R", "O"};
    private static final String[] ACTIONS = {"acceptRequest", "rejectRequest", "Arriving", "Arrived", "Start",
            "driverCancel", "End"};

    final Store s;
    Api api;
    final SocketIOServer server;
    final int port;
    /** The driver each connected client has shown (by its room or its token). */
    final Map<UUID, Integer> bound = new ConcurrentHashMap<>();
    /** Every event the server received, oldest first: name and arguments (for tests to read). */
    final List<Object[]> received = new ArrayList<>();

    Sockets(Store s, int port) {
        this.s = s;
        this.port = port;
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(c);
        Class<?>[] nine = new Class<?>[9];
        Arrays.fill(nine, Object.class);
        server.addDisconnectListener(client -> bound.remove(client.getSessionId()));
        server.addMultiTypeEventListener("join", (client, a, ack) -> join(client, a), nine);
        server.addMultiTypeEventListener("updateLocation", (client, a, ack) -> location(client, a), nine);
        server.addMultiTypeEventListener("ChatMessage", (client, a, ack) -> chat(client, a), nine);
        server.addMultiTypeEventListener("PComplete", (client, a, ack) -> std(client, "P", "Complete", a), nine);
        for (String p : PREFIXES) {
            for (String action : ACTIONS) {
                server.addMultiTypeEventListener(event(p, action), (client, a, ack) -> std(client, p, action, a), nine);
            }
        }
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop();
    }

    /** The event name of an action for a ride prefix: acceptRequest/PacceptRequest, Arrived/PArrived, ... */
    static String event(String prefix, String action) {
        return prefix + action;
    }

    static String prefix(Ride r) {
        switch (r.kind) {
            case "pool": return "P";
            case "rental": return "R";
            case "outstation": return "O";
            default: return "";
        }
    }

    private void log(String name, MultiTypeArgs a) {
        synchronized (received) {
            received.add(new Object[]{name, new ArrayList<>(a.getArgs())});
        }
    }

    private static String str(MultiTypeArgs a, int i) {
        return a.size() > i && a.get(i) != null ? String.valueOf(a.<Object>get(i)) : "";
    }

    /** Logged once bound, so a caller that sees the join can already reach the driver. */
    private void join(SocketIOClient client, MultiTypeArgs a) {
        bindRoom(client, str(a, 0));
        log("join", a);
    }

    /** Joins the client to its room and, when the room names a known driver, binds it to that driver. */
    private void bindRoom(SocketIOClient client, String room) {
        client.joinRoom(room);
        if (room.startsWith(ROOM_PREFIX)) {
            try {
                int id = Integer.parseInt(room.substring(ROOM_PREFIX.length()).trim());
                if (s.drivers.containsKey(id)) {
                    bound.put(client.getSessionId(), id);
                }
            } catch (NumberFormatException ignored) {
                // a room of no driver: the token of the first emit binds the client
            }
        }
    }

    private void location(SocketIOClient client, MultiTypeArgs a) {
        log("updateLocation", a);
        bindRoom(client, str(a, 0));
        Integer id = bound.get(client.getSessionId());
        if (id == null) {
            return;
        }
        synchronized (s) {
            Driver d = s.drivers.get(id);
            try {
                d.lat = Double.parseDouble(str(a, 1));
                d.lng = Double.parseDouble(str(a, 2));
            } catch (NumberFormatException e) {
                return;
            }
            String trip = str(a, 4);
            Ride r = trip.isEmpty() || "0".equals(trip) ? s.activeRide(d) : s.rides.get(parseInt(trip));
            if (r != null && r.driverId != null && r.driverId == d.id && r.status == Store.STARTED) {
                r.path = (r.path.isEmpty() ? "" : r.path + "|") + d.lat + "," + d.lng;
            }
        }
    }

    private static Integer parseInt(String v) {
        try {
            return Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A ride emit: (authToken, payloadJson, apiBase, companyId). */
    private void std(SocketIOClient client, String prefix, String action, MultiTypeArgs a) {
        log(event(prefix, action), a);
        Driver d;
        Map<String, String> f = payload(a.size() > 1 ? a.get(1) : null);
        synchronized (s) {
            d = s.byToken(str(a, 0));
        }
        if (d == null) {
            client.sendEvent("401");
            return;
        }
        bound.put(client.getSessionId(), d.id);
        String kinds = "P".equals(prefix) ? "pool" : "R".equals(prefix) ? "rental" : "O".equals(prefix) ? "outstation" : "normal";
        try {
            Object answer;
            String reply;
            synchronized (s) {
                if ("Complete".equals(action)) {
                    api.completePool(d, parseInt(f.getOrDefault("pool_id", "")));
                    return;
                }
                Ride r = s.myRide(d, f.get("trip_id"), kinds);
                switch (action) {
                    case "acceptRequest":
                        s.accept(d, r);
                        reply = "onAccept";
                        answer = api.rideAnswer(r);
                        break;
                    case "rejectRequest":
                        s.reject(d, r);
                        reply = "onReject";
                        answer = m("trip_id", String.valueOf(r.id));
                        break;
                    case "Arriving":
                        s.arriving(d, r);
                        reply = "onArriving";
                        answer = m("trip_id", String.valueOf(r.id));
                        break;
                    case "Arrived":
                        s.arrived(d, r);
                        reply = "onArrived";
                        answer = api.rideAnswer(r);
                        break;
                    case "Start":
                        s.start(d, r);
                        reply = "onStart";
                        answer = api.rideAnswer(r);
                        break;
                    case "driverCancel":
                        s.cancelByDriver(d, r, f.get("reason_for_cancel"));
                        reply = "onDriverCancel";
                        answer = m("trip_id", String.valueOf(r.id));
                        break;
                    default:
                        s.end(d, r, f);
                        reply = "onEnd";
                        answer = api.rideAnswer(r);
                }
            }
            client.sendEvent(prefix + reply, GSON.toJson(answer));
        } catch (ApiError e) {
            client.sendEvent("onError", GSON.toJson(m("error", Arrays.asList(e.getMessage()), "code", e.code)));
        } catch (RuntimeException e) {
            client.sendEvent("onError", GSON.toJson(m("error", Arrays.asList(String.valueOf(e.getMessage())), "code", 1)));
        }
    }

    /** The payload of an emit as string fields: a JSON string, or an object. */
    static Map<String, String> payload(Object p) {
        Map<String, String> f = new HashMap<>();
        Map<String, Object> raw;
        if (p instanceof Map) {
            raw = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) p).entrySet()) {
                raw.put(String.valueOf(e.getKey()), e.getValue());
            }
        } else if (p instanceof String && ((String) p).trim().startsWith("{")) {
            raw = GSON.fromJson((String) p, new TypeToken<Map<String, Object>>() { }.getType());
        } else {
            return f;
        }
        for (Map.Entry<String, Object> e : raw.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !e.getKey().contains("itude")
                    && !"distance".equals(e.getKey())) {
                v = ((Double) v).longValue();
            }
            f.put(e.getKey(), v == null ? null : String.valueOf(v));
        }
        return f;
    }

    /** Chat from the driver: positional (to_id, trip_id, message, company_id). */
    private void chat(SocketIOClient client, MultiTypeArgs a) {
        log("ChatMessage", a);
        Integer id = bound.get(client.getSessionId());
        if (id == null) {
            client.sendEvent("401");
            return;
        }
        synchronized (s) {
            Ride r = s.rides.get(parseInt(str(a, 1)));
            if (r == null || r.driverId == null || r.driverId.intValue() != id || str(a, 2).trim().isEmpty()) {
                client.sendEvent("onError", GSON.toJson(m("error", Arrays.asList("Message not sent"), "code", 1)));
                return;
            }
            r.chat.add(m("from_id", String.valueOf(id), "to_id", str(a, 0), "message", str(a, 2), "date", Store.now()));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Server-side emits

    List<SocketIOClient> clients(int driverId) {
        List<SocketIOClient> out = new ArrayList<>();
        for (SocketIOClient c : server.getAllClients()) {
            Integer b = bound.get(c.getSessionId());
            if ((b != null && b == driverId) || c.getAllRooms().contains(ROOM_PREFIX + driverId)) {
                out.add(c);
            }
        }
        return out;
    }

    /** Sends an event to every socket of a driver; returns how many received it. */
    int emit(int driverId, String event, Object... args) {
        List<SocketIOClient> cs = clients(driverId);
        for (SocketIOClient c : cs) {
            c.sendEvent(event, args);
        }
        return cs.size();
    }

    int offer(Ride r, int driverId) {
        return emit(driverId, prefix(r) + "newRequest", GSON.toJson(s.requestJson(r)));
    }

    int cancelledByRider(Ride r, int driverId) {
        return emit(driverId, prefix(r) + "cancelRide", GSON.toJson(m("trip_id", String.valueOf(r.id))));
    }

    int riderMessage(Ride r, String message) {
        r.chat.add(m("from_id", String.valueOf(r.rider.get("id")), "to_id", String.valueOf(r.driverId),
                "message", message, "date", Store.now()));
        return emit(r.driverId, "ReceiveMessage", String.valueOf(r.rider.get("id")), String.valueOf(r.id), message);
    }

    /** Tells every socket of a driver its session ended ("401"). */
    int expire(int driverId) {
        return emit(driverId, "401");
    }
}
