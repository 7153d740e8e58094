/*
 * Routes app start to one screen based on stored sign-in and onboarding state, then reads
 * notification extras from the launching intent. onCreate takes the first matching case, starts
 * that screen on a cleared task and finishes itself. The fully set-up case also starts a user
 * fetch and a follow-up login whose listeners run after finish(). processNotification runs after
 * whichever branch was taken and writes its result into the NotificationVars instance from
 * getInstance, not into this activity.
 */
package com.garvalio.android;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.garvalio.android.activity.AskCompatActivity;
import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.networking.Login;
import com.garvalio.android.networking.User;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.onboard.OnBoardFollowFeaturedActivity;
import com.garvalio.android.onboard.OnBoardFriendsConnected;
import com.garvalio.android.onboard.OnBoardInviteFriendsActivity;
import com.garvalio.android.onboard.ProfileNameActivity;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.NotificationVars;
import com.garvalio.android.storage.OnBoard;
import com.garvalio.android.utils.Device;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.utils.Vars;

import org.json.JSONObject;

/**
 * Has no screen of its own to use: every path through onCreate finishes it.
 */
public class LoadingActivity extends AskCompatActivity {

    /**
     * Set in onCreate from the application context, so the request listeners can still use it
     * after the activity has finished.
     */
    AuthO authO;
    OnBoard onBoard;
    /**
     * Shared holder for the notification target that processNotification writes.
     */
    NotificationVars notificationVars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        authO = new AuthO(getApplicationContext());
        notificationVars = NotificationVars.getInstance();

        onBoard = new OnBoard(getApplicationContext());
        // Order matters: each later check assumes the earlier ones passed. For example, a
        // logged-in user without an updated profile goes to ProfileNameActivity and never reaches
        // the onboarding page checks.
        if (!authO.isUserLoggedIn()) {
            Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
            // NEW_TASK plus CLEAR_TOP drops this screen from the back stack, so Back from the next
            // screen does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        else if(!onBoard.hasProfileUpdated()){
            Intent intent = new Intent(LoadingActivity.this, ProfileNameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        else if(onBoard.shouldShowFriendsFollowPage()){
            Intent intent = new Intent(LoadingActivity.this, OnBoardFriendsConnected.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        else if(onBoard.shouldShowFeaturedFollowPage()){
            Intent intent = new Intent(LoadingActivity.this, OnBoardFollowFeaturedActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        else if(onBoard.shouldShowFriendsInvitePage()){
            Intent intent = new Intent(LoadingActivity.this, OnBoardInviteFriendsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        else {
            // Only starts the request; its reply comes back after finish() below, which is why the
            // listener uses the application context and the authO field.
            fetchAndStoreUser();
            Intent intent = new Intent(LoadingActivity.this, LandingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

            // Runs after finish() because finish() only schedules teardown. A version lookup or
            // payload parse failure lands in this catch and does not stop the notification step.
            try {
                followUpLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached on every branch, including login. finish() does not return from onCreate, so
        // notification extras are still copied.
        try {
            Bundle bundle = getIntent().getExtras();
            processNotification(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null bundle changes nothing. Otherwise the lowercase keys with JSON action_data are tried
     * first, and any missing key or bad JSON drops to the Vars key names.
     */
    private void processNotification(Bundle bundle){
        if(bundle != null){
            try {
                // Reset before parsing, so an exception before a flag is set leaves it false
                // rather than keeping a value from an earlier notification.
                notificationVars.reportNotification = false;
                notificationVars.showUserProfile = false;

                // A missing report_flag makes getString return null, and equals then throws a
                // NullPointerException, which sends control to the fallback.
                notificationVars.reportNotification = bundle.getString("report_flag").equals("1");
                if(notificationVars.reportNotification){
                    notificationVars.notificationId = bundle.getString("notification_id");
                }

                // action_data must be a JSON object string holding action_id. For example,
                // action_id "1" together with userid_display "u" sets showUserProfile true and
                // userId "u".
                JSONObject actionData = new JSONObject(bundle.getString("action_data"));
                notificationVars.showUserProfile =actionData.getString("action_id").equals("1");
                if(notificationVars.showUserProfile){
                    notificationVars.userId = actionData.getString("userid_display");
                }
            }catch (Exception e){
                e.printStackTrace();

                // Each fallback field has its own try, so one missing key does not skip the rest.
                // This read overwrites the flag from the first pass only if it succeeds.
                try {
                    notificationVars.reportNotification = bundle.getString(Vars.REPORT_NOTIFICATION_FLAG).equals("1");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    // Without the uppercase key, the id read from the lowercase key is kept.
                    if(notificationVars.reportNotification){
                        notificationVars.notificationId = bundle.getString(Vars.NOTIFICATION_ID, bundle.getString("notification_id"));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    // getBoolean returns false for a missing key, so a notification without this
                    // key never opens a profile.
                    notificationVars.showUserProfile = bundle.getBoolean(Vars.SHOW_USER_ACTIVITY);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    if(notificationVars.showUserProfile){
                        notificationVars.userId = bundle.getString(Vars.USER_ID_TO_NAVIGATE_TO);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Fire-and-forget: no wait dialog, and errors, cancellation and network failures are ignored.
     * On success the reply is stored through UserDao, and the default share value is saved only
     * when share_button passes Valids.isValidJSON.
     */
    private void fetchAndStoreUser(){
        User user = new User(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object result) {
                UserDao userDao = new UserDao(getApplicationContext());
                try {
                    // The reply is assumed to be a JSONObject. Any other type throws a
                    // ClassCastException, which the catch swallows.
                    JSONObject userObject = (JSONObject) result;
                    userDao.convertObjectToPojo(userObject);

                    if(Valids.isValidJSON(userObject, "share_button"))
                        authO.setDefaultShare(userObject.getString("share_button"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int code, String message) {

            }

            @Override
            public void onNetworkNotFound() {

            }

            @Override
            public void requestWasCancelled() {

            }

            @Override
            public void poorNetworkOrNotFound() {

            }
        });

        user.withWaitDialog = false;
        user.getUser(authO.getUserId(), true);
    }

    /**
     * Resends the stored login payload once for each newer app build. For example, if the stored
     * last version code is 7 and the installed build is 8, the request is sent. Its success stores
     * 8, so the next start skips it.
     */
    private void followUpLogin() throws Exception{
        Login login = new Login(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object result) {
                try {
                    authO.setLastVersionCodeAsCurrent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int code, String message) {

            }

            @Override
            public void onNetworkNotFound() {

            }

            @Override
            public void requestWasCancelled() {

            }

            @Override
            public void poorNetworkOrNotFound() {

            }
        });

        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        int versionCode = pInfo.versionCode;
        if(versionCode > authO.getLastVersionCode()){
            // The saved payload is reused, but its user id and key are replaced with the current
            // stored values and device_data is rebuilt. A payload that cannot be parsed throws
            // here, and onCreate catches it.
            JSONObject payload = new JSONObject(authO.getLoginPayload());
            JSONObject user_data = payload.getJSONObject("user_data");
            user_data.put(Vars.USER_ID, authO.getUserId());
            user_data.put(Vars.USER_KEY, authO.getUserKey());
            payload.put("user_data", user_data);

            payload.put("device_data", Device.getDeviceData(getApplicationContext()));

            login.withWaitDialog = false;
            login.makeFollowUpLogin(payload);
        }
    }
}
