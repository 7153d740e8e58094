// Part of the stand-in for the app's backend: questions and opinions (ask, answer, upvote,
// plus-ask), the home feed, hot list and search, and the question template (QA) and hot item (HQ)
// shapes.
package backend;

import static backend.BackendServer.anon;
import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.page;
import static backend.BackendServer.route;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Store.Act;
import backend.Store.Answer;
import backend.Store.Question;
import backend.Store.User;

class QuestionRoutes {
    private static final Store store = BackendServer.store;
    /** Public opinions shown before "see more". */
    private static final int SHOWN = 3;
    /** The feedback popup comes with every this-many-th question a user views. */
    private static final int FEEDBACK_EVERY = 10;

    static void register() {
        // Body {question, privacy_mode, wall, wall_user_id}.
        route("POST", "add_question", 0, c -> {
            JSONObject b = c.json();
            String text = b.getString("question").trim();
            if (text.isEmpty()) throw fail(400, "empty question");
            Question q = new Question();
            Act a = store.act(anon(b, "privacy_mode"));
            q.id = store.newPostId();
            q.text = text;
            q.author = c.me;
            q.anon = a.anon;
            q.seq = a.seq;
            q.time = a.time;
            if (b.optInt("wall", 0) == 1) q.wall = store.user(b.getString("wall_user_id"));
            store.questions.put(q.id, q);
            return template(c.me, q, false);
        });
        route("POST", "qanda", 1, c -> template(c.me, store.question(c.param(0)), true));
        // The next question this user has not been handed yet and has not acted on.
        route("GET", "home", 0, c -> {
            List<Question> queue = homeQueue(c.me);
            if (queue.isEmpty()) return obj();
            c.me.seen.add(queue.get(0));
            return template(c.me, queue.get(0), true);
        });
        route("GET", "hot", 1, c -> {
            JSONArray out = new JSONArray();
            for (Question q : page(hot(), c.page(0), 30)) out.put(hotItem(c.me, q));
            return out;
        });
        route("PUT", "hot_update", 0, c -> hotItem(c.me, store.question(c.json().getString("qid"))));
        route("GET", "search_question", 1, c -> {
            String key = c.param(0).trim().toLowerCase(Locale.ROOT);
            JSONArray out = new JSONArray();
            if (key.isEmpty()) return out;
            for (Question q : newestFirst()) {
                if (visible(q, c.me) && q.text.toLowerCase(Locale.ROOT).contains(key) && out.length() < 30) {
                    out.put(obj("qid", q.id, "question", q.text));
                }
            }
            return out;
        });
        route("GET", "footer", 0, c -> {
            int followers = store.followers(c.me).size();
            String name = Store.display(c.me, false);
            return obj("public", obj("footer_top", "Asking as " + name, "footer_bottom",
                            "Your name shows with the question; your " + followers + " followers will see it"),
                    "anon", obj("footer_top", "Asking anonymously", "footer_bottom",
                            name + ", nobody will see that you asked"));
        });

        // Body {answer, privacy_mode}; answers the new A.
        route("POST", "add_answer", 1, c -> {
            Question q = store.question(c.param(0));
            JSONObject b = c.json();
            Act act = store.act(anon(b, "privacy_mode"));
            Answer a = new Answer();
            a.id = store.newPostId();
            a.text = b.getString("answer");
            a.author = c.me;
            a.anon = act.anon;
            a.seq = act.seq;
            a.time = act.time;
            a.question = q;
            q.answers.add(a);
            store.answers.put(a.id, a);
            return answer(c.me, a, 0);
        });
        route("POST", "edit_answer", 1, c -> {
            Answer a = own(c.me, store.answer(c.param(0)));
            JSONObject b = c.json();
            a.text = b.getString("answer");
            a.anon = anon(b, "privacy_mode");
            return answer(c.me, a, 0);
        });
        route("DELETE", "delete_answer", 1, c -> {
            Answer a = own(c.me, store.answer(c.param(0)));
            a.question.answers.remove(a);
            store.answers.remove(a.id);
            return obj();
        });

        // Body {question_id, page, privacy_mode, option}: "1" upvote :id alone (a plus-ask of its
        // question is taken back, as the app shows it), "2" plus-ask and upvote :id, "4" plus-ask
        // alone (:id is then the literal "4").
        route("PUT", "select_answer_event", 1, c -> {
            JSONObject b = c.json();
            boolean anon = anon(b, "privacy_mode");
            String option = b.getString("option");
            if (option.equals("4")) {
                plusAsk(c.me, store.question(b.getString("question_id")), anon);
            } else if (option.equals("1") || option.equals("2")) {
                Answer a = store.answer(c.param(0));
                upvote(c.me, a, anon);
                if (option.equals("2")) plusAsk(c.me, a.question, anon);
                else a.question.askers.remove(c.me);
            } else {
                throw fail(400, "unknown option");
            }
            return obj();
        });
        // Body {question_id, page, type}: takes back the plus-ask ("ask"), or the upvote and with it
        // any plus-ask ("ans"), as the app shows it.
        route("PUT", "deselect_answer_event", 0, c -> {
            JSONObject b = c.json();
            Question q = store.question(b.getString("question_id"));
            if (b.getString("type").equals("ask")) {
                q.askers.remove(c.me);
            } else {
                for (Answer a : q.answers) a.upvotes.remove(c.me);
                q.askers.remove(c.me);
            }
            return obj();
        });
        // Body {privacy_mode, optionOrAnsId}: "ask" plus-asks :qid, else upvotes that opinion.
        route("PUT", "select_hot_event", 1, c -> {
            JSONObject b = c.json();
            Question q = store.question(c.param(0));
            String what = b.getString("optionOrAnsId");
            if (what.equals("ask")) {
                plusAsk(c.me, q, anon(b, "privacy_mode"));
            } else {
                Answer a = store.answer(what);
                if (a.question != q) throw fail(400, "opinion of another question");
                upvote(c.me, a, anon(b, "privacy_mode"));
            }
            return obj();
        });
    }

