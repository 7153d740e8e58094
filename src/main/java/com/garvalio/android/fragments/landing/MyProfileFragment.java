/*
 * Shows the signed-in user's own profile. onCreateView inflates the layout; onActivityCreated then
 * finds the views, starts ProfileLists for the AuthO user id, wires the taps and pull-to-refresh,
 * and fetches the user record. The fetched JSON becomes a User through UserDao, and updateUI draws
 * it. UserProfile is a shared singleton: each tap writes into it before starting another activity,
 * and onResume checks its updated flag to fetch again and refresh the lists. All views are looked
 * up in onActivityCreated, which depends on onCreateView having returned the inflated layout so
 * that getView() is non-null.
 */
package com.garvalio.android.fragments.landing;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvalio.android.AskPrivately;
import com.garvalio.android.MyProfileEditActivity;
import com.garvalio.android.R;
import com.garvalio.android.activity.AskCompatActivity;
import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.masters.FActivity;
import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.model.User;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.UserProfile;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;
import com.garvalio.android.views.ProfileLists;

import org.json.JSONObject;

public class MyProfileFragment extends Fragment {

    RelativeLayout myProfileImageLayout, askMe, myProfileFriendsLayout, myProfileFollowingLayout, myProfileFollowersLayout, bottomButtonLayout, bottomListLayout, messageLayout;
    AskTextView myProfileUserName, myProfileUserFullName, myProfileUserBio, myProfileFriendsCount, myProfileFollowingCount, myProfileFollowersCount, myProfileNewMessageCount, myProfileEdit;
    ProfileLists profileLists;

    ProfileImage profileImage;
    /**
     * Singleton shared with the activities started from here. The fragment writes the user id and
     * selected tab into it and reads and clears its profile-updated flag.
     */
    UserProfile userProfile;
    SwipeRefreshLayout swipeRefreshLayout;

