/*
 * Keeps in-memory maps of seeded records keyed by code; load fills them once, before the HTTP
 * server starts. Each request goes through serve, which merges query and body parameters with the
 * Http helpers. Then, holding the object's lock, serve passes the service name to call, whose
 * switch reads and changes those maps and returns a JSON string, or null for an unknown name.
 * Orders go out through view, which copies them and adds looked-up names. The synchronized test
 * accessors take the same lock, and picture requests are looked up in the files map by their path
 * under ROOT.
 */
package pmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the maintenance server the app talks to: a small HTTP server on 127.0.0.1 that
 * answers every service the app calls under /PMII_2017_standard_multi_wha/service/ and serves
 * stored pictures under /PMII_2017_standard_multi_wha/fileupload/... and .../manageData/inv/upload/.
 * State lives in memory, seeded from stubs/data/seed.json (or the file named by the system
 * property pmserver.seed). Every reply is computed from that state and the request. Parameters
 * are read from the query string, a url-encoded body or a multipart body alike. Uploaded pictures
 * are kept in memory and served back; the seeded machine and stock pictures are plain PNGs made at
 * start. Notifications are only recorded.
 *
 * Work order steps: step1 requested -> update_wo_positive -> step2 approved, waiting to be
 * assigned -> update_wo_positive (with responsibled) or wo_order -> step3 assigned -> close_wo ->
 * step6 closed -> update_wo_positive -> step7 accepted -> update_wo_comment -> step8 done.
 * update_wo_negative ends an order as step9 (rejected), wo_cancel as step0 (cancelled).
 *
 * Approval rule: a request names an approver title (JobStartBegin's "title", DE-HD or GR-HD); the
 * user whose approve_title equals it is stored as the order's wo_approve. get_wo_approve.php lists
 * for a user the orders at step1, step2 and step6 whose wo_approve is that user, and the orders at
 * step7 that the user requested (the requestor rates the finished work).
 */
public class PmServer {
    static final String ROOT = "/PMII_2017_standard_multi_wha/";
    static final String SERVICE = ROOT + "service/";
    static final String REQUEST_PICTURES = "fileupload/workOrder/uploadReqst/";

    private final HttpServer http;
    private final Map<String, JsonObject> users = new LinkedHashMap<>(), towers = new LinkedHashMap<>(),
            floors = new LinkedHashMap<>(), rooms = new LinkedHashMap<>(), machines = new LinkedHashMap<>(),
            symptoms = new LinkedHashMap<>(), equipment = new LinkedHashMap<>(), causes = new LinkedHashMap<>(),
            states = new LinkedHashMap<>(), items = new LinkedHashMap<>(), orders = new LinkedHashMap<>();
    private JsonObject steps;
    private final JsonArray notifications = new JsonArray();
    /** Stored files by their path under ROOT. */
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextWo = 1, nextFile = 1;

    private PmServer(int port, JsonObject seed) throws IOException {
        load(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                serve(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                Http.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static PmServer start(int port) {
        try {
            return new PmServer(port, JsonParser.parseString(readSeed()).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        PmServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server stand-in at http://127.0.0.1:" + s.getPort() + SERVICE
                + " (server address for the app: 127.0.0.1:" + s.getPort() + ")");
    }

    // ---- read accessors for tests

    /** The order with its names, step, time records and requisitions, or null. */
    public synchronized JsonObject workOrder(String wono) {
        JsonObject o = orders.get(wono);
        return o == null ? null : view(o);
    }

    /** All orders, oldest first. */
    public synchronized JsonArray workOrders() {
        JsonArray a = new JsonArray();
        for (JsonObject o : orders.values()) a.add(view(o));
        return a;
    }

    /** Recorded notices: {type, wono, userid, date}. */
    public synchronized JsonArray notifications() {
        return notifications.deepCopy();
    }

    /** Amount of a stock item over all stores. */
    public synchronized int stock(String invcode) {
        return total(items.get(invcode));
    }

    // ---- services

    private String call(String name, Map<String, String> p, Map<String, Http.Upload> up) {
        JsonObject o = orders.get(g(p, "wono"));
        switch (name) {
            case "login_mobile.php": {
                JsonObject u = users.get(g(p, "username"));
                if (u == null || !s(u, "password").equals(g(p, "password"))) return obj("success", "0").toString();
                return obj("success", "1", "code", s(u, "code"), "nameth", s(u, "nameth"), "dept", s(u, "dept")).toString();
            }
            case "get_wo.php":
            case "get_wo_dashboard.php": {
                JsonArray a = new JsonArray();
                for (JsonObject w : orders.values())
                    if (s(w, "wo_step").equals("step3") && s(w, "responsibled").equals(g(p, "username"))) a.add(view(w));
                return a.size() == 0 ? "false" : obj("posts", a).toString();
            }
            case "get_wo_order.php": {
                JsonArray a = new JsonArray();
                for (JsonObject w : orders.values()) if (s(w, "wo_step").equals("step2")) a.add(view(w));
                return obj("data", a).toString();
            }
            case "get_order_hr.php": {
                JsonArray a = new JsonArray();
                for (JsonObject u : users.values()) {
                    if (s(u, "hr_group").isEmpty()) continue;
                    int work = 0;
                    for (JsonObject w : orders.values())
                        if (s(w, "wo_step").equals("step3") && s(w, "responsibled").equals(s(u, "code"))) work++;
                    a.add(obj("userid", s(u, "code"), "nameth", s(u, "nameth"), "nameen", s(u, "nameen"),
                            "hr_group", s(u, "hr_group"), "hr_title", s(u, "hr_title"), "amount_work", String.valueOf(work)));
                }
                return obj("data", a).toString();
            }
            case "time_showlist.php": {
                JsonArray t = o == null ? new JsonArray() : times(o);
                return obj("success", t.size() > 0 ? "1" : "0", "timestatus", openTime(o) != null ? "0" : "1",
                        "posts", t.deepCopy()).toString();
            }
            case "wo_state_list.php":
                return obj("success", states.isEmpty() ? "0" : "1", "posts", list(states.values(), "code", "nameth")).toString();
            case "time_inserttypewait.php":
            case "time_insert.php": {
                // "1" when a record is already open, "0" when one was opened.
                if (o == null || openTime(o) != null) return obj("success", o == null ? "0" : "1").toString();
                JsonObject st = name.equals("time_insert.php") ? first(states) : states.get(g(p, "waitcause"));
                if (st == null) return obj("success", "0").toString();
                times(o).add(obj("code", s(st, "code"), "nameth", s(st, "nameth"), "username", g(p, "username"),
                        "start_time", now(), "end_time", ""));
                return obj("success", "0").toString();
            }
            case "time_endupdate.php": {
                JsonObject t = openTime(o);
                if (t == null) return obj("success", "0").toString();
                t.addProperty("end_time", now());
                if (p.containsKey("fixdetail")) o.addProperty("fixdetail", g(p, "fixdetail"));
                return obj("success", "1").toString();
            }
            case "get_wo_cause.php":
                return obj("fixdetail", o == null ? "" : s(o, "fixdetail"), "posts", list(causes.values(), "code", "nameth")).toString();
            case "showdepartment.php":
                return obj("posts", list(towers.values(), "code", "nameth")).toString();
            case "showmachine.php":
                return obj("data", list(children(floors, "tower", g(p, "department")), "code", "nameth", "nameen")).toString();
            case "showsymptom.php":
                return obj("posts", list(children(rooms, "floor", g(p, "machine_code")), "code", "nameth")).toString();
            case "show_new_machine.php":
            case "show_all_machine.php": {
                String q = g(p, "search").toLowerCase();
                JsonArray a = new JsonArray();
                for (JsonObject m : machines.values())
                    if (at(m, "tower", g(p, "tower")) && at(m, "floor", g(p, "class")) && at(m, "room", g(p, "room"))
                            && (s(m, "code").toLowerCase().contains(q) || s(m, "nameth").toLowerCase().contains(q)
                            || s(m, "nameen").toLowerCase().contains(q)))
                        a.add(pick(m, "code", "nameth", "nameen", "mc_type", "picfi_loca"));
                return obj("data", a).toString();
            }
            case "get_mc.php": {
                String code = p.containsKey("mc_code") ? g(p, "mc_code") : p.containsKey("machine_code") ? g(p, "machine_code") : g(p, "code");
                JsonObject m = machines.get(code);
                if (m == null) return obj("success", "0").toString();
                JsonObject r = obj("success", "1", "machine_code", s(m, "code"), "nameth", s(m, "nameth"), "nameen", s(m, "nameen"),
                        "mc_type", s(m, "mc_type"), "department_code", s(m, "tower"), "department_name", nm(towers, s(m, "tower")),
                        "mc_tower", s(m, "tower"), "mc_tower_nameth", nm(towers, s(m, "tower")),
                        "mc_class", s(m, "floor"), "mc_class_nameth", nm(floors, s(m, "floor")),
                        "mc_room", s(m, "room"), "mc_room_nameth", nm(rooms, s(m, "room")));
                return r.toString();
            }
            case "show_new_symptom.php":
                return obj("posts", list(ofType(symptoms, g(p, "machine_code")), "code", "nameth")).toString();
            case "get_equipment.php": {
                String mc = g(p, "machine_code");
                if (mc.isEmpty() && o != null) mc = s(o, "machine");
                return obj("data", list(ofType(equipment, mc), "code", "nameth", "nameen")).toString();
            }
            case "wo_insert.php": {
                String wono = String.format("WO%05d", nextWo++);
                String approver = "";
                for (JsonObject u : users.values()) if (s(u, "approve_title").equals(g(p, "title"))) approver = s(u, "code");
                JsonObject w = obj("wono", wono, "wo_step", "step1", "issuedate", now(), "requestor", g(p, "requestor"),
                        "requestor_dept_code", g(p, "requestor_dept_code"), "section", g(p, "section"), "title", g(p, "title"),
                        "wo_approve", approver, "mc_tower", g(p, "department_code"), "mc_class", g(p, "machine_code"),
                        "mc_room", g(p, "symptom_code"), "machine", g(p, "machine_new_code"), "begin_symptom", g(p, "etc"));
                w.add("times", new JsonArray());
                orders.put(wono, w);
                return obj("wono", wono, "issuedate", s(w, "issuedate")).toString();
            }
            case "upload_image.php": {
                JsonArray a = new JsonArray();
                Http.Upload u = up.get("fileToUpload");
                if (u != null) {
                    String stored = "wo" + (nextFile++) + "_" + (u.filename.isEmpty() ? "upload.jpg" : u.filename.replaceAll("[^A-Za-z0-9._-]", "_"));
                    files.put(REQUEST_PICTURES + stored, u.data);
                    a.add(obj("code", stored));
                }
                return a.toString();
            }
            case "insert_wo_request_file.php":
                if (o == null) return obj("success", "0").toString();
                o.addProperty("picfi_loca", g(p, "image_name"));
                return obj("success", "1").toString();
            case "close_wo.php":
                if (o == null || !s(o, "wo_step").equals("step3")) return obj("success", "0").toString();
                o.addProperty("cause", g(p, "cause"));
                if (!g(p, "symptom_code").isEmpty()) o.addProperty("wo_symptom", g(p, "symptom_code"));
                if (!g(p, "equip_code").isEmpty()) o.addProperty("equip", g(p, "equip_code"));
                o.addProperty("fixdetail", g(p, "detail"));
                o.addProperty("close_date", now());
                o.addProperty("wo_step", "step6");
                return obj("success", "1").toString();
            case "wo_order.php":
                // "1" when assigned now; else the name of whom it was already ordered to.
                if (o != null && s(o, "wo_step").equals("step2")) {
                    o.addProperty("responsibled", g(p, "responsibled"));
                    o.addProperty("approve_workorder", g(p, "approve_workorder"));
                    if (!g(p, "equip_code").isEmpty()) o.addProperty("equip", g(p, "equip_code"));
                    o.addProperty("order_date", now());
                    o.addProperty("wo_step", "step3");
                    return obj("success", "1").toString();
                }
                return obj("success", o == null || s(o, "responsibled").isEmpty() ? "0" : nm(users, s(o, "responsibled"))).toString();
            case "insert_wo_inv_requisition.php": {
                // Takes the amount off the stores in their listed order; "0" when short or unknown.
                JsonObject it = items.get(g(p, "invcode"));
                int need;
                try {
                    need = Integer.parseInt(g(p, "used_amt").trim());
                } catch (NumberFormatException e) {
                    need = 0;
                }
                if (o == null || it == null || need <= 0 || total(it) < need) return obj("success", "0").toString();
                if (!o.has("requisitions")) o.add("requisitions", new JsonArray());
                o.getAsJsonArray("requisitions").add(obj("invcode", g(p, "invcode"), "used_amt", String.valueOf(need), "date", now()));
                for (JsonElement e : it.getAsJsonArray("stores")) {
                    JsonObject st = e.getAsJsonObject();
                    int take = Math.min(need, Integer.parseInt(s(st, "amt")));
                    st.addProperty("amt", String.valueOf(Integer.parseInt(s(st, "amt")) - take));
                    need -= take;
                }
                return obj("success", "1").toString();
            }
            case "mobile_notification_newjob.php":
            case "mobile_notification_new_order.php":
                notifications.add(obj("type", name.substring(0, name.length() - 4), "wono", g(p, "wono"),
                        "userid", g(p, "userid"), "date", now()));
                return obj("success", "1").toString();
            case "get_wo_approve.php": {
                JsonArray a = new JsonArray();
                String user = g(p, "userid");
                for (JsonObject w : orders.values()) {
                    String st = s(w, "wo_step");
                    if (st.equals("step7") ? s(w, "requestor").equals(user)
                            : (st.equals("step1") || st.equals("step2") || st.equals("step6")) && s(w, "wo_approve").equals(user))
                        a.add(view(w));
                }
                return a.toString();
            }
            case "update_wo_positive.php": {
                String st = o == null ? "" : s(o, "wo_step");
                if (st.equals("step1")) {
                    o.addProperty("wo_approve_ts", now());
                    o.addProperty("wo_step", "step2");
                } else if (st.equals("step2") && !g(p, "responsibled").isEmpty()) {
                    for (String[] k : new String[][]{{"machine", "machine"}, {"equip", "equip"}, {"symptom", "wo_symptom"}, {"etc", "etc"}})
                        if (!g(p, k[0]).isEmpty()) o.addProperty(k[1], g(p, k[0]));
                    o.addProperty("responsibled", g(p, "responsibled"));
                    o.addProperty("approve_workorder", g(p, "userid"));
                    o.addProperty("order_date", now());
                    o.addProperty("wo_step", "step3");
                } else if (st.equals("step6")) {
                    o.addProperty("accept_date", now());
                    o.addProperty("wo_step", "step7");
                } else {
                    return obj("success", "0").toString();
                }
                return obj("success", "1").toString();
            }
            case "update_wo_comment.php":
                if (o == null || !s(o, "wo_step").equals("step7")) return obj("success", "0").toString();
                o.addProperty("score", g(p, "score"));
                o.addProperty("comment", g(p, "details"));
                o.addProperty("wo_step", "step8");
                return obj("success", "1").toString();
            case "update_wo_negative.php":
            case "wo_cancel.php": {
                if (o == null || s(o, "wo_step").matches("step[089]")) return obj("success", "0").toString();
                boolean cancel = name.equals("wo_cancel.php");
                o.addProperty(cancel ? "cancel_cause" : "reject_cause", g(p, "cause"));
                o.addProperty(cancel ? "cancel_by" : "reject_by", g(p, "userid"));
                o.addProperty("end_date", now());
                o.addProperty("wo_step", cancel ? "step0" : "step9");
                return obj("success", "1").toString();
            }
            case "get_inv.php": {
                JsonArray a = new JsonArray();
                for (JsonObject it : items.values())
                    a.add(obj("code", s(it, "code"), "nameth", s(it, "nameth"), "amt", String.valueOf(total(it))));
                return obj("posts", a).toString();
            }
            case "invdetail.php": {
                JsonObject it = items.get(g(p, "invcode"));
                if (it == null) return obj("success", "0").toString();
                return obj("inv_img", s(it, "img"), "inv_name", s(it, "nameth"), "inv_model", s(it, "model"), "inv_size", s(it, "size")).toString();
            }
            case "get_inv_by_code.php": {
                JsonObject it = items.get(g(p, "inv_code"));
                return obj("data", it == null ? new JsonArray() : it.getAsJsonArray("stores").deepCopy()).toString();
            }
            default:
                return null;
        }
    }

    /** An order as the app reads it: stored fields plus every name, the step name and wo_worktime. */
    private JsonObject view(JsonObject o) {
        JsonObject v = o.deepCopy();
        String tower = s(o, "mc_tower"), mc = s(o, "machine"), sym = s(o, "wo_symptom"), cause = s(o, "cause");
        v.addProperty("mc_tower_nameth", nm(towers, tower));
        v.addProperty("mc_class_nameth", nm(floors, s(o, "mc_class")));
        v.addProperty("mc_room_nameth", nm(rooms, s(o, "mc_room")));
        v.addProperty("department_code", tower);
        v.addProperty("department_name", nm(towers, tower));
        v.addProperty("mc_dept", tower);
        v.addProperty("mc_dept_nameth", nm(towers, tower));
        v.addProperty("machine_code", mc);
        v.addProperty("machine_name", nm(machines, mc));
        v.addProperty("machine_nameth", nm(machines, mc));
        v.addProperty("symptom_code", sym);
        v.addProperty("symptom_name", nm(symptoms, sym));
        v.addProperty("wo_symptom_nameth", nm(symptoms, sym));
        v.addProperty("equip_nameth", nm(equipment, s(o, "equip")));
        v.addProperty("cause_nameth", nm(causes, cause));
        v.addProperty("wo_cause_nameth", nm(causes, cause));
        v.addProperty("requestor_nameth", nm(users, s(o, "requestor")));
        v.addProperty("responsibled_nameth", nm(users, s(o, "responsibled")));
        v.addProperty("wo_approve_nameth", nm(users, s(o, "wo_approve")));
        v.addProperty("wo_step_nameth", steps.has(s(o, "wo_step")) ? steps.get(s(o, "wo_step")).getAsString() : "");
        v.addProperty("wo_worktime", times(o).size() == 0 ? "0" : openTime(o) != null ? "1" : "2");
        for (String k : new String[]{"requestor", "responsibled", "wo_approve", "wo_approve_ts", "wo_symptom", "equip",
                "cause", "etc", "fixdetail", "begin_symptom", "picfi_loca", "mc_class", "mc_room", "machine"})
            if (!v.has(k)) v.addProperty(k, "");
        return v;
    }

    // ---- seed

    private static String readSeed() throws IOException {
        String path = System.getProperty("pmserver.seed");
        File f = new File(path != null ? path : "stubs/data/seed.json");
        if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        InputStream in = PmServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed file not found: " + f.getAbsolutePath());
        return new String(Http.readAll(in), StandardCharsets.UTF_8);
    }

    private void load(JsonObject seed) {
        index(seed.getAsJsonArray("users"), users);
        for (JsonElement te : seed.getAsJsonArray("towers")) {
            JsonObject t = te.getAsJsonObject();
            towers.put(s(t, "code"), t);
            for (JsonElement fe : t.getAsJsonArray("floors")) {
                JsonObject f = fe.getAsJsonObject();
                f.addProperty("tower", s(t, "code"));
                floors.put(s(f, "code"), f);
                for (JsonElement re : f.getAsJsonArray("rooms")) {
                    JsonObject r = re.getAsJsonObject();
                    r.addProperty("tower", s(t, "code"));
                    r.addProperty("floor", s(f, "code"));
                    rooms.put(s(r, "code"), r);
                    for (JsonElement me : r.getAsJsonArray("machines")) {
                        JsonObject m = me.getAsJsonObject();
                        m.addProperty("tower", s(t, "code"));
                        m.addProperty("floor", s(f, "code"));
                        m.addProperty("room", s(r, "code"));
                        machines.put(s(m, "code"), m);
                        if (!s(m, "picfi_loca").isEmpty()) files.put("fileupload/machine/upload/" + s(m, "picfi_loca"), Http.png(s(m, "picfi_loca")));
                    }
                }
            }
        }
        index(seed.getAsJsonArray("symptoms"), symptoms);
        index(seed.getAsJsonArray("equipment"), equipment);
        index(seed.getAsJsonArray("causes"), causes);
        index(seed.getAsJsonArray("time_states"), states);
        index(seed.getAsJsonArray("stock"), items);
        for (JsonObject it : items.values())
            if (!s(it, "img").isEmpty()) files.put("manageData/inv/upload" + s(it, "img"), Http.png(s(it, "img")));
        steps = seed.getAsJsonObject("steps");
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject w = e.getAsJsonObject();
            if (!w.has("times")) w.add("times", new JsonArray());
            orders.put(s(w, "wono"), w);
            nextWo = Math.max(nextWo, Integer.parseInt(s(w, "wono").replaceAll("\\D", "")) + 1);
        }
    }

    private static void index(JsonArray a, Map<String, JsonObject> into) {
        for (JsonElement e : a) into.put(s(e.getAsJsonObject(), "code"), e.getAsJsonObject());
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith(SERVICE)) {
            Map<String, String> p = new HashMap<>();
            Map<String, Http.Upload> up = new HashMap<>();
            Http.parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = Http.readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) Http.parseMultipart(body, type, p, up);
            else Http.parseForm(new String(body, StandardCharsets.UTF_8), p);
            String reply;
            synchronized (this) {
                reply = call(path.substring(SERVICE.length()), p, up);
            }
            if (reply == null) Http.send(ex, 404, "text/plain", "no such service".getBytes(StandardCharsets.UTF_8));
            else Http.send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] f = null;
        if (path.startsWith(ROOT)) {
            synchronized (this) {
                f = files.get(path.substring(ROOT.length()));
            }
        }
        if (f == null) Http.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else Http.send(ex, 200, path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg", f);
    }

    // ---- small helpers

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String g(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String nm(Map<String, JsonObject> m, String code) {
        return s(m.get(code), "nameth");
    }

    /** Builds an object from key, value pairs; a value is a String or a JsonElement. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof JsonElement) o.add((String) kv[i], (JsonElement) kv[i + 1]);
            else o.addProperty((String) kv[i], (String) kv[i + 1]);
        }
        return o;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k).deepCopy());
        return r;
    }

    private static JsonArray list(Iterable<JsonObject> os, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject o : os) a.add(pick(o, keys));
        return a;
    }

    private static List<JsonObject> children(Map<String, JsonObject> m, String parentKey, String parent) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : m.values()) if (s(o, parentKey).equals(parent)) r.add(o);
        return r;
    }

    /** Symptoms or equipment of the machine's type. */
    private List<JsonObject> ofType(Map<String, JsonObject> m, String machine) {
        JsonObject mc = machines.get(machine);
        return mc == null ? new ArrayList<JsonObject>() : children(m, "mc_type", s(mc, "mc_type"));
    }

    private static boolean at(JsonObject m, String key, String want) {
        return want.isEmpty() || s(m, key).equals(want);
    }

    private static JsonObject first(Map<String, JsonObject> m) {
        return m.isEmpty() ? null : m.values().iterator().next();
    }

    private static JsonArray times(JsonObject o) {
        return o.getAsJsonArray("times");
    }

    private static JsonObject openTime(JsonObject o) {
        if (o == null) return null;
        for (JsonElement e : times(o)) if (s(e.getAsJsonObject(), "end_time").isEmpty()) return e.getAsJsonObject();
        return null;
    }

    private static int total(JsonObject item) {
        int n = 0;
        if (item != null) for (JsonElement e : item.getAsJsonArray("stores")) n += Integer.parseInt(s(e.getAsJsonObject(), "amt"));
        return n;
    }
}
