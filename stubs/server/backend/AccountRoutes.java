// Part of the stand-in for the app's backend: sign-in, profiles, pictures, sharing, push tokens
// and feedback.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.open;
import static backend.BackendServer.route;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import backend.BackendServer.Call;
import backend.Store.User;

class AccountRoutes {
    private static final Store store = BackendServer.store;

    static void register() {
        open("POST", "prelogin", 0, c -> {
            String id = UUID.randomUUID().toString();
            return obj("installID", id);
        });
        // Finds or creates the user by phone number and opens a session.
        open("POST", "login", 1, c -> {
            JSONObject data = c.json().optJSONObject("user_data");
            if (data == null) throw fail(400, "user_data missing");
            String key = Store.phoneKey(data.optString("phone_no", ""));
            if (key.isEmpty()) key = Store.phoneKey(data.optString("phone_no_raw", ""));
            if (key.isEmpty()) throw fail(400, "phone number missing");
            User u = store.findOrCreate(key);
            signIn(c, u, store.newSession(u));
            return store.fullUser(u, u, null);
        });
        // Accepts the stored login payload when its key is still the user's session.
        open("POST", "followup_login", 0, c -> {
            JSONObject data = c.json().optJSONObject("user_data");
            String key = data == null ? null : data.optString("x_key", null);
            User u = store.session(key, data == null ? null : data.optString("user_id", null));
            signIn(c, u, key);
            return obj();
        });

        route("GET", "user", 1, c -> {
            User u = store.user(c.param(0));
            JSONObject o = store.fullUser(u, c.me, "Others_Profile");
            return BackendServer.put(o, "name_title", u.username != null && !u.username.isEmpty() ? "@" + u.username : u.name);
        });
        route("PUT", "users", 0, c -> {
            JSONObject b = c.json();
            User me = c.me;
            if (b.has("username")) {
                String name = b.getString("username").trim();
                if (!name.isEmpty() && !available(name, me)) throw fail(403, "username taken");
                me.username = name;
            }
            if (b.has("name")) me.name = b.getString("name");
            if (b.has("bio")) me.bio = b.getString("bio");
            if (b.optInt("pic_flag", 0) == 1) me.picFlag = 1;
            return store.fullUser(me, me, null);
        });
        route("GET", "user_name", 1, c -> obj("available", available(c.param(0).trim(), c.me)));

        route("POST", "image", 0, c -> {
            byte[] file = filePart(c);
            if (file == null) throw fail(400, "no file part");
            c.me.picture = file;
            c.me.picFlag = 1;
            return obj();
        });
        open("GET", "picture", 1, c -> {
            User u = store.users.get(c.param(0));
            if (u == null || u.picture == null) throw fail(404, "no picture");
            return u.picture;
        });

        route("POST", "share", 1, c -> {
            store.question(c.param(0)).shares.add(c.json().optString("share_button", ""));
            return obj();
        });
        route("PUT", "update_share", 0, c -> {
            c.me.shareButton = c.json().getString("share_button");
            return obj();
        });
        route("POST", "fcm_update", 0, c -> {
            c.me.fcmToken = c.json().getString("token");
            return obj();
        });
        route("POST", "fcm_report", 0, c -> {
            c.me.reports.add(c.json().optString("notification_id"));
            return obj();
        });
        route("POST", "suggestion", 0, c -> {
            c.me.suggestions.add(c.json().getString("suggestion"));
            c.me.feedbackDone = true;
            return obj();
        });
        route("GET", "love_it_url", 0, c -> {
            c.me.feedbackDone = true;
            return obj();
        });
        route("GET", "dnd", 0, c -> {
            c.me.dnd = true;
            return obj();
        });
    }

    private static void signIn(Call c, User u, String key) {
        c.replyHeaders.put("X-Key", key);
        c.replyHeaders.put("X-Me", u.id);
    }

    /** Free when no other user holds it (case-insensitive); an empty name is never free. */
    private static boolean available(String name, User me) {
        if (name.isEmpty()) return false;
        for (User u : store.users.values()) {
            if (u != me && name.equalsIgnoreCase(u.username)) return false;
        }
        return true;
    }

    /** The bytes of the multipart/form-data part named "file", or null. */
    private static byte[] filePart(Call c) {
        String type = c.contentType == null ? "" : c.contentType;
        int at = type.indexOf("boundary=");
        if (at < 0) return null;
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.UTF_8);
        byte[] body = c.body;
        int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.UTF_8), 0);
        while (pos >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), pos);
            if (headersEnd < 0) return null;
            String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
            int end = indexOf(body, delimiter, headersEnd + 4);
            if (end < 0) return null;
            if (headers.contains("name=\"file\"")) return Arrays.copyOfRange(body, headersEnd + 4, end);
            pos = end + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
