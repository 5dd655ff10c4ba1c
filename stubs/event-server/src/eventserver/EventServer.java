/*
 * Stand-in for the conference platform's event server, for tests and local runs of the app.
 *
 * Protocol: JSON-RPC 2.0 over HTTP POST to <server>/rpc, e.g.
 *   {"jsonrpc":"2.0","id":1,"method":"getSnapEventSynopsis","params":{"appKey":"k","pin":"4711"}}
 * answered with {"jsonrpc":"2.0","id":1,"result":{..}} or {.., "error":{"code":c,"message":m}}.
 * An event listing (the result of the first three methods) is
 *   {appId, name, description, pin, isLocked, platforms:[..], locales:[{locale, name}], contentVersion}.
 * Methods (params -> result):
 *   getSnapEventSynopsis {appKey, pin}  -> the listing of the event with that PIN
 *   getSnapEventInfo     {appKey, url}  -> the listing of the event a scanned QR code names; a QR code
 *                                         holds <server>/event/<appId> (the app may add a query)
 *   findSnapEvents       {appKey, text} -> {events:[listing..]} whose name or description holds text
 *   getLocaleList        {appId}        -> {locales:[{locale, name}]}
 *   getContentVersion    {appId}        -> {appId, contentVersion}
 *   getContent           {appId, locale, password} -> {appId, locale, contentVersion, sql}: one SQL
 *       INSERT statement a line, rows for the tables of the app's content_schema.sql (the event's
 *       content, the locale's uistrings and one databaseinfo row); locale defaults to the first one;
 *       a locked event needs its password.
 * Errors: -32700 parse error, -32600 invalid request, -32601 unknown method, -32602 missing param,
 *   -32001 no such event, -32002 bad QR code, -32003 wrong password, -32004 unknown locale.
 *
 * Data: one folder per event (named by its app id) under the data folder (default
 * stubs/event-server/events): event.json (appId, name, description, pin, password or null,
 * platforms, locales, contentVersion, and optionally sendSeconds: getContent's answer is then sent
 * in parts over that many seconds), content.sql (INSERT statements, each ending with ';' at a
 * line end; '--' lines are comments) and strings-<locale>.sql (uistrings rows). The files are read
 * on every call.
 *
 * Run: EventServer [port [dataFolder]] (port 8080 by default). Tests call start(folder, 0), getUrl(),
 * publish(appId, sql) (extra rows and a content version one higher) and stop().
 */
package eventserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class EventServer {

    public static final File DATA = new File("stubs/event-server/events");

    private final File data;
    private final HttpServer http;
    /** SQL added with publish, per app id; each one raises the content version by one. */
    private final Map<String, List<String>> published = new HashMap<>();

    private EventServer(File data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/rpc", this::handle);
        // A slow answer holds only its own call.
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "EventServer");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static EventServer start(File data, int port) throws IOException {
        return new EventServer(data, port);
    }

    public static void main(String[] args) throws IOException {
        EventServer s = start(args.length > 1 ? new File(args[1]) : DATA, args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Event server at " + s.getUrl() + " serving " + s.data.getAbsolutePath());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds rows to an event's content; returns its new content version. */
    public synchronized String publish(String appId, String sql) throws Exception {
        published.computeIfAbsent(appId, k -> new ArrayList<>()).add(sql);
        return listing(event(appId)).getString("contentVersion");
    }

    private static class RpcError extends Exception {
        final int code;

        RpcError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(405, -1);
            ex.close();
            return;
        }
        JSONObject answer = new JSONObject();
        int sendSeconds = 0;
        try {
            answer.put("jsonrpc", "2.0").put("id", JSONObject.NULL);
            try {
                JSONObject req;
                try {
                    req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    throw new RpcError(-32700, "Parse error");
                }
                answer.put("id", req.has("id") ? req.get("id") : JSONObject.NULL);
                if (!req.has("method")) throw new RpcError(-32600, "Invalid request");
                JSONObject params = req.optJSONObject("params");
                answer.put("result", call(req.getString("method"), params == null ? new JSONObject() : params));
                if (req.getString("method").equals("getContent")) sendSeconds = sendSeconds(params.getString("appId"));
            } catch (RpcError e) {
                answer.put("error", new JSONObject().put("code", e.code).put("message", e.getMessage()));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            int part = sendSeconds > 0 ? body.length / (10 * sendSeconds) + 1 : body.length;
            for (int i = 0; i < body.length; i += part) {
                if (i > 0) sleep(100);
                out.write(body, i, Math.min(part, body.length - i));
                out.flush();
            }
        }
    }

    private synchronized int sendSeconds(String appId) throws RpcError, IOException, JSONException {
        return listing(event(appId)).optInt("sendSeconds");
    }

    private static void sleep(long millis) throws IOException {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private synchronized Object call(String method, JSONObject p) throws RpcError, IOException, JSONException {
        switch (method) {
            case "getSnapEventSynopsis": {
                param(p, "appKey");
                String pin = param(p, "pin");
                for (File dir : events()) {
                    JSONObject e = listing(dir);
                    if (pin.equals(e.optString("pin"))) return e;
                }
                throw new RpcError(-32001, "No event with PIN " + pin);
            }
            case "getSnapEventInfo": {
                param(p, "appKey");
                String path = "";
                try {
                    path = new URI(param(p, "url")).getPath();
                } catch (Exception ignored) {
                }
                if (path == null || !path.matches("/event/[^/]+")) throw new RpcError(-32002, "Not an event's QR code");
                File dir;
                try {
                    dir = event(path.substring(7));
                } catch (RpcError e) {
                    throw new RpcError(-32002, "Not an event's QR code");
                }
                return listing(dir);
            }
            case "findSnapEvents": {
                param(p, "appKey");
                String text = p.optString("text").toLowerCase();
                JSONArray found = new JSONArray();
                for (File dir : events()) {
                    JSONObject e = listing(dir);
                    if ((e.optString("name") + "\n" + e.optString("description")).toLowerCase().contains(text)) found.put(e);
                }
                return new JSONObject().put("events", found);
            }
            case "getLocaleList":
                return new JSONObject().put("locales", listing(event(param(p, "appId"))).getJSONArray("locales"));
            case "getContentVersion": {
                JSONObject e = listing(event(param(p, "appId")));
                return new JSONObject().put("appId", e.getString("appId")).put("contentVersion", e.getString("contentVersion"));
            }
            case "getContent":
                return content(event(param(p, "appId")), p.optString("locale"), p.optString("password"));
            default:
                throw new RpcError(-32601, "Method not found: " + method);
        }
    }

    private JSONObject content(File dir, String locale, String password) throws RpcError, IOException, JSONException {
        JSONObject raw = new JSONObject(read(new File(dir, "event.json")));
        JSONObject e = listing(dir);
        if (!raw.isNull("password") && !raw.getString("password").equals(password)) {
            throw new RpcError(-32003, "Wrong password");
        }
        JSONArray locales = e.getJSONArray("locales");
        if (locale.isEmpty()) locale = locales.getJSONObject(0).getString("locale");
        File strings = new File(dir, "strings-" + locale + ".sql");
        if (!strings.isFile()) throw new RpcError(-32004, "Unknown locale " + locale);
        List<String> rows = statements(read(new File(dir, "content.sql")));
        rows.addAll(statements(read(strings)));
        for (String sql : published.getOrDefault(e.getString("appId"), new ArrayList<>())) rows.addAll(statements(sql));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        rows.add("INSERT INTO databaseinfo (contentVersion, locale, lastServerUpdate) VALUES (" + quote(e.getString("contentVersion"))
                + ", " + quote(locale) + ", " + quote(now) + ");");
        return new JSONObject().put("appId", e.getString("appId")).put("locale", locale)
                .put("contentVersion", e.getString("contentVersion")).put("sql", String.join("\n", rows));
    }

    /** The listing of an event folder: event.json without the password, with isLocked and the published version. */
    private JSONObject listing(File dir) throws IOException, JSONException {
        JSONObject e = new JSONObject(read(new File(dir, "event.json")));
        e.put("isLocked", !e.isNull("password"));
        e.remove("password");
        List<String> extra = published.get(e.getString("appId"));
        if (extra != null && !extra.isEmpty()) {
            e.put("contentVersion", String.valueOf(Integer.parseInt(e.getString("contentVersion")) + extra.size()));
        }
        return e;
    }

    private File event(String appId) throws RpcError, IOException, JSONException {
        for (File dir : events()) {
            if (appId.equals(listing(dir).optString("appId"))) return dir;
        }
        throw new RpcError(-32001, "No event " + appId);
    }

    private List<File> events() {
        List<File> dirs = new ArrayList<>();
        File[] all = data.listFiles();
        if (all != null) {
            java.util.Arrays.sort(all);
            for (File d : all) if (new File(d, "event.json").isFile()) dirs.add(d);
        }
        return dirs;
    }

    private static String param(JSONObject p, String name) throws RpcError {
        String v = p.optString(name);
        if (v.isEmpty()) throw new RpcError(-32602, "Missing param " + name);
        return v;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static String quote(String s) {
        return "'" + s.replace("'", "''") + "'";
    }

    /** Splits SQL text into statements, each on one line, at ';' line ends; drops '--' comment lines. */
    static List<String> statements(String sql) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String line : sql.split("\n")) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("--")) continue;
            cur.append(cur.length() > 0 ? " " : "").append(t);
            if (t.endsWith(";")) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur + ";");
        return out;
    }
}