    AuthO authO;
    /**
     * Null until the first user fetch converts successfully. updateUI does nothing while it is
     * null, so the layout's placeholder values stay visible.
     */
    User userModel;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        authO = new AuthO(getContext());
        userProfile = UserProfile.getInstance();

        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);

        myProfileImageLayout = (RelativeLayout) getView().findViewById(R.id.myProfileImageLayout);
        askMe = (RelativeLayout) getView().findViewById(R.id.askMe);
        myProfileUserName = (AskTextView) getView().findViewById(R.id.myProfileUserName);
        myProfileUserFullName = (AskTextView) getView().findViewById(R.id.myProfileUserFullName);

        myProfileUserBio = (AskTextView) getView().findViewById(R.id.myProfileUserBio);

        myProfileFriendsCount = (AskTextView) getView().findViewById(R.id.myProfileFriendsCount);
        myProfileFollowingCount = (AskTextView) getView().findViewById(R.id.myProfileFollowingCount);
        myProfileFollowersCount = (AskTextView) getView().findViewById(R.id.myProfileFollowersCount);

        myProfileNewMessageCount = (AskTextView) getView().findViewById(R.id.myProfileNewMessageCount);
        myProfileEdit = (AskTextView) getView().findViewById(R.id.myProfileEdit);
        messageLayout = (RelativeLayout) getView().findViewById(R.id.messageLayout);
        myProfileFriendsLayout = (RelativeLayout) getView().findViewById(R.id.myProfileFriendsLayout);
        myProfileFollowingLayout = (RelativeLayout) getView().findViewById(R.id.myProfileFollowingLayout);
        myProfileFollowersLayout = (RelativeLayout) getView().findViewById(R.id.myProfileFollowersLayout);

        bottomListLayout = (RelativeLayout) getView().findViewById(R.id.bottomListLayout);
        bottomButtonLayout = (RelativeLayout) getView().findViewById(R.id.bottomButtonLayout);

        // The host activity must be an AskCompatActivity, or this cast throws.
        profileLists = new ProfileLists((AskCompatActivity) getActivity());
        profileLists.setParentView(bottomListLayout,
                bottomButtonLayout,
                (NestedScrollView) getView().findViewById(R.id.nestedScrollMyProfile));

        // The lists are always for the signed-in user, whose id comes from AuthO rather than from
        // the fragment's arguments.
        profileLists.setProfileUserId(authO.getUserId());
        profileLists.start();

        // Must exist before getAndUpdateView runs, because the fetch callback calls updateUI,
        // which draws through this object.
        profileImage = new ProfileImage(myProfileImageLayout);
        userProfile.setUserId(authO.getUserId());

        // Pull-to-refresh reloads only the lists, not the profile header. The spinner stays until
        // ProfileLists calls onRefreshComplete; if that callback never comes, it keeps spinning.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                profileLists.refresh(new ProfileLists.OnRefreshListenerStatus() {
                    @Override
                    public void onRefreshComplete() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });


        // Followers, following and friends all open FActivity. Each handler writes its tab
        // constant and the user id into the singleton just before starting it, rather than relying
        // on the value set during setup, because FActivity reads what it shows from there.
        myProfileFollowersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProfile.setSelectedTab(UserProfile.FOLLOWERS);
                userProfile.setUserId(authO.getUserId());
                startActivity(new Intent(getActivity(), FActivity.class));
            }
        });

        myProfileFollowingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProfile.setSelectedTab(UserProfile.FOLLOWINGS);
                userProfile.setUserId(authO.getUserId());
                startActivity(new Intent(getActivity(), FActivity.class));
            }
        });


        myProfileFriendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProfile.setSelectedTab(UserProfile.FRIENDS);
                userProfile.setUserId(authO.getUserId());
                startActivity(new Intent(getActivity(), FActivity.class));
            }
        });


        // Only the user id is written here; the selected tab is left as it was.
        askMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProfile.setUserId(authO.getUserId());
                startActivity(new Intent(getActivity(), AskPrivately.class));
            }
        });

        myProfileEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyProfileEditActivity.class));
            }
        });


        // Runs last so every view and profileImage is in place before the callback can reach
        // updateUI.
        getAndUpdateView();
    }

    /**
     * Builds a user request whose success callback converts the JSON and redraws the header. The
     * error, no-network, cancelled and poor-network callbacks are empty, so on failure the header
     * keeps whatever it showed before. The wait dialog appears only when the host is
     * LandingActivity with currentTabPosition 3. For example, position 3 shows the dialog,
     * position 0 does not, and any other host never shows it.
     */
    private void getAndUpdateView()
    {

        final com.garvalio.android.networking.User user = new com.garvalio.android.networking.User(getActivity(), new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {

                final UserDao userDao = new UserDao(getContext());
                try {
                    // If the cast or conversion throws, the assignment does not happen, so
                    // userModel keeps its earlier value and updateUI is skipped.
                    userModel = userDao.convertObjectToPojo((JSONObject) data);
                    updateUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int errorCode, String data) {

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

        if (getActivity() instanceof LandingActivity){

            if (((LandingActivity) getActivity()).currentTabPosition == 3){

                user.withWaitDialog = true;
            }
            else {

                user.withWaitDialog = false;
            }
        }
        else {

            user.withWaitDialog = false;
        }

        user.getUser(authO.getUserId(), false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before anything is reloaded, so one flag set leads to exactly one
        // fetch. The null listener is passed because no refresh spinner needs stopping here.
        if (userProfile.isProfileUpdated()) {

            userProfile.setProfileUpdated(false);
            getAndUpdateView();
            profileLists.refresh(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_my_profile, container, false);
    }

    /**
     * Redraws the header from userModel. Optional fields are hidden with GONE rather than left
     * blank, so they take up no space.
     */
    private void updateUI() {

        if (userModel != null) {

            profileImage.setThumbnail(false);
            profileImage.setTextSize(getResources().getDimension(R.dimen.major_title));
            profileImage.processUser(userModel);

            myProfileUserFullName.setText(userModel.getName());

            // A non-empty user name is shown with an "@" prefix, so "jane" appears as "@jane".
            // Null or empty hides the line.
            if (userModel.getUserName() != null && !userModel.getUserName().isEmpty()) {

                myProfileUserName.setVisibility(View.VISIBLE);
                myProfileUserName.setText("@" + userModel.getUserName());
            }
            else {

                myProfileUserName.setVisibility(View.GONE);
            }

            if (userModel.getBio() != null && !userModel.getBio().isEmpty()) {

                myProfileUserBio.setVisibility(View.VISIBLE);
                myProfileUserBio.setText(userModel.getBio());
            }
            else {

                myProfileUserBio.setVisibility(View.GONE);
            }

            // The message count arrives as a string. "3" shows "3", while "0" or a negative number
            // shows blank. If the value is null or not a number, parseInt throws, the catch logs
            // it, and the badge is blanked as well.
            try {

                if (Integer.parseInt(userModel.getMessageCount()) > 0) {

                    myProfileNewMessageCount.setText(userModel.getMessageCount());
                } else {

                    myProfileNewMessageCount.setText("");
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                myProfileNewMessageCount.setText("");
            }

            myProfileFollowersCount.setText(userModel.getFollowersCount());
            myProfileFollowingCount.setText(userModel.getFollowingCount());
            myProfileFriendsCount.setText(userModel.getFriendsCount());
        }
    }
}
