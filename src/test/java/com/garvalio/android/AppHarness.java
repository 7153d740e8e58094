package com.garvalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.garvalio.android.fragments.QuestionViewFragment;
import com.garvalio.android.masters.AskSearchActivity;
import com.garvalio.android.masters.GarvaLioApp;
import com.garvalio.android.networking.AddQuestion;
import com.garvalio.android.networking.Answer;
import com.garvalio.android.networking.AnswerEvent;
import com.garvalio.android.networking.Login;
import com.garvalio.android.networking.User;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.BaseApi;
import com.garvalio.android.onboard.ProfileNameActivity;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.ReadContacts;

import backend.BackendServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the tests share: the stand-in backend, a main looper that is run while the app's requests
 * go out, the device's part (contacts, permission answers, a new device for another user) and a
 * sign-up through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppHarness {

    private static int phoneCounter = (int) (System.nanoTime() % 100000);

    /** The phone book that the contacts provider serves: name, number pairs. */
    protected static final List<String[]> phoneBook = new ArrayList<>();

    @Before
    public void startBackend() {
        BackendServer.ensureStarted();
        phoneBook.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // An upload that an earlier test left in flight never returns here: start ReadContacts anew.
        try {
            Field instance = ReadContacts.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A reply to this test's requests that comes back after it ends would reach the next test's
     * main looper and screens that are gone: drop them.
     */
    @After
    public void dropRepliesInFlight() {
        requestQueue().cancelAll(request -> true);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone number that no earlier test used. */
    protected static String newPhone() {
        return String.valueOf(9000000000L + (phoneCounter++ * 7919L) % 999999999L);
    }

    /** Runs the main looper until the condition holds, while the app's requests go out. */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(15);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the requests in flight come back. */
    protected static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's Volley queue, through which all of its requests go. */
    protected static RequestQueue requestQueue() {
        return ReflectionHelpers.callInstanceMethod(GarvaLioApp.getInstance(), "getRequestQueue");
    }

    /** Waits until every request that the app has sent has come back and been handled. */
    protected static void allReplied() {
        Set<?> current = ReflectionHelpers.getField(requestQueue(), "mCurrentRequests");
        waitUntil("every reply", () -> {
            synchronized (current) {
                return current.isEmpty();
            }
        });
    }

    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

    protected static <A extends Activity> A start(Class<A> type) {
        return started(Robolectric.buildActivity(type).setup());
    }

    protected static <A extends Activity> A start(Class<A> type, Intent intent) {
        return started(Robolectric.buildActivity(type, intent).setup());
    }

    private static <A extends Activity> A started(ActivityController<A> controller) {
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The user comes back to a started activity from the screen that it opened. */
    protected static void comeBack(Activity activity) {
        controllers.get(activity).pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long lastTouch;

    /** Taps a row of a list, as a finger does (for lists that listen to touches, not clicks). */
    protected static void touchRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, row);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        // A second of event time between taps, so that the list's gesture detector never takes
        // two taps for a double tap while the looper's clock stands nearly still.
        long t = Math.max(SystemClock.uptimeMillis(), lastTouch + 1000);
        lastTouch = t + 50;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the layout down to refresh: it starts spinning and tells its listener. */
    protected static void pull(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another screen, and starts it as the system would. */
    protected static Activity next(final Activity from) {
        final ShadowActivity shadow = shadowOf(from);
        final Intent[] started = new Intent[1];
        waitUntil("a screen started by " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while ((intent = shadow.getNextStartedActivity()) != null) {
                    if (intent.getComponent() != null) {
                        started[0] = intent;
                        return true;
                    }
                }
                return false;
            }
        });
        try {
            return start(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the snackbar that the activity shows, or null. */
    protected static String snackbar(Activity activity) {
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The text of the text view with that id in the activity's window. */
    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String string(int id) {
        return app().getString(id);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + app().getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NetworkInfo network;

    /** The device loses its network (false), or has it again (true). */
    protected static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on && cm.getActiveNetworkInfo() != null) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** Answers the permission dialog that the activity opened last. */
    protected static void answerPermission(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("a permission request", request);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (grant) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
        }
        // As the system does when it hands the answer back: the activity may ask again later.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a phone number into the sign-in dialog that the sign-in button opened, and confirms. */
    protected static void enterPhone(String phone) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the phone number dialog", dialog);
        EditText field = findEditText(dialog.getWindow().getDecorView());
        field.setText(phone);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Signs in on the login screen with the phone number, up to the profile-name screen. */
    protected static ProfileNameActivity signIn(String phone) {
        final LoginActivity login = start(LoginActivity.class);
        waitUntil("an install id", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new AuthO(app()).getInstallID() != null;
            }
        });
        click(login, R.id.auth_button);
        enterPhone(phone);
        return (ProfileNameActivity) next(login);
    }

    /**
     * A new user signs up on this device through the app's screens: phone, then name (the
     * contacts come from the phone book when it has entries, else the permission is denied).
     * Returns the screen that onboarding opens next.
     */
    protected static Activity signUp(String name) {
        return signUp(newPhone(), name);
    }

    protected static Activity signUp(String phone, String name) {
        newDevice();
        ProfileNameActivity profile = signIn(phone);
        answerPermission(profile, !phoneBook.isEmpty());
        type(profile, R.id.profileNameField, name);
        click(profile, R.id.profileGetStarted);
        return next(profile);
    }

    /**
     * Another person's device: the app's stored sign-in and onboarding state are gone, and the
     * permissions that it asks for are not granted yet.
     */
    protected static void newDevice() {
        for (String prefs : new String[]{"garvalio_auth", "garvalio_onboard"}) {
            app().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        }
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Asks a question from the search screen, publicly or anonymously, and waits until the new
     * question opens in the question view. Returns the search screen.
     */
    protected static AskSearchActivity askQuestion(String question, boolean publicly) {
        final AskSearchActivity search = start(AskSearchActivity.class);
        click(search, publicly ? R.id.profileImageLayout : R.id.privacyIconLayout);
        type(search, R.id.searchBarField, question);
        click(search, R.id.addQuestionButton);
        waitUntil("the new question's view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.getSupportFragmentManager().findFragmentById(R.id.rootLayout) instanceof QuestionViewFragment;
            }
        });
        return search;
    }

    protected interface Make<A extends BaseApi> {
        A api(ApiInterfaceListener reply);
    }

    protected interface Send<A extends BaseApi> {
        void request(A api, int i) throws Exception;
    }

    /** Sends n requests at once through one of the app's API classes; answers their replies in order. */
    protected static <A extends BaseApi> Object[] replies(final int n, Make<A> make, Send<A> send) throws Exception {
        final Object[] out = new Object[n];
        final AtomicInteger back = new AtomicInteger();
        for (int i = 0; i < n; i++) {
            final int k = i;
            A api = make.api(new ApiInterfaceListener() {
                public void onDataObtained(Object object) {
                    out[k] = object;
                    back.incrementAndGet();
                }

                public void onErrorObtained(int code, String response) {
                    back.incrementAndGet();
                }

                public void onNetworkNotFound() {
                }

                public void poorNetworkOrNotFound() {
                }

                public void requestWasCancelled() {
                }
            });
            api.withWaitDialog = false;
            send.request(api, i);
        }
        waitUntil(n + " replies", () -> back.get() == n);
        for (Object reply : out) assertNotNull("a reply", reply);
        return out;
    }

    /** Asks n public questions "text i?" through the app's AddQuestion; answers their ids. */
    protected static String[] addQuestions(final Activity device, final String text, int n) throws Exception {
        Object[] r = replies(n, reply -> new AddQuestion(device, reply), (api, i) -> api.addQuestion(
                new JSONObject().put("question", text + " " + i + "?").put("privacy_mode", 1)));
        String[] ids = new String[n];
        for (int i = 0; i < n; i++) ids[i] = ((JSONObject) r[i]).getJSONArray("ans_data").getJSONObject(0).getString("qa_ids");
        return ids;
    }

    /** A user who signed in and set a name, through the app's requests; answers the id. */
    protected static String member(Activity from, String name) throws Exception {
        replies(1, r -> new Login(from, r), (api, i) -> api.makeLogin(new JSONObject().put("user_data",
                new JSONObject().put("phone_no", newPhone())), new AuthO(from).getInstallID()));
        replies(1, r -> new User(from, r), (api, i) -> api.updateUser(new JSONObject().put("name", name)));
        return myId();
    }

    /** Gives a public opinion on each question through the app's Answer; answers their ids. */
    protected static String[] opinions(final Activity device, final String text, final String... qids) throws Exception {
        Object[] r = replies(qids.length, reply -> new Answer(device, reply), (api, i) -> api.addAnswer(
                new JSONObject().put("answer", text).put("privacy_mode", 1), qids[i]));
        String[] ids = new String[qids.length];
        for (int i = 0; i < ids.length; i++) ids[i] = ((JSONObject) r[i]).getString("qa_ids");
        return ids;
    }

    /** Upvotes each opinion of the questions publicly through the app's AnswerEvent. */
    protected static void upvote(final Activity device, final String[] qids, final String[] opinionIds) throws Exception {
        replies(qids.length, reply -> new AnswerEvent(device, reply), (api, i) -> api.updateAnswerSelectEvent(new JSONObject()
                .put("question_id", qids[i]).put("page", "HOME").put("privacy_mode", 1).put("option", "1"), opinionIds[i]));
    }

    protected static String myId() {
        return new AuthO(app()).getUserId();
    }

    protected static void assertScreen(Class<? extends Activity> expected, Activity actual) {
        assertEquals(expected.getName(), actual.getClass().getName());
    }

    /** The device's contacts, served from {@link #phoneBook}. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] entry : phoneBook) {
                cursor.addRow(entry);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
