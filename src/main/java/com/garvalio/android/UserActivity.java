/*
 * Shows another user's profile and lets the viewer follow, unfollow, block or unblock that user.
 * The profile id comes from a pending notification in NotificationVars or else from the shared
 * UserProfile singleton; if it matches the signed-in id, the screen opens MyProfileActivity and
 * closes instead. Otherwise onCreate binds the views, starts ProfileLists and calls
 * refreshProfile, whose callback fills userModel and calls updateUI. A successful follow,
 * unfollow, block or unblock ends with refreshProfile(true), so the header is rebuilt from the
 * server's answer. The options menu and updateUI both read userModel, so whichever runs second
 * sets the block item's title.
 */
package com.garvalio.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvalio.android.activity.AskCompatActivity;
import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.masters.FActivity;
import com.garvalio.android.model.User;
import com.garvalio.android.networking.Follow;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.wrappers.FollowUnFollowWrappers;
import com.garvalio.android.networking.wrappers.listeners.OnFollowUnFollowListener;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.NotificationVars;
import com.garvalio.android.storage.UserProfile;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.utils.Vars;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;
import com.garvalio.android.views.ProfileLists;

import org.json.JSONObject;

public class UserActivity extends AskCompatActivity {

    /**
     * Profile returned by the last successful refreshProfile; null until the first response, which
     * is why the click and menu handlers read it inside try blocks.
     */
    User userModel;
    /**
     * Saved by onCreateOptionsMenu so updateUI can retitle the block item; null until the menu is
     * created.
     */
    Menu menu;
    // Id of the block/unblock options menu item
    private int blockId = 124134;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout profileImageLayout, bottomListLayout, bottomButtonLayout, profileFriendsLayout,
            profileFollowingLayout, profileFollowersLayout, messageLayout;
    AskTextView profileUserName, profileUserFullName;
    AskTextView profileUserBio;
    AskTextView profileFriendsCount;
    AskTextView profileFollowingCount;
    AskTextView profileFollowersCount;
    AskTextView profileNewMessageCount;
    AskTextView followUnFollow;


    /**
     * Follow and unfollow calls each use their own wrapper instance, both created in onCreate.
     */
    FollowUnFollowWrappers follow;
    FollowUnFollowWrappers unfollow;

    ImageView askUser;

    ProfileLists profileLists;
    ProfileImage profileImage;
    NotificationVars notificationVars;

    UserProfile userProfile;

