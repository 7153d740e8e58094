// Part of the stand-in for the app's backend: the asked and upvoted tabs (asked updates AU,
// asked list, upvoted list), the profile lists, upvoter lists and the asking/upvoting modes.
package backend;

import static backend.BackendServer.obj;
import static backend.BackendServer.page;
import static backend.BackendServer.route;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.Store.Act;
import backend.Store.Answer;
import backend.Store.Question;
import backend.Store.User;

class ListRoutes {
    private static final Store store = BackendServer.store;

    static void register() {
        // Page 0: {updates_data:[AU], see_more_updates_flag}; page n: the array of updates from n*30.
        route("GET", "asked_updates", 1, c -> {
            int n = c.page(0);
            List<JSONObject> all = updates(c.me);
            JSONArray items = new JSONArray(page(all, n + 1, 30));
            return n == 0 ? obj("updates_data", items, "see_more_updates_flag", all.size() > 30 ? 1 : 0) : items;
        });
        route("GET", "got_it", 1, c -> {
            c.me.read.addAll(store.question(c.param(0)).answers);
            return obj();
        });
        route("GET", "asked_update_read", 0, c -> {
            for (Question q : mine(c.me)) c.me.read.addAll(q.answers);
            return obj();
        });
        route("GET", "asked_all", 1, c -> {
            JSONArray out = new JSONArray();
            for (Question q : page(mine(c.me), c.page(0), 30)) {
                out.put(obj("qid", q.id, "question", q.text, "time", q.time, "user", Store.minimalUser(q.author, q.anon, c.me)));
            }
            return out;
        });
        route("GET", "ask_anon", 0, c -> askMode(c.me, "anon"));
        route("GET", "ask_public", 0, c -> askMode(c.me, "public"));
        route("GET", "stop_ask", 0, c -> askMode(c.me, null));
        route("GET", "upvotes_anon", 0, c -> upvotesAnon(c.me, true));
        route("GET", "upvotes_public", 0, c -> upvotesAnon(c.me, false));

        route("GET", "up_voted", 1, c -> {
            JSONArray out = new JSONArray();
            for (Answer a : page(upvotedBy(c.me, c.me), c.page(0), 30)) {
                Act v = a.upvotes.get(c.me);
                out.put(obj("qid", a.question.id, "time", v.time, "answer", a.text, "question", a.question.text,
                        "user", Store.minimalUser(c.me, v.anon, c.me)));
            }
            return out;
        });
        route("GET", "public_upvotes", 2, c -> {
            List<User> voters = new ArrayList<>();
            for (Map.Entry<User, Act> e : store.answer(c.param(0)).upvotes.entrySet()) {
                if (!e.getValue().anon) voters.add(e.getKey());
            }
            JSONArray out = new JSONArray();
            for (User u : page(voters, c.page(1), 30)) out.put(store.fullUser(u, c.me, "Upvoted_List"));
            return out;
        });

        // Profile lists of user :id; others see only the public acts.
        route("GET", "user_upvoted_list", 2, c -> {
            User u = store.user(c.param(0));
            JSONArray out = new JSONArray();
            for (Answer a : page(upvotedBy(u, c.me), c.page(1), 30)) {
                Act v = a.upvotes.get(u);
                out.put(obj("qid", a.question.id, "tag", "Upvoted", "time", v.time, "answer", a.text,
                        "question", a.question.text, "user", Store.minimalUser(u, v.anon, c.me)));
            }
            return out;
        });
        route("GET", "user_asked_list", 2, c -> {
            final User u = store.user(c.param(0));
            List<Question> list = new ArrayList<>();
            for (Question q : mine(u)) {
                boolean anon = q.author == u ? q.anon : q.askers.get(u).anon;
                if ((!anon || u == c.me) && QuestionRoutes.visible(q, c.me)) list.add(q);
            }
            JSONArray out = new JSONArray();
            for (Question q : page(list, c.page(1), 30)) {
                boolean asker = q.author == u;
                out.put(obj("qid", q.id, "tag", asker ? "Asked" : "Asked too", "time", asker ? q.time : q.askers.get(u).time,
                        "question", q.text, "user", Store.minimalUser(u, asker ? q.anon : q.askers.get(u).anon, c.me)));
            }
            return out;
        });
        route("GET", "user_wall_list", 2, c -> {
            User u = store.user(c.param(0));
            List<Question> list = new ArrayList<>();
            for (Question q : QuestionRoutes.newestFirst()) {
                if (q.wall == u) list.add(q);
            }
            JSONArray out = new JSONArray();
            for (Question q : page(list, c.page(1), 30)) {
                out.put(obj("qid", q.id, "tag", "Asked on the wall of " + Store.display(u, false), "time", q.time,
                        "question", q.text, "user", Store.minimalUser(q.author, q.anon, c.me)));
            }
            return out;
        });
    }

