/*
 * Collects each phone-book entry's display name and number, posts them, and saves the reply's
 * friend list, invitee list, invite labels and three page flags into OnBoard. read() either
 * uploads at once or asks the activity for READ_CONTACTS. The activity must then pass its
 * permission result to requestPermissionResponse, which uploads or ends with failure. completed()
 * is the end point of every path: it records the result, clears inWebCall, sets webCallDone and
 * calls the listener if one is set.
 */
package com.garvalio.android.storage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.garvalio.android.listeners.OnReadContactsListener;
import com.garvalio.android.networking.Contacts;
import com.garvalio.android.networking.base.ApiInterfaceListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the phone book (asking for READ_CONTACTS first), uploads names and numbers, and stores
 * the reply's friends and invite data in OnBoard. Every outcome, including a denied permission,
 * marks the work done and tells the listener.
 */
public class ReadContacts {
    /**
     * Request code given to requestPermissions; requestPermissionResponse ignores results that
     * carry any other code.
     */
    private static final int READ_CONTACTS_REQUEST = 321;
    private static ReadContacts instance = null;

    private Context context;
    private Activity activity;
    private OnReadContactsListener listener;
    /**
     * True from just before the upload is posted until completed() runs; read() returns early
     * while it is set.
     */
    private boolean inWebCall = false;
    /**
     * Result of the last finished run, replayed to a listener that registers after it.
     */
    private Boolean success = false;
    /**
     * Set by completed() and cleared by read(); tells startListener whether to report the stored
     * result at once.
     */
    public boolean webCallDone = false;

    /**
     * The activity is refreshed at each call: it asks for the permission and hosts the upload.
     */
    public static ReadContacts getInstance(Context context, Activity activity) {
        // There is one shared instance, and context and activity are overwritten on each call, so
        // later permission requests and uploads use the ones passed last.
        if (instance == null) {
            instance = new ReadContacts();
        }
        instance.context = context;
        instance.activity = activity;
        return instance;
    }

    /**
     * Starts over after an earlier completion; does nothing while an upload runs.
     */
    public void read() {
        if (inWebCall) {
            return;
        }
        // Clearing the done flag and the old listener means a caller must call startListener after
        // read() to hear this run's result; a listener set before read() is dropped.
        webCallDone = false;
        listener = null;
        // With the permission already granted the upload starts at once; otherwise the outcome
        // waits for the activity to forward its permission result.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            upload();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_REQUEST);
        }
    }

    public boolean isInWebCall() {
        return inWebCall;
    }

    /**
     * A listener registered after completion is told at once.
     */
    public void startListener(OnReadContactsListener listener) {
        this.listener = listener;
        // Example: if read() already finished with true, the listener gets true here; if the run
        // is still going, completed() tells it later.
        if (webCallDone) {
            listener.contactsUploadCompleted(success);
        }
    }

    public void requestPermissionResponse(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != READ_CONTACTS_REQUEST) {
            return;
        }
        // An empty grantResults counts as denied and ends the run with false.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            upload();
        } else {
            completed(false);
        }
    }

    /**
     * Body: {"contacts":[{"name", "phone_number"}]}.
     */
    private void upload() {
        JSONObject body = new JSONObject();
        try {
            JSONArray contacts = new JSONArray();
            // Rows are phone numbers, not people, so a contact with two numbers becomes two
            // entries; the null selection takes every row.
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            // A null cursor still sends an empty contacts array.
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        JSONObject contact = new JSONObject();
                        contact.put("name", cursor.getString(0));
                        contact.put("phone_number", cursor.getString(1));
                        contacts.put(contact);
                    }
                } finally {
                    // The cursor is closed even when a put throws, before the catch below reports
                    // failure.
                    cursor.close();
                }
            }
            body.put("contacts", contacts);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the body ends the run without any network call; inWebCall
            // was never set.
            completed(false);
            return;
        }
        // Set before the request is posted, so a read() during the call is ignored.
        inWebCall = true;
        new Contacts(activity, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                // A reply that store cannot parse becomes a failure, the same as a network error.
                completed(store((JSONObject) data));
            }

            @Override
            public void onErrorObtained(int code, String response) {
                completed(false);
            }

            @Override
            public void onNetworkNotFound() {
                completed(false);
            }

            @Override
            public void poorNetworkOrNotFound() {
                completed(false);
            }

            @Override
            public void requestWasCancelled() {
                completed(false);
            }
        }).postContacts(body);
    }

    /**
     * Reply: {"friends":[minimal users], "featured_flag":0|1,
     * "invite_page":{"support_text", "button_text"}, "invitees":[{"name", "tag"}]}.
     */
    private boolean store(JSONObject reply) {
        // Both arrays are read before anything is written, so a reply lacking either leaves
        // OnBoard untouched.
        try {
            JSONArray friends = reply.getJSONArray("friends");
            JSONArray invitees = reply.getJSONArray("invitees");
            OnBoard onBoard = new OnBoard(context);
            onBoard.setFriendsUserData(friends.toString());
            // Each page flag follows its data: 3 friends shows the friends follow page and 0 hides
            // it; the featured page shows only when featured_flag is exactly 1.
            onBoard.setShowFriendsFollowPage(friends.length() > 0);
            onBoard.setShowFeaturedFollowPage(reply.getInt("featured_flag") == 1);
            onBoard.setInvitePageText(reply.getJSONObject("invite_page").toString());
            onBoard.setInvitePageData(invitees.toString());
            onBoard.setShowFriendsInvitePage(invitees.length() > 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores the result before the listener call, so a listener registered later through
     * startListener gets the same value.
     */
    private void completed(Boolean success) {
        this.success = success;
        inWebCall = false;
        webCallDone = true;
        if (listener != null) {
            listener.contactsUploadCompleted(success);
        }
    }
}
