/*
 * Shows one user's friends, followers or followings as a single paged list and fetches each page
 * from the server through a Friends request. Each tab keeps its own list and its own page counter,
 * and the one adapter is re-bound to the list of whichever tab's reply came back last. A tab tap,
 * a pull-to-refresh or scrolling to the end calls friends(), followers() or followings(). That
 * call records the tab, sets the title and asks for the tab's current page. The reply callback
 * adds the converted users, advances the counter and clears isLoading, which the scroll handler
 * needs before it pages again.
 */
package com.garvalio.android.masters;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.activity.AskCompatActivity;
import com.garvalio.android.adapters.FAdapter;
import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.model.User;
import com.garvalio.android.networking.Friends;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.storage.UserProfile;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.views.AskTextView;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FActivity extends AskCompatActivity {

    /**
     * Tab labels. Each select method colours the chosen label blue and the other two dark grey.
     */
    AskTextView friendsText, followersText, followingText, fDescriptionText;
    /**
     * Tab buttons. A click turns the wait dialog on and selects the matching tab.
     */
    RelativeLayout friends, followers, following;
    RecyclerView fListView;
    FAdapter fAdapter;
    UserProfile userProfile;
    // The user whose lists these are, as set when the screen opened. A row's tap sets another.
    String userId;
    UserDao userDao;
    /**
     * One list per tab, each kept across pages. Only a reply for page 1 clears it, so later pages
     * are appended to the rows already there.
     */
    List<User> friendsList, followerList, followingsList;

    /**
     * currentTab holds one of these three tab markers. Anything other than the friends or
     * following marker, including the initial 0, is treated as followers when paging.
     */
    int FRIENDS_PAGE_VISIBLE = 10;
    int FOLLOWERS_PAGE_VISIBLE = 11;
    int FOLLOWING_PAGE_VISIBLE = 12;
    /**
     * PAGE_SIZE is used only by the scroll check, to test whether the rows loaded so far fill the
     * pages already counted.
     */
    int currentTab, PAGE_SIZE = 30;
    /**
     * Each counter names the next page to request for its tab. It starts at 1, goes back to 1 on
     * refresh, and a reply with data or a later page raises it.
     */
    int friendsPage = 1, followersPage = 1, followingPage = 1;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set only by the scroll handler before it starts a page request, so a second request is not
     * fired while one is in flight.
     */
    boolean isLoading = false;
    /**
     * Copied into each request when it is built. It is true for the first load and for tab taps,
     * and false for refreshes and for requests made while scrolling.
     */
    Boolean withWaitDialog = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        fListView = (RecyclerView) findViewById(R.id.fListView);

        // Created before setAdapter below. Every reply callback re-binds it through setUsers.
        fAdapter = new FAdapter(this);

        userProfile = UserProfile.getInstance();
        userId = userProfile.getUserId();

        fDescriptionText = (AskTextView) findViewById(R.id.fDescriptionText);
        friends = (RelativeLayout) findViewById(R.id.friends);
        following = (RelativeLayout) findViewById(R.id.following);
        followers = (RelativeLayout) findViewById(R.id.followers);
        friendsText = (AskTextView) findViewById(R.id.friendsText);
        followingText = (AskTextView) findViewById(R.id.followingText);
        followersText = (AskTextView) findViewById(R.id.followersText);

        // A pull resets all three counters, not just the visible tab's, so every tab starts again
        // from page 1 the next time it is loaded.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                friendsPage = 1;
                followersPage = 1;
                followingPage = 1;
                withWaitDialog = false;
                // Only the tab saved in UserProfile is reloaded. Its old rows stay visible until
                // the page-1 reply clears them.
                refreshTabs();
            }
        });

        // Built before the first refreshTabs call below, because that call's reply callback adds
        // to these lists through userDao.
        userDao = new UserDao(getApplicationContext());
        friendsList = new Vector<User>();
        followerList = new Vector<User>();
        followingsList = new Vector<User>();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        fListView.setLayoutManager(mLayoutManager);
        fListView.setItemAnimator(new DefaultItemAnimator());
        fListView.setAdapter(fAdapter);

        fListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll turns the wait dialog off, so page requests started by scrolling run
                // without it until a tab is tapped.
                withWaitDialog = false;

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Picks the counter of the tab that is showing. Any currentTab other than friends
                // or following falls back to the followers counter.
                int page = friendsPage;

                if (currentTab == FRIENDS_PAGE_VISIBLE) {
                    page = friendsPage;
                } else if (currentTab == FOLLOWING_PAGE_VISIBLE) {
                    page = followingPage;
                } else {
                    page = followersPage;
                }

                // Pages only when the last row is on screen and the list is not empty, since the
                // first visible position is negative when nothing is shown. The size test stops
                // paging after a short page. Example: page 1 brings 30 rows, so the counter
                // becomes 2. Page 2 brings 10 rows, so the counter becomes 3 with 40 rows loaded.
                // The test 40 >= (3 - 1) * 30 = 60 then fails, and no further page is asked for.
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= ((page - 1) * PAGE_SIZE)
                        && !isLoading) {
                    // Every outcome callback clears this again (a dropped reply leaves that to the
                    // reply that made it stale); a callback that never runs would stop all further
                    // scroll paging.
                    isLoading = true;
                    if (currentTab == FRIENDS_PAGE_VISIBLE) {
                        friends();
                    } else if (currentTab == FOLLOWING_PAGE_VISIBLE) {
                        followings();
                    } else {
                        followers();
                    }
                }
            }
        });

        // The first load shows the wait dialog and reopens whichever tab UserProfile had saved. If
        // the saved value matches none of the three tabs, nothing is loaded.
        withWaitDialog = true;
        refreshTabs();

        friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withWaitDialog = true;
                selectFriendsTab();
            }
        });

        following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withWaitDialog = true;
                selectFollowingTab();
            }
        });

        followers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withWaitDialog = true;
                selectFollowersTab();
            }
        });
    }

    /**
     * Does not reset any counter itself. On first open the counters are already 1, and a refresh
     * resets them before calling this.
     */
    private void refreshTabs() {
        if (userProfile.getSelectedTab() == userProfile.FRIENDS) {
            selectFriendsTab();
        }
        if (userProfile.getSelectedTab() == userProfile.FOLLOWERS) {
            selectFollowersTab();
        }
        if (userProfile.getSelectedTab() == userProfile.FOLLOWINGS) {
            selectFollowingTab();
        }
    }

    /**
     * Saves the tab, requests its current page and recolours the labels. After a tab has loaded,
     * its counter already points past the loaded pages, so selecting it again asks for the next
     * page and appends it.
     */
    private void selectFriendsTab() {
        userProfile.setSelectedTab(userProfile.FRIENDS);
        friends();

        friendsText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue));
        followersText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_grey_color));
        followingText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_grey_color));
    }

    private void selectFollowingTab() {
        userProfile.setSelectedTab(userProfile.FOLLOWINGS);
        followings();

        friendsText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_grey_color));
        followersText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_grey_color));
        followingText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue));
    }

    private void selectFollowersTab() {
        userProfile.setSelectedTab(userProfile.FOLLOWERS);
        followers();
        friendsText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_grey_color));
        followersText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue));
        followingText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_grey_color));

    }

    /**
     * Sets currentTab before the request goes out, so the scroll handler pages this tab from now
     * on.
     */
    private void friends() {
        currentTab = FRIENDS_PAGE_VISIBLE;
        setTitle(getResources().getString(R.string.friends_title));
        // The page that this request asks for. A reply for a page that is no longer the next one
        // (a refresh started this tab again from page 1, or the page was asked for twice) is
        // dropped.
        final int page = friendsPage;

        // The listener decides what the reply does to friendsList. Every outcome but a dropped
        // reply leaves the adapter showing this tab's list.
        Friends friends = new Friends(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                if (page != friendsPage) {
                    return;
                }

                // The data is cast straight to JSONArray, so any other type of reply fails here.
                JSONArray users = (JSONArray) data;
                // An empty first page shows a message and clears the old rows. Any other response
                // advances the counter, including an empty later page, and a non-empty first page
                // clears the old rows only now, so a refresh keeps them visible until new data
                // arrives.
                if (users.length() <= 0 && friendsPage == 1) {
                    friendsList.clear();
                    AskSnackBar.show(findViewById(R.id.rootLayout) , getResources().getString(R.string.nothing_display));
                }else{
                    if (friendsPage == 1) {
                        friendsList.clear();
                    }
                    friendsPage++;
                }

                // A user that fails to convert is skipped and its error printed. The counter has
                // already advanced, so the page is not fetched again.
                for (int i = 0; i < users.length(); i++) {
                    try {
                        JSONObject userObject = users.getJSONObject(i);
                        friendsList.add(userDao.convertObjectToPojo(userObject));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Every outcome but a dropped reply re-binds this tab's list, stops the refresh
                // spinner and clears isLoading.
                fAdapter.setUsers(friendsList);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                // An error leaves the list and the counter as they were, so the next scroll asks
                // for the same page again.
                fAdapter.setUsers(friendsList);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void onNetworkNotFound() {
                fAdapter.setUsers(friendsList);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void requestWasCancelled() {
                fAdapter.setUsers(friendsList);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void poorNetworkOrNotFound() {
                fAdapter.setUsers(friendsList);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        });
        // The flag is read now. Later changes to withWaitDialog do not affect this request.
        friends.withWaitDialog = withWaitDialog;
        if(userId !=null) {
            // Sends friendsPage, which still equals the captured page. With no userId nothing is
            // sent and no callback runs.
            friends.getFriends(userId , friendsPage);
        }
    }

    /**
     * Works like friends() but on followerList and followersPage. Its marker is also the default
     * that the scroll handler uses for any unknown tab.
     */
    private void followers() {
        currentTab = FOLLOWERS_PAGE_VISIBLE;
        setTitle(getResources().getString(R.string.followers_title));
        final int page = followersPage;

        Friends followers = new Friends(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                if (page != followersPage) {
                    return;
                }

                JSONArray users = (JSONArray) data;

                // Same rule as the friends reply. An empty first page shows the message and clears
                // the rows. Any other reply clears the rows only for page 1 and then advances the
                // counter.
                if (users.length() <= 0 && followersPage == 1) {
                    followerList.clear();
                    AskSnackBar.show(findViewById(R.id.rootLayout) , getResources().getString(R.string.nothing_display));
                }else{
                    if (followersPage == 1) {
                        followerList.clear();
                    }
                    followersPage++;
                }

                for (int i = 0; i < users.length(); i++) {
                    try {
                        JSONObject userObject = users.getJSONObject(i);
                        followerList.add(userDao.convertObjectToPojo(userObject));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Re-binding here makes followers the list on screen, whichever tab asked last.
                fAdapter.setUsers(followerList);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                // On error the followers counter does not move, so the same page is asked for
                // again.
                fAdapter.setUsers(followerList);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void onNetworkNotFound() {
                fAdapter.setUsers(followerList);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void requestWasCancelled() {
                fAdapter.setUsers(followerList);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void poorNetworkOrNotFound() {
                fAdapter.setUsers(followerList);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        });
        followers.withWaitDialog = withWaitDialog;
        if(userId !=null) {
            // Asks for the page that was captured above. A reply that arrives after a refresh has
            // reset the counter is dropped by the check at the top of the callback.
            followers.getFollowers(userId , followersPage);
        }
    }

    /**
     * The toolbar back icon simply closes this screen.
     */
    @Override
    public void onBackIconPressed() {
        finish();
    }

    /**
     * Works like friends() but on followingsList and followingPage, and sets the following marker
     * so that scrolling pages this tab.
     */
    private void followings() {
        currentTab = FOLLOWING_PAGE_VISIBLE;
        setTitle(getResources().getString(R.string.followings_title));
        final int page = followingPage;

        Friends followings = new Friends(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                if (page != followingPage) {
                    return;
                }

                JSONArray users = (JSONArray) data;

                // An empty first page clears the rows and shows the message without moving the
                // counter. A non-empty first page clears the rows and then advances it.
                if (users.length() <= 0 && followingPage == 1) {
                    followingsList.clear();
                    AskSnackBar.show(findViewById(R.id.rootLayout), getResources().getString(R.string.nothing_display));
                }else{
                    if (followingPage == 1) {
                        followingsList.clear();
                    }
                    followingPage++;
                }

                for (int i = 0; i < users.length(); i++) {
                    try {
                        JSONObject userObject = users.getJSONObject(i);
                        followingsList.add(userDao.convertObjectToPojo(userObject));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Binds the following list, stops the refresh spinner and clears isLoading, so
                // scroll paging can start again.
                fAdapter.setUsers(followingsList);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                // On error the counter is kept, so the next scroll retries the same following
                // page.
                fAdapter.setUsers(followingsList);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void onNetworkNotFound() {
                fAdapter.setUsers(followingsList);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void requestWasCancelled() {
                fAdapter.setUsers(followingsList);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void poorNetworkOrNotFound() {
                fAdapter.setUsers(followingsList);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        });
        // The wait dialog follows whatever started this load: on for tab taps and the first load,
        // off for refreshes and scrolling.
        followings.withWaitDialog = withWaitDialog;
        if(userId !=null) {
            // Requests followingPage for the stored userId. With no userId nothing is sent.
            followings.getFollowings(userId , followingPage);
        }
    }

}