    // ---- acts -----------------------------------------------------------------------------

    static void plusAsk(User me, Question q, boolean anon) {
        if (!q.askers.containsKey(me)) q.askers.put(me, store.act(anon));
    }

    /** One upvote per user and question: an earlier one moves here. */
    static void upvote(User me, Answer a, boolean anon) {
        for (Answer other : a.question.answers) other.upvotes.remove(me);
        a.upvotes.put(me, store.act(anon));
    }

    private static Answer own(User me, Answer a) {
        if (a.author != me) throw fail(403, "not your opinion");
        return a;
    }

    static Act upvoteOf(User me, Question q) {
        for (Answer a : q.answers) {
            if (a.upvotes.containsKey(me)) return a.upvotes.get(me);
        }
        return null;
    }

    /** Wall questions are seen only by the asker and the wall's owner. */
    static boolean visible(Question q, User me) {
        return q.wall == null || q.wall == me || q.author == me;
    }

    static List<Question> newestFirst() {
        List<Question> list = new ArrayList<>(store.questions.values());
        list.sort(Comparator.comparing((Question q) -> -q.seq));
        return list;
    }

    /** Questions on my wall, then those by people I follow, then the rest; newest first. */
    static List<Question> homeQueue(User me) {
        List<Question> list = new ArrayList<>();
        for (Question q : newestFirst()) {
            boolean answered = false;
            for (Answer a : q.answers) answered |= a.author == me;
            if (q.author != me && visible(q, me) && !me.seen.contains(q) && !q.askers.containsKey(me)
                    && upvoteOf(me, q) == null && !answered && !me.blocked.contains(q.author) && !q.author.blocked.contains(me)) {
                list.add(q);
            }
        }
        list.sort(Comparator.comparing((Question q) -> q.wall == me ? 0 : me.following.contains(q.author) && !q.anon ? 1 : 2));
        return list;
    }

    /** Open questions by activity: plus-asks, opinions and upvotes; newer first on a tie. */
    static List<Question> hot() {
        List<Question> list = new ArrayList<>();
        for (Question q : newestFirst()) {
            if (q.wall == null) list.add(q);
        }
        list.sort(Comparator.comparing((Question q) -> -score(q)));
        return list;
    }

    private static int score(Question q) {
        int n = q.askers.size() + q.answers.size();
        for (Answer a : q.answers) n += a.upvotes.size();
        return n;
    }

    // ---- shapes ---------------------------------------------------------------------------

    /** Followed users who acted publicly. */
    static JSONArray publicFollowed(User me, Iterable<Map.Entry<User, Act>> acts) {
        JSONArray out = new JSONArray();
        for (Map.Entry<User, Act> e : acts) {
            if (!e.getValue().anon && me.following.contains(e.getKey())) out.put(Store.minimalUser(e.getKey(), false, me));
        }
        return out;
    }

    /** Opinions by upvotes, then age. */
    static List<Answer> ranked(Question q) {
        List<Answer> list = new ArrayList<>(q.answers);
        list.sort(Comparator.comparing((Answer a) -> -a.upvotes.size()).thenComparing(a -> a.seq));
        return list;
    }

