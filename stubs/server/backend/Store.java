// Part of the stand-in for the app's backend: the in-memory state (users, sessions, phone books,
// follow graph, questions, opinions, votes) and the user shapes (MU, FU) that replies carry.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * All state lives here and is only touched while holding this object's lock (BackendServer
 * takes it around every handler). Ordering uses a running sequence number, shown times use the
 * app's "yyyy-MM-dd HH:mm:ss".
 */
class Store {

    static class User {
        final String id;
        final long seq;
        String phone, name, username, bio, shareButton, fcmToken;
        int picFlag;
        byte[] picture;
        boolean dnd, feedbackDone;
        int views;
        /** The uploaded phone book: {name, number as sent, phone key}. */
        List<String[]> book = new ArrayList<>();
        Set<String> invited = new HashSet<>();
        Set<User> following = new LinkedHashSet<>();
        Set<User> blocked = new LinkedHashSet<>();
        /** Questions that home has already handed to this user. */
        Set<Question> seen = new HashSet<>();
        /** Opinions marked read with got_it / asked_update_read. */
        Set<Answer> read = new HashSet<>();
        List<String> suggestions = new ArrayList<>(), reports = new ArrayList<>();

        User(String id, long seq) {
            this.id = id;
            this.seq = seq;
        }
    }

    /** One act of a user (a plus-ask or an upvote), public or anonymous. */
    static class Act {
        final boolean anon;
        final long seq;
        final String time;

        Act(boolean anon, long seq, String time) {
            this.anon = anon;
            this.seq = seq;
            this.time = time;
        }
    }

    static class Question {
        String id, text, time;
        long seq;
        User author, wall;
        boolean anon;
        Map<User, Act> askers = new LinkedHashMap<>();
        List<Answer> answers = new ArrayList<>();
        List<String> shares = new ArrayList<>();
    }

    static class Answer {
        String id, text, time;
        long seq;
        User author;
        boolean anon;
        Question question;
        Map<User, Act> upvotes = new LinkedHashMap<>();
    }

    /** "from followed to". */
    static class Follow {
        final User from, to;
        final long seq;
        final String time;

        Follow(User from, User to, long seq, String time) {
            this.from = from;
            this.to = to;
            this.seq = seq;
            this.time = time;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> sessions = new HashMap<>();
    final Map<String, Question> questions = new LinkedHashMap<>();
    final Map<String, Answer> answers = new HashMap<>();
    final List<Follow> follows = new ArrayList<>();
    private long seq;
    private int nextUser = 1, nextPost = 1000;

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    Act act(boolean anon) {
        return new Act(anon, ++seq, now());
    }

    long nextSeq() {
        return ++seq;
    }

    String newPostId() {
        return String.valueOf(nextPost++);
    }

    // ---- lookups (unknown ids answer 404) -------------------------------------------------

    User user(String id) {
        User u = users.get(id);
        if (u == null) throw BackendServer.fail(404, "no such user");
        return u;
    }

    Question question(String id) {
        Question q = questions.get(id);
        if (q == null) throw BackendServer.fail(404, "no such question");
        return q;
    }

    Answer answer(String id) {
        Answer a = answers.get(id);
        if (a == null) throw BackendServer.fail(404, "no such opinion");
        return a;
    }

    // ---- sign-in --------------------------------------------------------------------------

    /** Digits only, the last ten of them, so "+91 98450-12345" and "9845012345" match. */
    static String phoneKey(String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    User byPhone(String key) {
        if (key.isEmpty()) return null;
        for (User u : users.values()) {
            if (key.equals(u.phone)) return u;
        }
        return null;
    }

    User findOrCreate(String phoneKey) {
        User u = byPhone(phoneKey);
        if (u == null) {
            u = new User(String.valueOf(nextUser++), ++seq);
            u.phone = phoneKey;
            users.put(u.id, u);
        }
        return u;
    }

    String newSession(User u) {
        String key = UUID.randomUUID().toString();
        sessions.put(key, u);
        return key;
    }

    /** The user behind X-Key, which must also be the X-Me id; anything else is a 401. */
    User session(String key, String me) {
        User u = key == null ? null : sessions.get(key);
        if (u == null || !u.id.equals(me)) throw BackendServer.fail(401, "unknown session");
        return u;
    }

    // ---- follow graph ---------------------------------------------------------------------

    static boolean follows(User a, User b) {
        return a.following.contains(b);
    }

    List<User> followers(User u) {
        List<User> list = new ArrayList<>();
        for (User x : users.values()) {
            if (x.following.contains(u)) list.add(x);
        }
        return list;
    }

    /** Mutual follows. */
    static List<User> friends(User u) {
        List<User> list = new ArrayList<>();
        for (User x : u.following) {
            if (x.following.contains(u)) list.add(x);
        }
        return list;
    }

    /** Up to five of the most-followed others that v does not follow yet (and has not blocked). */
    List<User> featured(User v) {
        final Map<User, Integer> count = new HashMap<>();
        for (User x : users.values()) {
            for (User y : x.following) count.merge(y, 1, Integer::sum);
        }
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u != v && count.containsKey(u) && !v.following.contains(u) && !v.blocked.contains(u)) list.add(u);
        }
        list.sort(Comparator.comparing((User u) -> -count.get(u)).thenComparing(u -> u.seq));
        return list.size() > 5 ? list.subList(0, 5) : list;
    }

