// Part of the stand-in for the app's backend: the phone book, invites, the people tab and the
// follow graph (follow, block, friends/followers/following lists).
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.page;
import static backend.BackendServer.route;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Handler;
import backend.Store.Follow;
import backend.Store.Question;
import backend.Store.User;

class PeopleRoutes {
    private static final Store store = BackendServer.store;
    /** Rows of each section shown on the people tab before "see more". */
    private static final int PREVIEW = 5;

    static void register() {
        // Stores the phone book; answers what the onboarding pages show.
        route("POST", "contacts_list", 0, c -> {
            JSONArray contacts = c.json().getJSONArray("contacts");
            c.me.book.clear();
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject e = contacts.getJSONObject(i);
                String number = e.optString("phone_number", "");
                String key = Store.phoneKey(number);
                if (!key.isEmpty()) c.me.book.add(new String[]{e.optString("name", number), number, key});
            }
            List<User> friends = store.contactsOnApp(c.me);
            List<String[]> rest = store.notOnApp(c.me);
            JSONArray invitees = new JSONArray();
            for (String[] e : rest) invitees.put(obj("name", e[0], "tag", e[1]));
            JSONObject page = obj("support_text", friends.size() + " of your contacts are on GarvaLio. Invite the other "
                    + rest.size() + " to ask and answer with you.", "button_text", "Invite " + rest.size() + " friends");
            return obj("friends", Store.minimalUsers(friends, c.me), "featured_flag", store.featured(c.me).isEmpty() ? 0 : 1,
                    "invite_page", page, "invitees", invitees);
        });
        route("GET", "invite_contacts", 0, c -> {
            for (String[] e : store.notOnApp(c.me)) c.me.invited.add(e[2]);
            return obj();
        });
        route("GET", "invite_all_contacts", 0, c -> invites(c.me, Integer.MAX_VALUE));
        route("GET", "people", 0, c -> {
            List<JSONObject> updates = updates(c.me), ff = friendsFollowing(c.me);
            return obj("invite", invites(c.me, PREVIEW), "updates", new JSONArray(page(updates, 1, PREVIEW)),
                    "suggestions", new JSONArray(suggestions(c.me)), "friends_following", new JSONArray(page(ff, 1, PREVIEW)),
                    "see_more_ff_flag", ff.size() > PREVIEW ? 1 : 0, "see_more_updates_flag", updates.size() > PREVIEW ? 1 : 0);
        });
        route("GET", "contact_updates", 1, c -> new JSONArray(page(updates(c.me), c.page(0), 30)));
        route("GET", "friends_following", 1, c -> new JSONArray(page(friendsFollowing(c.me), c.page(0), 30)));

        // A user the viewer blocked can't be followed: 403 (the app then offers unblock_follow).
        route("PUT", "follow", 0, c -> {
            User u = target(c);
            if (c.me.blocked.contains(u)) throw fail(403, "you blocked this user");
            follow(c.me, u);
            return obj();
        });
        route("PUT", "unfollow", 0, c -> {
            c.me.following.remove(target(c));
            return obj();
        });
        route("PUT", "block", 0, c -> {
            User u = target(c);
            if (u != c.me) c.me.blocked.add(u);
            c.me.following.remove(u);
            u.following.remove(c.me);
            return obj();
        });
        route("PUT", "unblock", 0, c -> {
            c.me.blocked.remove(target(c));
            return obj();
        });
        route("PUT", "unblock_follow", 0, c -> {
            User u = target(c);
            c.me.blocked.remove(u);
            follow(c.me, u);
            return obj();
        });
        route("GET", "follow_featured", 0, c -> {
            for (User u : new ArrayList<>(store.featured(c.me))) follow(c.me, u);
            return obj();
        });

        route("GET", "friends", 2, list("Friends", u -> Store.friends(u)));
        route("GET", "followers", 2, list("Followers", u -> store.followers(u)));
        route("GET", "following", 2, list("Following", u -> new ArrayList<>(u.following)));