    /** One A item. */
    static JSONObject answer(User me, Answer a, int hide) {
        Act mine = a.upvotes.get(me);
        return obj("qa_ids", a.id, "count", String.valueOf(a.upvotes.size()), "qanda", a.text,
                "tag", a.author == me ? "Your opinion" : "", "edit", a.author == me ? 1 : 0,
                "friends_flag", me.following.contains(a.author) ? 1 : 0, "hide", hide, "upvoted", mine != null ? 1 : 0,
                "anon_mode", (mine != null ? mine.anon : a.anon) ? 1 : 0, "f_list", publicFollowed(me, a.upvotes.entrySet()));
    }

    static String title(Question q) {
        String by = Store.display(q.author, q.anon);
        return q.wall == null ? by : by + " asked " + Store.display(q.wall, false);
    }

    /** The question template {ans_data:[Q, A...], ques_data, others}; a view may bring feedback. */
    static JSONObject template(User me, Question q, boolean view) {
        Act asked = q.askers.get(me);
        JSONArray data = new JSONArray();
        data.put(obj("qa_ids", q.id, "qanda", q.text, "count", String.valueOf(q.askers.size()),
                "plusasked", asked != null ? 1 : 0, "anon_mode", (asked != null ? asked.anon : q.anon && q.author == me) ? 1 : 0));
        int rank = 0;
        for (Answer a : ranked(q)) {
            boolean open = a.author == me || me.following.contains(a.author);
            data.put(answer(me, a, !open && rank++ >= SHOWN ? 1 : 0));
        }
        JSONArray askers = new JSONArray();
        if (!q.anon && me.following.contains(q.author)) askers.put(Store.minimalUser(q.author, false, me));
        JSONArray plusAskers = publicFollowed(me, q.askers.entrySet());
        for (int i = 0; i < plusAskers.length(); i++) askers.put(plusAskers.opt(i));
        JSONArray upvoters = new JSONArray();
        for (Answer a : q.answers) {
            JSONArray f = publicFollowed(me, a.upvotes.entrySet());
            for (int i = 0; i < f.length(); i++) upvoters.put(f.opt(i));
        }
        List<Question> queue = homeQueue(me);
        int remaining = queue.size() - (queue.contains(q) ? 1 : 0);
        JSONObject quesData = obj("q_time", q.time, "next_text", remaining > 0 ? "Next (" + remaining + ")" : "No more questions",
                "q_tag", q.answers.size() + " opinions", "q_title", title(q),
                "q_flist", askers, "q_flist_text", askers.length() > 0 ? names(askers) + " asked this" : "",
                "a_flist", upvoters, "a_flist_text", upvoters.length() > 0 ? names(upvoters) + " upvoted opinions" : "",
                "wall_flag", q.wall != null ? 1 : 0, "alert_flag", ListRoutes.unread(me, q).isEmpty() ? 0 : 1);
        if (view) me.views++;
        boolean feedback = view && !me.dnd && !me.feedbackDone && me.views % FEEDBACK_EVERY == 0;
        return obj("ans_data", data, "ques_data", quesData, "others", obj("feedback_flag", feedback ? 1 : 0));
    }

    private static String names(JSONArray users) {
        String first = users.optJSONObject(0).optString("name");
        return users.length() == 1 ? first : first + " and " + (users.length() - 1) + " more";
    }

    /** A hot item; "user" is the viewer as they acted on it (anonymous or not). */
    static JSONObject hotItem(User me, Question q) {
        Act asked = q.askers.get(me), voted = upvoteOf(me, q);
        boolean anon = asked != null ? asked.anon : voted != null && voted.anon;
        JSONArray answers = new JSONArray();
        boolean longText = false;
        for (Answer a : ranked(q)) {
            if (answers.length() == SHOWN) break;
            longText |= a.text.length() > 40;
            answers.put(obj("ansid", a.id, "answer", a.text, "upvoted", a.upvotes.containsKey(me) ? 1 : 0,
                    "upvote_count", String.valueOf(a.upvotes.size()), "f_list", publicFollowed(me, a.upvotes.entrySet())));
        }
        boolean fresh = q.answers.isEmpty();
        return obj("qid", q.id, "question", q.text, "time", q.time, "title", title(q), "format_flag", longText ? 1 : 0,
                "recent_ques_flag", fresh ? 1 : 0, "recent_ques_tag", fresh ? "New question: give the first opinion" : "",
                "plusasked", asked != null ? 1 : 0, "ask_count", String.valueOf(q.askers.size()),
                "user", Store.minimalUser(me, anon, me), "ans_data", answers);
    }
}
