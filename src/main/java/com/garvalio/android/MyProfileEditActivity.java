/*
 * onCreate binds the three fields and the button, then calls loadUser, which asks the server for
 * the user whose id AuthO holds and fills the fields when the reply arrives. Pressing save runs
 * save, which may go through checkUserName before updateData sends the three trimmed values.
 * currentUserName is the only state shared between the load callback and save. Every failure
 * callback is empty, so a failed request leaves the screen unchanged and shows no message.
 */
package com.garvalio.android;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.garvalio.android.activity.AskCompatActivity;
import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.networking.User;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.UserProfile;
import com.garvalio.android.views.AskButton;
import com.garvalio.android.views.AskEditText;
import com.garvalio.android.views.AskSnackBar;

import org.json.JSONObject;

/**
 * Edits the signed-in user's name, username and bio. A changed username is checked with the
 * server before the update is sent; after a successful update the profile is marked for reload
 * and the screen closes.
 */
public class MyProfileEditActivity extends AskCompatActivity {

    /**
     * Bound in onCreate. loadUser's callback fills them, and updateData reads them back when it
     * builds the payload.
     */
    AskEditText editName, editUserName, editBio;
    AskButton saveProfile;
    AuthO authO;
    /**
     * The username as loaded from the server; empty until the user has been loaded.
     */
    String currentUserName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_edit);
        setTitle(getResources().getString(R.string.edit_profile_title));
        authO = new AuthO(getApplicationContext());

        editName = (AskEditText) findViewById(R.id.editName);
        editUserName = (AskEditText) findViewById(R.id.editUserName);
        editBio = (AskEditText) findViewById(R.id.editBio);
        saveProfile = (AskButton) findViewById(R.id.saveProfile);

        saveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Runs last, after the views exist, because the reply writes into them.
        loadUser();
    }

    @Override
    public void onBackIconPressed() {
        finish();
    }

    private void loadUser() {
        User user = new User(MyProfileEditActivity.this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                try {
                    // The reply is cast to JSONObject and turned into a model by UserDao. Any
                    // exception, including a failed cast, is printed and leaves the fields and
                    // currentUserName as they were.
                    com.garvalio.android.model.User userModel = new UserDao(getApplicationContext()).convertObjectToPojo((JSONObject) data);
                    editName.setText(userModel.getName());
                    editUserName.setText(userModel.getUserName());
                    editBio.setText(userModel.getBio());
                    // A null username is stored as "", so save compares against "" and any
                    // non-empty entry counts as a change.
                    currentUserName = userModel.getUserName() == null ? "" : userModel.getUserName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int failureCode, String data) {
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
        user.getUser(authO.getUserId(), false);
    }

    /**
     * An empty name is refused. A new, non-empty username goes through checkUserName first.
     */
    private void save() {
        // The name is trimmed first, so a name of only spaces counts as empty and nothing is sent.
        if (editName.getText().toString().trim().isEmpty()) {
            AskSnackBar.show(findViewById(R.id.rootLayout), getResources().getString(R.string.no_name));
            return;
        }
        String userName = editUserName.getText().toString().trim();
        // Example: the loaded name is "anna". Typing " anna " trims to "anna", which is equal, so
        // updateData runs at once. Typing "anna2" goes to checkUserName. An empty field skips the
        // check and is sent as "". If the load has not returned yet, currentUserName is still "",
        // so any typed name is checked.
        if (userName.isEmpty() || userName.equals(currentUserName)) {
            updateData();
        } else {
            checkUserName(userName);
        }
    }

    /**
     * The server answers {"available":true|false}; anything but true counts as taken.
     */
    private void checkUserName(String userName) {
        User user = new User(MyProfileEditActivity.this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                // optBoolean gives false when the key is missing, so only a reply holding true
                // leads to updateData. Otherwise the snackbar shows and nothing is sent.
                if (((JSONObject) data).optBoolean("available")) {
                    updateData();
                } else {
                    AskSnackBar.show(findViewById(R.id.rootLayout), getResources().getString(R.string.user_name_taken));
                }
            }

            @Override
            public void onErrorObtained(int failureCode, String data) {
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
        // An exception thrown while starting the check is printed and no callback follows, so
        // nothing is saved.
        try {
            user.checkUserName(userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateData() {
        User user = new User(MyProfileEditActivity.this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                try {
                    // The converted model is not kept. A parse exception is printed and does not
                    // stop the flag and finish that follow, which run on every successful reply.
                    new UserDao(getApplicationContext()).convertObjectToPojo((JSONObject) data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserProfile.getInstance().setProfileUpdated(true);
                finish();
            }

            @Override
            public void onErrorObtained(int failureCode, String data) {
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
        try {
            // The values are read and trimmed again here rather than taken from save, so the
            // username sent is whatever the field holds now, and it may be empty.
            JSONObject payload = new JSONObject();
            payload.put("name", editName.getText().toString().trim());
            payload.put("username", editUserName.getText().toString().trim());
            payload.put("bio", editBio.getText().toString().trim());
            // A JSONException from put or an exception from updateUser is printed, and the screen
            // stays open.
            user.updateUser(payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