        // Body [{"friends":[MU...]}]: the same users as FU with this viewer's flags.
        route("POST", "users_list_with_flags", 0, c -> {
            Map<String, User> found = new LinkedHashMap<>();
            JSONArray groups = c.jsonArray();
            for (int i = 0; i < groups.length(); i++) {
                JSONArray friends = groups.getJSONObject(i).optJSONArray("friends");
                for (int j = 0; friends != null && j < friends.length(); j++) {
                    JSONObject m = friends.getJSONObject(j);
                    User u = store.users.get(m.optString("user_id", m.optString("userid", "")));
                    if (u != null) found.put(u.id, u);
                }
            }
            JSONArray out = new JSONArray();
            for (User u : found.values()) out.put(store.fullUser(u, c.me, "Upvoted_List"));
            return out;
        });
    }

    interface Lister {
        List<User> of(User u);
    }

    /** friends|followers|following/:user_id/:page, 30 a page. */
    private static Handler list(final String followPage, final Lister lister) {
        return c -> {
            JSONArray out = new JSONArray();
            for (User u : page(lister.of(store.user(c.param(0))), c.page(1), 30)) out.put(store.fullUser(u, c.me, followPage));
            return out;
        };
    }

    private static User target(BackendServer.Call c) throws Exception {
        return store.user(c.json().getString("user_id"));
    }

    static void follow(User me, User u) {
        if (u == me || !me.following.add(u)) return;
        Store.Act a = store.act(false);
        store.follows.add(new Follow(me, u, a.seq, a.time));
    }

    /** Phone book entries not on the app: [{tag, contact_name, phone_number}]. */
    private static JSONArray invites(User me, int max) {
        JSONArray out = new JSONArray();
        for (String[] e : store.notOnApp(me)) {
            if (out.length() >= max) break;
            out.put(obj("tag", me.invited.contains(e[2]) ? "Invited" : "Not on GarvaLio yet", "contact_name", e[0], "phone_number", e[1]));
        }
        return out;
    }

    /** Newest first: whom the people I follow followed, and the public questions they asked. */
    private static List<JSONObject> updates(User me) {
        List<Object[]> events = new ArrayList<>();
        for (Follow f : store.follows) {
            if (me.following.contains(f.from) && f.from.following.contains(f.to) && f.to != me) {
                events.add(new Object[]{f.seq, obj("tag", Store.display(f.from, false) + " followed " + Store.display(f.to, false),
                        "follow_flag", Store.follows(me, f.to) ? 1 : 0, "time", f.time, "follow_page", "Updates",
                        "user", Store.minimalUser(f.to, false, me))});
            }
        }
        for (Question q : store.questions.values()) {
            if (me.following.contains(q.author) && !q.anon && q.wall == null) {
                events.add(new Object[]{q.seq, obj("tag", "Asked: " + q.text, "follow_flag", 1, "time", q.time,
                        "follow_page", "Updates", "user", Store.minimalUser(q.author, false, me))});
            }
        }
        events.sort(Comparator.comparing((Object[] e) -> -(Long) e[0]));
        List<JSONObject> out = new ArrayList<>();
        for (Object[] e : events) out.add((JSONObject) e[1]);
        return out;
    }

    /** Users I don't follow: my contacts on the app, then those followed by people I follow. */
    private static List<JSONObject> suggestions(User me) {
        Map<User, String> found = new LinkedHashMap<>();
        for (User u : store.contactsOnApp(me)) found.put(u, "In your contacts");
        for (User f : me.following) {
            for (User u : f.following) {
                if (!found.containsKey(u)) found.put(u, "Followed by " + Store.display(f, false));
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<User, String> e : found.entrySet()) {
            User u = e.getKey();
            if (u == me || me.following.contains(u) || me.blocked.contains(u) || out.size() >= 10) continue;
            out.add(obj("tag", e.getValue(), "follow_flag", 0, "follow_page", "Suggestions", "user", Store.minimalUser(u, false, me)));
        }
        return out;
    }

    /** Users followed by my friends (mutual follows), with who follows them and how I relate. */
    private static List<JSONObject> friendsFollowing(User me) {
        Map<User, List<String>> found = new LinkedHashMap<>();
        for (User f : Store.friends(me)) {
            for (User u : f.following) {
                if (u == me) continue;
                if (!found.containsKey(u)) found.put(u, new ArrayList<String>());
                found.get(u).add(Store.display(f, false));
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<User, List<String>> e : found.entrySet()) {
            User u = e.getKey();
            List<String> by = e.getValue();
            String tag = "Followed by " + by.get(0) + (by.size() > 1 ? " and " + (by.size() - 1) + " more" : "");
            String category = Store.follows(me, u) ? (Store.follows(u, me) ? "FRIEND" : "FOLLOWING") : "SUGGESTED";
            out.add(obj("tag", tag, "FF_Category", category, "user", Store.minimalUser(u, false, me)));
        }
        return out;
    }
}
