/*
 * Hosts the main screen: a ViewPager bound to a TabLayout whose first five tabs get inflated
 * custom views with an icon and a title, plus a search bar that opens AskSearchActivity. onCreate
 * reads shared flags from the NotificationVars singleton to send a one-time notification report,
 * and through AuthO pushes the FCM token when it is not yet marked synced. Tab taps move the
 * pager, and each page change repaints all five tab views so only the current one is blue. Leaving
 * takes two back presses with a snack bar hint between them, and selecting a tab resets that
 * count.
 */
package com.garvalio.android.masters;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.UserActivity;
import com.garvalio.android.activity.AskCompatActivity;
import com.garvalio.android.adapters.LandingViewPagerAdapter;
import com.garvalio.android.database.DatabaseCalls;
import com.garvalio.android.networking.Notification;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.NotificationVars;
import com.garvalio.android.storage.UserProfile;
import com.garvalio.android.utils.Dimens;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.views.AskTextView;

import org.json.JSONObject;

public class LandingActivity extends AskCompatActivity {
    AuthO   authO;
    AskTextView searchBar;
    UserProfile userProfile;
    NotificationVars notificationVars;
    LandingViewPagerAdapter landingViewPagerAdapter;
    DatabaseCalls databaseCalls;
    ViewPager viewPager;
    /**
     * Index of the page last reported by onPageSelected; starts at 0 to match the home tab painted
     * as selected in onCreate.
     */
    public int currentTabPosition = 0;
    /**
     * Chooses the icon pair for tab 2: ask icons when true, upvote icons when false; read both at
     * setup and on every page change.
     */
    public boolean askedTab = true;
    /**
     * Back-press confirmation state: false until the first back press shows the hint, and cleared
     * again by any tab selection.
     */
    Boolean backPressed;
    public TabLayout tabLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        // Both come from getInstance, so flags such as reportNotification and showUserProfile are
        // shared state that this activity reads and resets.
        notificationVars = NotificationVars.getInstance();
        userProfile = UserProfile.getInstance();
        try{
            // Construction and clearAllFromHomeTab share one try block; any exception is only
            // printed, so startup continues even if this step fails.
            databaseCalls = new DatabaseCalls(getApplicationContext());
            databaseCalls.clearAllFromHomeTab();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Must be created before updateNotificationToken, whose sync check and success callback
        // both use this field.
        authO = new AuthO(getApplicationContext());
        updateNotificationToken();
        // The flag is cleared before sending, so each time it is set only one report goes out,
        // whether or not the request succeeds.
        if(notificationVars.reportNotification){
            notificationVars.reportNotification = false;
            reportNotification(notificationVars.notificationId);
        }
        backPressed = false;
        tabLayout = (TabLayout)findViewById(R.id.landingTabLayout);
        searchBar = (AskTextView)findViewById(R.id.searchBar);
        // The adapter gets the application context rather than this activity.
        landingViewPagerAdapter = new LandingViewPagerAdapter(getSupportFragmentManager(),getApplicationContext());
        viewPager = (ViewPager)findViewById(R.id.landingPager);
        viewPager.setAdapter(landingViewPagerAdapter);
        // Binding creates tabs from the adapter's pages; the getTabAt(0) to getTabAt(4) calls
        // below rely on this and expect at least five pages, since getTabAt returns null past the
        // last tab.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // With a limit of 5, up to five pages on each side of the current one stay alive, so with
        // five pages none is destroyed while swiping between them.
        viewPager.setOffscreenPageLimit(5);
        // Taps are routed to the pager through tabSelectedListener, so the repainting in
        // onPageSelected covers both taps and swipes.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getApplicationContext(),R.color.blue));
        // One params object, 60 dp wide and wrap-content tall, is shared by the first four tab
        // views; the contacts tab at index 4 gets no explicit params.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Dimens.convertDpToPixels(60), ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout tab = (RelativeLayout)(LayoutInflater.from(this).inflate(R.layout.custom_tab,null));
        tab.setLayoutParams(params);
        // Tab 0 is painted as selected here because the pager starts on page 0 and onPageSelected
        // is not fired for that initial page.
        tabLayout.getTabAt(0).setCustomView(tab);
        ((AskTextView)tab.findViewById(R.id.profileUserName)).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.blue));
        ((ImageView)tab.findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.blue_home_icon));
        ((AskTextView)tab.findViewById(R.id.profileUserName)).setText(getResources().getString(R.string.home_title));
        RelativeLayout hotTab = (RelativeLayout)(LayoutInflater.from(this).inflate(R.layout.custom_tab,null));
        hotTab.setLayoutParams(params);
        tabLayout.getTabAt(1).setCustomView(hotTab);
        ((AskTextView)hotTab.findViewById(R.id.profileUserName)).setText(getResources().getString(R.string.hot_title));
        ((ImageView)tabLayout.getTabAt(1).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.grey_hot_icon));
        RelativeLayout askedTabView = (RelativeLayout)(LayoutInflater.from(this).inflate(R.layout.custom_tab,null));
        askedTabView.setLayoutParams(params);
        tabLayout.getTabAt(2).setCustomView(askedTabView);
        ((AskTextView)askedTabView.findViewById(R.id.profileUserName)).setText(getResources().getString(R.string.asked_title));
        // At setup tab 2 is unselected, so it gets the grey variant of whichever icon pair
        // askedTab chooses.
        if(askedTab){
            ((ImageView)tabLayout.getTabAt(2).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.dark_grey_ask_icon));}
        else{
            ((ImageView)tabLayout.getTabAt(2).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.grey_upvoted_icon));}
        RelativeLayout profileTab = (RelativeLayout)(LayoutInflater.from(this).inflate(R.layout.custom_tab,null));
        profileTab.setLayoutParams(params);
        tabLayout.getTabAt(3).setCustomView(profileTab);
        ((AskTextView)profileTab.findViewById(R.id.profileUserName)).setText(getResources().getString(R.string.profile_title));
        ((ImageView)tabLayout.getTabAt(3).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.grey_profile_icon));
        // A separate layout is used, but the code still looks up profileImage and profileUserName
        // in it, so custom_contacts_tab must define both ids.
        RelativeLayout contactsTab = (RelativeLayout)(LayoutInflater.from(this).inflate(R.layout.custom_contacts_tab,null));
        tabLayout.getTabAt(4).setCustomView(contactsTab);
        ((ImageView)tabLayout.getTabAt(4).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.grey_friends_icon));
        ((AskTextView)contactsTab.findViewById(R.id.profileUserName)).setText(getResources().getString(R.string.contacts_title));

        // The search bar is a clickable text view that opens AskSearchActivity on top of this
        // activity.
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LandingActivity.this,AskSearchActivity.class));
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Saved before repainting; every branch below compares against it.
                currentTabPosition = position;
                // Each of the five blocks repaints one tab: blue text and blue icon when it is the
                // new page, black text and grey icon otherwise. For example, moving from page 0 to
                // page 3 turns tab 0 black with grey_home_icon and tab 3 blue with
                // blue_profile_icon, while tabs 1, 2 and 4 are rewritten with the grey state they
                // already had.
                if(currentTabPosition == 0){
                    ((AskTextView)tabLayout.getTabAt(0).getCustomView().findViewById(R.id.profileUserName)).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.blue));
                    ((ImageView)tabLayout.getTabAt(0).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.blue_home_icon));
                }else{
                    ((AskTextView)tabLayout.getTabAt(0).getCustomView().findViewById(R.id.profileUserName)).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
                    ((ImageView)tabLayout.getTabAt(0).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.grey_home_icon));

                }
                if(currentTabPosition == 1){
                    ((AskTextView)tabLayout.getTabAt(1).getCustomView().findViewById(R.id.profileUserName)).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.blue));
                    ((ImageView)tabLayout.getTabAt(1).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.blue_hot_icon));
                }else {
                    ((AskTextView)tabLayout.getTabAt(1).getCustomView().findViewById(R.id.profileUserName)).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
                    ((ImageView)tabLayout.getTabAt(1).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.grey_hot_icon));
                }
                if(currentTabPosition == 2){
                    ((AskTextView)tabLayout.getTabAt(2).getCustomView().findViewById(R.id.profileUserName)).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.blue));
                    // The selected icon follows askedTab: blue_ask_icon when true,
                    // blue_upvote_icon when false, matching the grey pair used in onCreate.
                    if(askedTab){
                        ((ImageView)tabLayout.getTabAt(2).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.blue_ask_icon));}
                    else{
                        ((ImageView)tabLayout.getTabAt(2).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.blue_upvote_icon));

                    }
                }else {
                    ((AskTextView)tabLayout.getTabAt(2).getCustomView().findViewById(R.id.profileUserName)).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
                    // Same askedTab choice for the unselected state, using the two grey icons also
                    // set in onCreate.
                    if(askedTab){
                        ((ImageView)tabLayout.getTabAt(2).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.dark_grey_ask_icon));}
                    else{
                        ((ImageView)tabLayout.getTabAt(2).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.grey_upvoted_icon));
                    }
                }
                if(currentTabPosition == 3){
                    ((AskTextView)tabLayout.getTabAt(3).getCustomView().findViewById(R.id.profileUserName)).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.blue));
                    ((ImageView)tabLayout.getTabAt(3).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.blue_profile_icon));
                }else {
                    ((AskTextView)tabLayout.getTabAt(3).getCustomView().findViewById(R.id.profileUserName)).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
                    ((ImageView)tabLayout.getTabAt(3).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.grey_profile_icon));
                }
                if(currentTabPosition == 4){
                    ((AskTextView)tabLayout.getTabAt(4).getCustomView().findViewById(R.id.profileUserName)).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.blue));
                    ((ImageView)tabLayout.getTabAt(4).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.blue_friends_icon));
                }else {
                    ((AskTextView)tabLayout.getTabAt(4).getCustomView().findViewById(R.id.profileUserName)).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
                    ((ImageView)tabLayout.getTabAt(4).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.grey_friends_icon));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, not just the first, so UserActivity opens each time this
        // activity becomes visible while showUserProfile is true.
        if(notificationVars.showUserProfile){
            startActivity(new Intent(LandingActivity.this,UserActivity.class));
        }
    }

    /**
     * As a field initializer this runs at construction, before onCreate registers it; viewPager is
     * null-checked because it is assigned only inside onCreate.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(final TabLayout.Tab tab) {
            if(viewPager!= null){
                viewPager.setCurrentItem(tab.getPosition());
                // Switching tabs disarms the back-press confirmation, so the next back press shows
                // the hint again.
                backPressed = false;
            }
        }

        @Override
        public void onTabUnselected(final TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(final TabLayout.Tab tab) {

        }
    };


    @Override
    public void onBackPressed() {
        // First press arms the flag and shows the back_again message on rootLayout; a second press
        // with no tab selection in between falls through to default back handling, which finishes
        // the activity.
        if(!backPressed){
            backPressed = true;
            AskSnackBar.show(findViewById(R.id.rootLayout),getResources().getString(R.string.back_again));
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Sends the stored FCM token only when the user is logged in and AuthO does not already mark
     * it synced; a successful response marks it synced so later calls skip the request.
     */
    private void updateNotificationToken(){
        Notification notification = new Notification(getApplicationContext(), new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                authO.setFCMSynced(true);
            }

            // Errors, a missing network and cancellation are all ignored, leaving the synced flag
            // false so a later call sends again.
            @Override
            public void onErrorObtained(int statusCode, String data) {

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
        if(!authO.isFCMSynced() && authO.isUserLoggedIn()){
            try{
                // Request body is {"token": stored FCM token}; an exception while building or
                // sending it is only printed.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token",authO.getFCMToken());
                notification.updateFCMToken(jsonObject);
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Fire-and-forget report: every callback below is empty, so the outcome is never checked and a
     * failed request is not retried.
     */
    private void reportNotification(String notificationId){
        Notification notification = new Notification(getApplicationContext(), new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {

            }

            @Override
            public void onErrorObtained(int statusCode, String data) {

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
        try{
            JSONObject jsonObject = new JSONObject();
            // Request body is {"notification_id": notificationId}; errors while building or
            // sending it are only printed.
            jsonObject.put("notification_id",notificationId);
            notification.reportNotification(jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
