/*
 * Shows a dialog that lists users returned by one of two network requests made through UpVoted.
 * Both fetch methods follow the same path: the listener's onDataObtained casts the response to a
 * JSONArray, converts each entry to a User through UserDao, passes the list to the one shared
 * adapter and shows the dialog. An empty response shows a toast and dismisses the dialog instead.
 * createDialog sets the layout and binds the list to that adapter, so it is expected to run before
 * a response arrives. The error, cancel and network callbacks do nothing.
 */
package com.garvalio.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.Window;

import com.garvalio.android.R;
import com.garvalio.android.adapters.UpVotedPlusAskedPopupAdapter;
import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.model.User;
import com.garvalio.android.networking.UpVoted;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.views.AskTextView;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpVotedPlusAskedListPopup {

    Activity activity;
    /**
     * One Dialog is reused for every request; the constructor sets it to full width and content
     * height.
     */
    Dialog openDialog;
    AskTextView title;

    RecyclerView upvotedListView;

    /**
     * Page number sent with the next public upvote request. It starts at 1, and the public
     * response handler advances it on every data response, even an empty one.
     */
    int batchNumber = 1;

    UserDao userDao;
    UpVotedPlusAskedPopupAdapter upVotedAdapter;

    public UpVotedPlusAskedListPopup(Activity activity) {
        this.activity = activity;
        openDialog = new Dialog(activity);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of the setContentView call in createDialog.
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        userDao = new UserDao(activity);
        // Created once and shared by both fetch paths, so each successful response feeds the list
        // the RecyclerView shows.
        upVotedAdapter = new UpVotedPlusAskedPopupAdapter(activity, activity);
    }

    public void getPublicUpVotedList(String answerId) {

        UpVoted upVote = new UpVoted(activity, new ApiInterfaceListener() {
            @Override
            public void onNetworkNotFound() {
            }

            @Override
            public void onDataObtained(Object data) {
                // Incremented before the emptiness check, so the next call asks for the following
                // page even when this one came back empty.
                batchNumber++;
                JSONArray users = (JSONArray) data;

                List<User> userList = new Vector<>();
                // An empty array ends the flow with a toast and a dismissed dialog rather than an
                // empty list.
                if (users.length() <= 0) {
                    AskSnackBar.toast(activity.getApplicationContext(), activity.getResources().getString(R.string.nothing_to_show));
                    openDialog.dismiss();
                } else {
                    for (int i = 0; i < users.length(); i++) {
                        try {
                            JSONObject user = users.getJSONObject(i);
                            userList.add(userDao.convertObjectToPojo(user));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    upVotedAdapter.updateUsersList(userList);
                    openDialog.show();
                }
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {

            }

            @Override
            public void requestWasCancelled() {

            }

            @Override
            public void poorNetworkOrNotFound() {

            }
        });
        // Sends the current batchNumber; it only advances when a response arrives, so two calls
        // made before any response request the same page.
        upVote.getPublicUpVotes(answerId, batchNumber);
    }

    /**
     * Posts the given friends to the update-flags request and shows the users it returns; unlike
     * the public path it does not page or touch batchNumber.
     */
    public void getAndUpdateFriendsList(JSONArray friendsArray) {

        UpVoted upVote = new UpVoted(activity, new ApiInterfaceListener() {
            @Override
            public void onNetworkNotFound() {
            }

            @Override
            public void onDataObtained(Object data) {
                JSONArray users = (JSONArray) data;

                List<User> userList = new Vector<>();
                if (users.length() <= 0) {
                    AskSnackBar.toast(activity.getApplicationContext(), activity.getResources().getString(R.string.nothing_to_show));
                    openDialog.dismiss();
                } else {
                    for (int i = 0; i < users.length(); i++) {
                        try {
                            JSONObject user = users.getJSONObject(i);
                            userList.add(userDao.convertObjectToPojo(user));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    upVotedAdapter.updateUsersList(userList);
                    openDialog.show();
                }
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {

            }

            @Override
            public void requestWasCancelled() {

            }

            @Override
            public void poorNetworkOrNotFound() {

            }
        });
        try {
            // The request body is an array holding one object, shaped as [{"friends":
            // friendsArray}].
            JSONArray masterPayload = new JSONArray();
            JSONObject payload = new JSONObject();
            payload.put("friends", friendsArray);
            masterPayload.put(payload);
            upVote.getUpdateFlags(masterPayload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates the layout, sets the title and attaches the shared adapter with a vertical
     * LinearLayoutManager; hide() keeps the dialog out of view until a fetch shows it.
     */
    public void createDialog(String titleString) {
        openDialog.setContentView(R.layout.dialog_upvoted_list);

        title = (AskTextView) openDialog.findViewById(R.id.title);
        title.setText(titleString);

        upvotedListView = (RecyclerView) openDialog.findViewById(R.id.upvotedListView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        upvotedListView.setLayoutManager(mLayoutManager);
        upvotedListView.setAdapter(upVotedAdapter);
        openDialog.hide();
    }
}