    /** Users on the app whose number is in u's phone book, in book order. */
    List<User> contactsOnApp(User u) {
        List<User> list = new ArrayList<>();
        for (String[] entry : u.book) {
            User x = byPhone(entry[2]);
            if (x != null && x != u && !list.contains(x)) list.add(x);
        }
        return list;
    }

    /** Phone book entries whose number is not on the app. */
    List<String[]> notOnApp(User u) {
        List<String[]> list = new ArrayList<>();
        for (String[] entry : u.book) {
            if (byPhone(entry[2]) == null) list.add(entry);
        }
        return list;
    }

    // ---- user shapes ----------------------------------------------------------------------

    static String letter(User u) {
        return u.name == null || u.name.trim().isEmpty() ? "?" : u.name.trim().substring(0, 1).toUpperCase();
    }

    static String color(User u) {
        int h = u.id.hashCode() * 0x9E3779B1;
        return String.format("#%02x%02x%02x", 48 + (h >>> 16 & 0x7f), 48 + (h >>> 8 & 0x7f), 48 + (h & 0x7f));
    }

    /** How a user shows in titles and tags. */
    static String display(User u, boolean anon) {
        return anon ? "Anonymous" : (u.name == null ? "" : u.name);
    }

    /**
     * Minimal user. An anonymous act of someone else shows no identity; the viewer's own
     * anonymous acts keep the identity with anon_flag 1.
     */
    static JSONObject minimalUser(User u, boolean anon, User viewer) {
        if (anon && u != viewer) return BackendServer.obj("anon_flag", 1, "name", "Anonymous");
        return BackendServer.obj("user_id", u.id, "name", u.name, "pic_flag", u.picFlag, "anon_flag", anon ? 1 : 0,
                "pic_color", color(u), "pic_letter", letter(u));
    }

    static JSONArray minimalUsers(List<User> list, User viewer) {
        JSONArray a = new JSONArray();
        for (User u : list) a.put(minimalUser(u, false, viewer));
        return a;
    }

    /** Unanswered questions on u's wall. */
    int messageCount(User u) {
        int n = 0;
        for (Question q : questions.values()) {
            if (q.wall != u) continue;
            boolean answered = false;
            for (Answer a : q.answers) answered |= a.author == u;
            if (!answered) n++;
        }
        return n;
    }

    /** Full user with its counts and the viewer's follow and block flags. */
    JSONObject fullUser(User u, User viewer, String followPage) {
        JSONObject o = minimalUser(u, false, viewer);
        BackendServer.put(o, "bio", u.bio, "username", u.username, "follow_page", followPage,
                "friends_count", String.valueOf(friends(u).size()),
                "follower_count", String.valueOf(followers(u).size()),
                "following_count", String.valueOf(u.following.size()),
                "message_count", String.valueOf(messageCount(u)),
                "follow_flag", follows(viewer, u) ? 1 : 0, "blocked_flag", viewer.blocked.contains(u) ? 1 : 0);
        if (u == viewer) BackendServer.put(o, "phone_number", u.phone, "share_button", u.shareButton);
        return o;
    }
}
