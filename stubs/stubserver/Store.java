/*
 * Stand-in for the lecturer app's HTTP server (its data store): what the server keeps between
 * calls. Tests seed state through this public API; the app itself only talks HTTP to ApiServer.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every record is a map of JSON keys to values (mostly Strings). Records are kept in insertion
 * order; lists are served newest first. Review states: verifyStatus "0" under review, "1"
 * approved, "2" rejected; a user without verifyStatus has not applied as a lecturer yet.
 */
public class Store {
    /** Approve lecturer applications, plans and cases at once; false leaves them under review ("0"). */
    public volatile boolean autoApprove = true;

    public final List<Map<String, Object>> users = new ArrayList<>();
    public final List<Map<String, Object>> plans = new ArrayList<>();
    public final List<Map<String, Object>> cases = new ArrayList<>();
    public final List<Map<String, Object>> cards = new ArrayList<>();
    public final List<Map<String, Object>> cash = new ArrayList<>();
    public final List<Map<String, Object>> notices = new ArrayList<>();
    /** Rows keyed by liveId, written by the audience side (seeded by tests). */
    public final List<Map<String, Object>> enrolls = new ArrayList<>();
    public final List<Map<String, Object>> consults = new ArrayList<>();
    public final List<Map<String, Object>> liveMessages = new ArrayList<>();
    public final List<Map<String, Object>> viewers = new ArrayList<>();
    /** App versions published per clientType (versionNo, packageUrl, description); else the data file's. */
    public final Map<String, Map<String, Object>> versions = new HashMap<>();
    /** Last verify code sent, per phone number or email, and the flag (purpose) it was sent for. */
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, String> codeFlags = new HashMap<>();

    private int nextId = 1;

    /** Adds a record built from key/value pairs, giving it a new id under idKey (if not null). */
    public synchronized Map<String, Object> add(List<Map<String, Object>> to, String idKey, Object... keyValues) {
        Map<String, Object> r = new LinkedHashMap<>();
        if (idKey != null) {
            r.put(idKey, String.valueOf(nextId++));
        }
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            r.put((String) keyValues[i], keyValues[i + 1]);
        }
        to.add(r);
        return r;
    }

    public synchronized Map<String, Object> find(List<Map<String, Object>> in, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Map<String, Object> r : in) {
            if (value.equals(r.get(key))) {
                return r;
            }
        }
        return null;
    }

    /** The records whose key equals value, newest first. */
    public synchronized List<Map<String, Object>> all(List<Map<String, Object>> in, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : in) {
            if (value != null && value.equals(r.get(key))) {
                out.add(r);
            }
        }
        Collections.reverse(out);
        return out;
    }

    public Map<String, Object> user(String userId) {
        return find(users, "userId", userId);
    }

    /** The user whose phone number or email is the given account. */
    public Map<String, Object> account(String phoneOrEmail) {
        Map<String, Object> u = find(users, "phoneNo", phoneOrEmail);
        return u != null ? u : find(users, "email", phoneOrEmail);
    }

    /** A registered user who has not applied as a lecturer; password is the MD5 hex the app sends. */
    public Map<String, Object> addUser(String phoneNo, String email, String password) {
        return add(users, "userId", "phoneNo", phoneNo == null ? "" : phoneNo, "email", email,
                "password", password, "lecturerIncome", "0", "lecturerLevel", "1");
    }

    /** A user whose lecturer application was approved. */
    public Map<String, Object> addLecturer(String phoneNo, String password) {
        Map<String, Object> u = addUser(phoneNo, null, password);
        u.put("verifyStatus", "1");
        return u;
    }

    public Map<String, Object> notice(String userId, String title, String content) {
        return add(notices, "messageId", "userId", userId, "title", title, "content", content, "pushTime", now());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