    AuthO authO;
    /**
     * Id of the profile being shown, used by every refresh, click handler and block call.
     */
    String currentUserId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_user_profile);

        userProfile = UserProfile.getInstance();

        authO = new AuthO(this.getApplicationContext());

        notificationVars = NotificationVars.getInstance();

        // A notification request takes priority and is cleared at once, so a later open of this
        // screen falls back to the id held in UserProfile.
        if (notificationVars.showUserProfile){
            notificationVars.showUserProfile = false;
            currentUserId = notificationVars.userId;
        }else{
            currentUserId = userProfile.getUserId();
        }


        // Null-safe equality: two null ids also count as equal. When the ids match, for example
        // both "42", the own-profile screen opens and this one finishes before any view is bound.
        if (currentUserId == null ? authO.getUserId() == null : currentUserId.equals(authO.getUserId())){
            startActivity(new Intent(UserActivity.this, MyProfileActivity.class));
            finish();
        }else {

            setTitle(getResources().getString(R.string.profile_title));

            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
            profileImageLayout = (RelativeLayout) findViewById(R.id.profileImageLayout);
            bottomListLayout = (RelativeLayout) findViewById(R.id.bottomListLayout);
            profileUserName = (AskTextView) findViewById(R.id.profileUserName);
            profileUserFullName = (AskTextView) findViewById(R.id.profileUserFullName);
            profileUserBio = (AskTextView) findViewById(R.id.profileUserBio);

            profileFriendsCount = (AskTextView) findViewById(R.id.profileFriendsCount);
            bottomButtonLayout = (RelativeLayout) findViewById(R.id.bottomButtonLayout);
            profileFollowingCount = (AskTextView) findViewById(R.id.profileFollowingCount);
            profileFollowersCount = (AskTextView) findViewById(R.id.profileFollowersCount);

            profileNewMessageCount = (AskTextView) findViewById(R.id.profileNewMessageCount);

            followUnFollow = (AskTextView) findViewById(R.id.profileEdit);
            messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
            profileFriendsLayout = (RelativeLayout) findViewById(R.id.profileFriendsLayout);
            profileFollowingLayout = (RelativeLayout) findViewById(R.id.profileFollowingLayout);
            profileFollowersLayout = (RelativeLayout) findViewById(R.id.profileFollowersLayout);

            askUser = (ImageView) findViewById(R.id.askUser);


            profileLists = new ProfileLists(this);
            // ProfileLists needs its parent views and the profile id before start() is called.
            profileLists.setParentView(bottomListLayout,bottomButtonLayout, (NestedScrollView) findViewById(R.id.nestedScrollUserProfile));
            profileLists.setProfileUserId(currentUserId);
            profileLists.start();

            profileImage = new ProfileImage(profileImageLayout);

            follow = new FollowUnFollowWrappers(this);
            unfollow = new FollowUnFollowWrappers(this);

            // Pull-to-refresh reloads only the lists below the header, not the header data, and
            // stops the spinner once ProfileLists reports completion.
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            profileLists.refresh(new ProfileLists.OnRefreshListenerStatus() {
                                @Override
                                public void onRefreshComplete() {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }
            );

            // Each of the three count layouts hands FActivity its tab and user id through
            // UserProfile (a static tab setter and the singleton's id) rather than through Intent
            // extras, so both must be set before startActivity.
            profileFollowersLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfile.setSelectedTab(UserProfile.FOLLOWERS);
                    userProfile.setUserId(currentUserId);
                    startActivity(new Intent(UserActivity.this,FActivity.class));
                }
            });
            profileFollowingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfile.setSelectedTab(UserProfile.FOLLOWINGS);
                    userProfile.setUserId(currentUserId);
                    startActivity(new Intent(UserActivity.this,FActivity.class));
                }
            });


            profileFriendsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfile.setSelectedTab(UserProfile.FRIENDS);
                    userProfile.setUserId(currentUserId);
                    startActivity(new Intent(UserActivity.this,FActivity.class));
                }
            });

            // The private-question screen also gets the target id through the UserProfile
            // singleton.
            askUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userProfile.setUserId(currentUserId);
                    startActivity(new Intent(UserActivity.this, AskPrivately.class));
                }
            });

            followUnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A follow flag of 1 means the viewer already follows this user, so the
                        // tap unfollows. On success the flag is flipped locally, the button passed
                        // back to the listener is relabelled, and a background refresh brings the
                        // counts up to date; on error nothing changes.
                        if (userModel.getFollowFlag() == 1) {
                            unfollow.makeUnFollowCall(new OnFollowUnFollowListener() {
                                @Override
                                public void onSuccess(View view) {

                                    userModel.setFollowFlag(0);
                                    ((AskTextView) view).setText(getResources().getString(R.string.follow_text));
                                    refreshProfile(true);

                                }

                                @Override
                                public void onError(int statusCode) {

                                }
                            }, followUnFollow, userModel.getId());
                        } else {
                            // Following also passes Vars.OTHERS_PROFILE_PAGE, telling the call
                            // which page the follow was made from.
                            follow.makeFollowCall(new OnFollowUnFollowListener() {
                                @Override
                                public void onSuccess(View view) {

                                    userModel.setFollowFlag(1);
                                    ((AskTextView) view).setText(getResources().getString(R.string.unfollow_text));
                                    refreshProfile(true);

                                }

                                @Override
                                public void onError(int statusCode) {

                                }
                            }, followUnFollow, userModel.getId(), Vars.OTHERS_PROFILE_PAGE);
                        }
                    } catch (Exception e) {
                        // A tap before the profile has loaded reaches here, because userModel is
                        // still null, so no request is sent.
                        e.printStackTrace();
                    }

                }
            });


            // The first load runs with background false; later reloads after a user action pass
            // true.
            refreshProfile(false);

            rightMove();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads only when another screen has marked UserProfile as updated. The flag is cleared
        // first, so each change triggers one reload. The lists are refreshed with no completion
        // listener because no spinner is running.
        if (currentUserId != null){
            if (userProfile.isProfileUpdated()){
                userProfile.setProfileUpdated(false);
                refreshProfile(false);
                profileLists.refresh(null);
            }
        }
    }

    /**
     * Builds a one-shot network request whose data callback turns the JSON into userModel through
     * UserDao and then redraws the screen. background is passed straight to getUser. The
     * network-missing, error and cancel callbacks are empty, so on those outcomes the screen keeps
     * whatever it last showed.
     */
    private void refreshProfile(boolean background) {
        com.garvalio.android.networking.User user = new com.garvalio.android.networking.User(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                UserDao userDao = new UserDao(getApplicationContext());
                try {
                    JSONObject userObject = (JSONObject) data;
                    userModel = userDao.convertObjectToPojo(userObject);
                    // The server may send a display title; when the key holds a valid value, it
                    // replaces the default profile title set in onCreate.
                    if (Valids.isValidJSON(userObject, "name_title")) {
                        setTitle(userObject.getString("name_title"));
                    }
                    updateUI();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parsing or UI failures are reported with a snackbar on the root layout
                    // rather than leaving a half-filled screen unexplained.
                    AskSnackBar.show(findViewById(R.id.rootLayout), getResources().getString(R.string.request_issue));
                }


            }

            @Override
            public void onNetworkNotFound() {

            }

            @Override
            public void poorNetworkOrNotFound() {

            }

            @Override
            public void onErrorObtained(int statusCode, String data) {

            }

            @Override
            public void requestWasCancelled() {

            }
        });

        user.getUser(currentUserId, background);
    }

    @Override
    public void onBackIconPressed() {
        finish();
    }


    private void updateUI() {

        if (userModel != null) {

            // The header uses the full-size image, not a thumbnail, with text scaled to the major
            // title dimension.
            profileImage.setThumbnail(false);
            profileImage.setTextSize(getResources().getDimension(R.dimen.major_title));
            profileImage.processUser(userModel);

            profileUserFullName.setText(userModel.getName());

            // A username such as "user1" is shown as "@user1"; a null or empty username hides the
            // view entirely, as the bio check below does for the bio.
            if (userModel.getUserName() != null && !userModel.getUserName().isEmpty()) {
                profileUserName.setVisibility(View.VISIBLE);
                profileUserName.setText("@" + userModel.getUserName());
            }else {
                profileUserName.setVisibility(View.GONE);
            }

            if (userModel.getBio() != null && !userModel.getBio().isEmpty()) {
                profileUserBio.setVisibility(View.VISIBLE);
                profileUserBio.setText(userModel.getBio());
            }else {
                profileUserBio.setVisibility(View.GONE);
            }

            // The message count arrives as a string: "3" shows "3", while "0" or a negative value
            // shows nothing. A null or non-numeric value makes parseInt throw, and the catch also
            // clears the text.
            try {
                if (Integer.parseInt(userModel.getMessageCount()) > 0) {
                    profileNewMessageCount.setText(userModel.getMessageCount());
                }else{
                    profileNewMessageCount.setText("");
                }
            }catch (Exception ex){
                ex.printStackTrace();
                profileNewMessageCount.setText("");
            }

            // The three counts are shown as the strings the model holds, with no parsing.
            profileFollowersCount.setText(userModel.getFollowersCount());
            profileFollowingCount.setText(userModel.getFollowingCount());
            profileFriendsCount.setText(userModel.getFriendsCount());


            if (userModel.getFollowFlag() == 1) {
                followUnFollow.setText(getResources().getString(R.string.unfollow_text));
            } else {
                followUnFollow.setText(getResources().getString(R.string.follow_text));
            }

            // If the menu is not built yet, onCreateOptionsMenu sets the title from userModel
            // later. findItem relies on the item having been added under blockId.
            if (menu != null) {
                if (userModel.getBlocked() == 1) {
                    menu.findItem(blockId).setTitle(R.string.unblock_text);
                } else {
                    menu.findItem(blockId).setTitle(R.string.block_text);
                }
            }


        }

    }

    /**
     * On success a toast confirms the request and a background refresh reloads the profile, so
     * updateUI retitles the menu item from the new blocked flag. Errors are silent and leave the
     * title unchanged.
     */
    private void blockThisUser() {
        Follow follow = new Follow(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                AskSnackBar.toast(getApplicationContext(), getResources().getString(R.string.request_success));
                refreshProfile(true);
            }

            @Override
            public void onNetworkNotFound() {

            }

            @Override
            public void poorNetworkOrNotFound() {

            }

            @Override
            public void onErrorObtained(int statusCode, String data) {

            }

            @Override
            public void requestWasCancelled() {

            }
        });

        // Any exception thrown while starting the request is printed, and no toast or refresh
        // follows.
        try {
            follow.block(currentUserId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same flow as blockThisUser, with the unblock endpoint.
     */
    private void unblockThisUser() {
        Follow follow = new Follow(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                AskSnackBar.toast(getApplicationContext(), getResources().getString(R.string.request_success));
                refreshProfile(true);
            }

            @Override
            public void onNetworkNotFound() {

            }

            @Override
            public void poorNetworkOrNotFound() {

            }

            @Override
            public void onErrorObtained(int statusCode, String data) {

            }

            @Override
            public void requestWasCancelled() {

            }
        });

        try {
            follow.unblock(currentUserId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The current blocked flag decides the action: 1 unblocks, anything else blocks. With no
        // profile loaded yet, userModel is null, the exception is caught and no request is made.
        if (id == blockId) {
            try {
                if (userModel.getBlocked() == 1) {
                    unblockThisUser();
                } else {
                    blockThisUser();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The superclass still receives every item, including the block item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;

        // The item is added in code under blockId, so onOptionsItemSelected matches on that id; it
        // must not clash with any other item id this activity shows. A profile that came before
        // the menu already tells whether the user is blocked.
        MenuItem block = menu.add(Menu.NONE, blockId, Menu.NONE,
                userModel != null && userModel.getBlocked() == 1 ? R.string.unblock_text : R.string.block_text);
        // The block item stays in the overflow menu and never appears as an action-bar button.
        MenuItemCompat.setShowAsAction(block, MenuItemCompat.SHOW_AS_ACTION_NEVER);
        return super.onCreateOptionsMenu(menu);
    }

}