    /** All the user's asks made anonymous ("anon") or public ("public"), or (null) the plus-asks taken back. */
    private static JSONObject askMode(User me, String mode) {
        for (Question q : mine(me)) {
            Act a = q.askers.get(me);
            if (mode == null) q.askers.remove(me);
            else if (a != null) q.askers.put(me, new Act(mode.equals("anon"), a.seq, a.time));
            if (mode != null && q.author == me) q.anon = mode.equals("anon");
        }
        return obj();
    }

    /** All the user's upvotes made anonymous or public. */
    private static JSONObject upvotesAnon(User me, boolean anon) {
        for (Answer a : store.answers.values()) {
            Act v = a.upvotes.get(me);
            if (v != null) a.upvotes.put(me, new Act(anon, v.seq, v.time));
        }
        return obj();
    }

    /** Questions the user asked or plus-asked, latest act first. */
    static List<Question> mine(final User u) {
        List<Question> list = new ArrayList<>();
        for (Question q : store.questions.values()) {
            if (q.author == u || q.askers.containsKey(u)) list.add(q);
        }
        list.sort(Comparator.comparing((Question q) -> -since(u, q)));
        return list;
    }

    /** When the user first asked or plus-asked q. */
    private static long since(User u, Question q) {
        return q.author == u ? q.seq : q.askers.get(u).seq;
    }

    /** Opinions by others on a question I asked or plus-asked, newer than that and not read. */
    static List<Answer> unread(User me, Question q) {
        List<Answer> list = new ArrayList<>();
        if (q.author != me && !q.askers.containsKey(me)) return list;
        for (Answer a : q.answers) {
            if (a.author != me && a.seq > since(me, q) && !me.read.contains(a)) list.add(a);
        }
        return list;
    }

    /** AU items, the question with the latest unread opinion first. */
    private static List<JSONObject> updates(User me) {
        List<Object[]> found = new ArrayList<>();
        for (Question q : mine(me)) {
            List<Answer> news = unread(me, q);
            if (news.isEmpty()) continue;
            JSONArray answers = new JSONArray();
            for (Answer a : news) {
                answers.put(obj("ansid", a.id, "answer", a.text, "alerts_time", a.time,
                        "alerts_flist", QuestionRoutes.publicFollowed(me, a.upvotes.entrySet())));
            }
            Answer last = news.get(news.size() - 1);
            found.add(new Object[]{last.seq, obj("qid", q.id, "question", q.text, "time", last.time,
                    "user", Store.minimalUser(q.author, q.anon, me), "ans_data", answers)});
        }
        found.sort(Comparator.comparing((Object[] e) -> -(Long) e[0]));
        List<JSONObject> out = new ArrayList<>();
        for (Object[] e : found) out.add((JSONObject) e[1]);
        return out;
    }

    /** Opinions u upvoted, latest first; only the public votes unless the viewer is u. */
    private static List<Answer> upvotedBy(final User u, User viewer) {
        List<Answer> list = new ArrayList<>();
        for (Question q : store.questions.values()) {
            for (Answer a : q.answers) {
                Act v = a.upvotes.get(u);
                if (v != null && (!v.anon || u == viewer) && QuestionRoutes.visible(q, viewer)) list.add(a);
            }
        }
        list.sort(Comparator.comparing((Answer a) -> -a.upvotes.get(u).seq));
        return list;
    }
}
