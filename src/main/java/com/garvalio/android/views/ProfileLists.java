/*
 * ProfileLists fills a host layout with three paged question lists for one profile user (upvoted,
 * asked, wall) plus a bottom bar of tab buttons, and shows one list at a time. The caller stores
 * the user id and host views, then calls start, which inflates the layouts, empties the three list
 * wrappers and requests page 1 of the upvoted list. A tab tap or refresh changes selectedTab,
 * requests a page when needed, and updateVisibility shows the matching list. Each request records
 * the page it asked for; a non-empty reply moves that tab's batch counter past it, and the reply's
 * rows go into the tab's wrapper. Tapping an upvoted or asked row fetches that question through
 * QnA and pushes a QuestionViewFragment onto the back stack.
 */
package com.garvalio.android.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.activity.AskCompatActivity;
import com.garvalio.android.adapters.listeners.ClickListener;
import com.garvalio.android.adapters.listeners.RecyclerTouchListener;
import com.garvalio.android.adapters.profile.AskedListAdapter;
import com.garvalio.android.adapters.profile.UpVotedListAdapter;
import com.garvalio.android.adapters.profile.WallListAdapter;
import com.garvalio.android.fragments.QuestionViewFragment;
import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.networking.QnA;
import com.garvalio.android.networking.User;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.QAVars;
import com.garvalio.android.utils.Dimens;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.utils.Vars;
import com.garvalio.android.wrapper.profile.AskedProfileListWrapper;
import com.garvalio.android.wrapper.profile.UpVotedProfileListWrapper;
import com.garvalio.android.wrapper.profile.WallProfileListWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds and drives the profile's three tabbed lists (upvoted, asked, wall) inside the given
 * parent and bottom bar. The selectedTab field selects the tab: 0 upvoted, 1 asked, 2 wall.
 */
public class ProfileLists {

    /**
     * The host activity inflates layouts, resolves strings and colours, and supplies the support
     * fragment manager.
     */
    AskCompatActivity activity;
    String profileUserId;
    String currentUserId;
    /**
     * The next page each tab requests, starting at 1. Only a non-empty reply moves a counter on,
     * so an empty page is requested again on the next load.
     */
    int upvotedBatch = 1;
    int askedBatch = 1;
    int wallBatch = 1;
    /**
     * These views are replaced on every inflateViews call, so references kept from an earlier
     * start point at detached views.
     */
    RelativeLayout parentView, bottomButtonLayout, upVoted, asked, wall, askedLayout, upvotedLayout;
    RecyclerView upVotedList, askedList, wallList;
    UpVotedListAdapter upVotedListAdapter;
    AskedListAdapter askedListAdapter;
    WallListAdapter wallListAdapter;
    AskTextView upVotedText, askText, wallText, title;
    /**
     * Rows for each tab, fetched through getInstance(activity) and cleared in inflateViews. The
     * tab handlers check their row counts to decide whether to fetch, and the row taps check them
     * to decide whether a tap is valid.
     */
    AskedProfileListWrapper askedProfileListWrapper;
    WallProfileListWrapper wallProfileListWrapper;
    UpVotedProfileListWrapper upvotedListWrapper;
    /**
     * A shared instance whose page, back-button and next-functionality settings are written just
     * before a question fragment is shown.
     */
    QAVars qaVars;
    AuthO authO;
    NestedScrollView nestedScrollView;
    OnLoadStatusListenerStatus onLoadStatusListenerStatus;
    OnRefreshListenerStatus onRefreshListenerStatus;

    boolean refreshing = false;
    int selectedTab = 0;
    /**
     * The list of the last row tapped: 1 means upvoted and 2 means asked.
     * addQaToPojoAndDisplayTemplate treats any value other than 1 as asked.
     */
    int clickedOn;


    public ProfileLists(AskCompatActivity activity) {
        this.activity = activity;
        // qaVars is the shared instance, while AuthO is created per ProfileLists from the
        // activity.
        qaVars = QAVars.getInstance();
        authO = new AuthO(activity);
    }

    /**
     * This listener is optional. It is called only when an upvoted-list request ends.
     */
    public void listenToLoadingStatus(OnLoadStatusListenerStatus onLoadStatusListenerStatus) {
        this.onLoadStatusListenerStatus = onLoadStatusListenerStatus;
    }

    public void setProfileUserId(String profileUserId) {
        this.profileUserId = profileUserId;
        // The signed-in user id is read now, so a later change of account is not picked up until
        // this method runs again.
        currentUserId = authO.getUserId();
    }

    public void setParentView(RelativeLayout parentView, RelativeLayout bottomButtonLayout, NestedScrollView nestedScrollView) {
        // These views are only stored here. start fills them later.
        this.parentView = parentView;
        this.bottomButtonLayout = bottomButtonLayout;
        this.nestedScrollView = nestedScrollView;
    }

    /**
     * Call setProfileUserId and setParentView first. inflateViews dereferences the views and the
     * fetch needs the id. The batch counters restart at 1, so a repeated start loads from the
     * first page again.
     */
    public void start() {
        refreshing = false;
        upvotedBatch = 1;
        askedBatch = 1;
        wallBatch = 1;
        // inflateViews creates the wrappers, adapters and title that the upvoted callback and the
        // next lines use, so it must run before the fetch.
        inflateViews();
        getUpVotedList();
        title.setText(activity.getResources().getString(R.string.public_opinions));
        // Shows the layout for the current selectedTab, which is 0 on a new instance.
        updateVisibility();
    }

    /**
     * Clears earlier content from parentView and bottomButtonLayout before inflating, so repeated
     * calls do not stack list layouts or bottom bars.
     */
    private void inflateViews() {
        if (parentView != null)
            parentView.removeAllViews();
        // The bottom bar is cleared without a null check, so bottomButtonLayout has to be set.
        bottomButtonLayout.removeAllViews();
        // Inflating with a null parent drops the root's XML layout params, which is why the bottom
        // bar gets explicit params below.
        RelativeLayout listsLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_profile_listview, null);
        LinearLayout bottomLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_bottom_bar_profile, null);

        // A full-width bar 40dp high, converted to pixels for the current screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.convertDpToPixels(40));
        bottomLayout.setLayoutParams(layoutParams);
        parentView.addView(listsLayout);
        bottomButtonLayout.addView(bottomLayout);

        upVotedText = (AskTextView) bottomLayout.findViewById(R.id.upVotedText);
        askText = (AskTextView) bottomLayout.findViewById(R.id.askedText);
        wallText = (AskTextView) bottomLayout.findViewById(R.id.wallText);
        title = (AskTextView) listsLayout.findViewById(R.id.title);
        wallList = (RecyclerView) listsLayout.findViewById(R.id.wallList);
        wallList.setVisibility(View.GONE);
        upVotedList = (RecyclerView) listsLayout.findViewById(R.id.upVotedList);
        askedList = (RecyclerView) listsLayout.findViewById(R.id.askedList);
        askedLayout = (RelativeLayout) listsLayout.findViewById(R.id.askedLayout);
        upvotedLayout = (RelativeLayout) listsLayout.findViewById(R.id.upvotedLayout);

        upVoted = (RelativeLayout) bottomLayout.findViewById(R.id.upVoted);
        asked = (RelativeLayout) bottomLayout.findViewById(R.id.asked);
        wall = (RelativeLayout) bottomLayout.findViewById(R.id.wall);
        // Each tab button switches selectedTab through its listener field. These fields are
        // initialised with the instance, before start runs.
        upVoted.setOnClickListener(upvotedClicked);
        asked.setOnClickListener(askedClicked);
        wall.setOnClickListener(wallClicked);


        // Clearing all three wrappers means that after a new start no rows from an earlier profile
        // remain, and the first tap on the asked or wall tab finds an empty list and fetches.
        upvotedListWrapper = UpVotedProfileListWrapper.getInstance(activity);
        upvotedListWrapper.clear();
        askedProfileListWrapper = AskedProfileListWrapper.getInstance(activity);
        askedProfileListWrapper.clear();
        wallProfileListWrapper = WallProfileListWrapper.getInstance(activity);
        wallProfileListWrapper.clear();

        // New adapters are built on each inflate, so no list keeps an adapter bound to views from
        // an earlier start.
        upVotedListAdapter = new UpVotedListAdapter(activity);
        askedListAdapter = new AskedListAdapter(activity);
        wallListAdapter = new WallListAdapter(activity);
        upVotedText.setText(activity.getResources().getString(R.string.upvoted_title));
        askText.setText(activity.getResources().getString(R.string.asked_title));
        wallText.setText(activity.getResources().getString(R.string.wall_title));
        setUpAdapters();

    }

    View.OnClickListener wallClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The wall page is fetched only when no wall rows are held. Otherwise the rows loaded
            // earlier are shown again, and paging continues from wallBatch.
            if (wallProfileListWrapper.getProfileWallModels().size() <= 0) {
                getWallList();
            }
            // The tab changes at once, before any reply arrives, so an empty list may show until
            // the request completes.
            selectedTab = 2;
            title.setText(activity.getResources().getString(R.string.wall_questions));
            updateVisibility();
        }
    };
    View.OnClickListener upvotedClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same flow as the wall tab: rows already held are reused, and only an empty list
            // triggers getUpVotedList.
            if (upvotedListWrapper.getUpVotedListModels().size() <= 0) {
                getUpVotedList();
            }
            selectedTab = 0;
            title.setText(activity.getResources().getString(R.string.public_opinions));
            updateVisibility();
        }
    };
    View.OnClickListener askedClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asked rows are fetched at the first visit to this tab, because start loads only the
            // upvoted list.
            if (askedProfileListWrapper.getAskedListModels().size() <= 0) {
                getAskedList();
            }
            selectedTab = 1;
            title.setText(activity.getResources().getString(R.string.public_questions));
            updateVisibility();
        }
    };

    private void setUpAdapters() {
        // Vertical scrolling is turned off in this layout manager, so vertical drags are not
        // handled by the upvoted list itself.
        RecyclerView.LayoutManager uLayoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        upVotedList.setLayoutManager(uLayoutManager);
        upVotedList.setItemAnimator(new DefaultItemAnimator());
        upVotedList.setAdapter(upVotedListAdapter);
        upVotedList.addOnItemTouchListener(new RecyclerTouchListener(activity, upVotedList, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // clickedOn is set before the position check, so a rejected tap still marks the
                // upvoted list as the last one tapped.
                clickedOn = 1;
                // The row opens only when isValidPosition accepts the tapped position against the
                // wrapper's current row count. Its qid is then sent to getAndDisplayQuestion.
                if (Valids.isValidPosition(position, upvotedListWrapper.getUpVotedListModels().size())) {
                    // The selected position is stored in the wrapper before the question request
                    // starts.
                    upvotedListWrapper.setSelectedPosition(position);
                    getAndDisplayQuestion(upvotedListWrapper.getUpVotedListModels().get(position).getQid());
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // The asked list's setup mirrors the upvoted one. Vertical scrolling is disabled and a tap
        // opens the question with clickedOn set to 2.
        RecyclerView.LayoutManager aLayoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        askedList.setLayoutManager(aLayoutManager);
        askedList.setItemAnimator(new DefaultItemAnimator());
        askedList.setAdapter(askedListAdapter);
        askedList.addOnItemTouchListener(new RecyclerTouchListener(activity, askedList, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                clickedOn = 2;
                if (Valids.isValidPosition(position, askedProfileListWrapper.getAskedListModels().size())) {
                    askedProfileListWrapper.setSelectedPosition(position);
                    getAndDisplayQuestion(askedProfileListWrapper.getAskedListModels().get(position).getQid());
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // The wall list keeps the default scrolling layout manager and has no touch listener, so
        // tapping a wall row opens nothing here.
        RecyclerView.LayoutManager wLayoutManager = new LinearLayoutManager(activity);
        wallList.setLayoutManager(wLayoutManager);
        wallList.setItemAnimator(new DefaultItemAnimator());
        wallList.setAdapter(wallListAdapter);
    }

    /**
     * Restarts paging at batch 1 for the tab on screen. The listener stays stored, so later page
     * loads also call onRefreshComplete.
     */
    public void refresh(OnRefreshListenerStatus onRefreshListenerStatus) {
        // The refreshing flag is raised before the request and cleared again only by start.
        refreshing = true;

        // A later call replaces this listener. The listener is kept after the refresh ends.
        this.onRefreshListenerStatus = onRefreshListenerStatus;
        // Only the batch of the tab on screen is reset. Its rows are not cleared here but when the
        // page-1 reply arrives. A selectedTab outside 0 to 2 matches no case and nothing happens.
        switch (selectedTab) {
            case 0:
                upvotedBatch = 1;
                getUpVotedList();
                title.setText(activity.getResources().getString(R.string.public_opinions));
                updateVisibility();
                break;
            case 1:
                askedBatch = 1;

                getAskedList();
                title.setText(activity.getResources().getString(R.string.public_questions));
                updateVisibility();
                break;
            case 2:
                wallBatch = 1;
                getWallList();
                title.setText(activity.getResources().getString(R.string.wall_questions));
                updateVisibility();
                break;
        }
    }



    /**
     * The upvoted and asked tabs are switched through their container layouts, the wall tab
     * through its RecyclerView. The active label turns blue and the other two dark grey.
     */
    private void updateVisibility() {
        switch (selectedTab) {
            case 0:
                upvotedLayout.setVisibility(View.VISIBLE);
                askedLayout.setVisibility(View.GONE);
                wallList.setVisibility(View.GONE);
                upVotedText.setTextColor(ContextCompat.getColor(activity, R.color.blue));
                askText.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_color));
                wallText.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_color));

                break;
            case 1:
                upvotedLayout.setVisibility(View.GONE);
                askedLayout.setVisibility(View.VISIBLE);
                wallList.setVisibility(View.GONE);
                upVotedText.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_color));
                askText.setTextColor(ContextCompat.getColor(activity, R.color.blue));
                wallText.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_color));
                break;
            case 2:
                upvotedLayout.setVisibility(View.GONE);
                askedLayout.setVisibility(View.GONE);
                wallList.setVisibility(View.VISIBLE);
                upVotedText.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_color));
                askText.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_color));
                wallText.setTextColor(ContextCompat.getColor(activity, R.color.blue));
                break;
        }
        // This sets the horizontal scroll offset to 0 and keeps the current vertical offset.
        nestedScrollView.scrollTo(0, nestedScrollView.getScrollY());
    }

    private void getUpVotedList() {
        // The page that this request asks for: a page-1 reply replaces the list even when another
        // page-1 request, sent before it, has come back first.
        final int page = upvotedBatch;
        User user = new User(activity, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                try {
                    // A page-1 reply means a fresh load, so stale rows are dropped only when it
                    // arrives, not when the request starts. The old list stays visible until then.
                    if (page == 1)
                        upvotedListWrapper.clear();
                    // An empty reply leaves upvotedBatch unchanged. For example, after page 2
                    // returns rows the counter is 3, and an empty page 3 keeps it at 3. An empty
                    // page-1 reply still clears the list above.
                    if (((JSONArray) data).length() > 0) {
                        // The counter is set from the page this request asked for, not
                        // incremented, so two overlapping replies for the same page give the same
                        // next page.
                        upvotedBatch = page + 1;
                        upvotedListWrapper.convertJSONArrayToPojo((JSONArray) data);
                    }
                    // The adapter is notified even after an empty reply, so a cleared list redraws
                    // without rows.
                    upVotedListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every outcome, whether success, error, no network, cancellation or poor network,
                // reports to both listeners. No other list request calls onLoadComplete.
                onLoadComplete();
                onRefreshed();
            }

            @Override
            public void onErrorObtained(int statusCode, String errorCode) {
                onLoadComplete();
                onRefreshed();
            }

            @Override
            public void onNetworkNotFound() {
                onLoadComplete();
                onRefreshed();
            }

            @Override
            public void requestWasCancelled() {
                onLoadComplete();
                onRefreshed();
            }

            @Override
            public void poorNetworkOrNotFound() {
                onLoadComplete();
                onRefreshed();
            }
        });
        // Both branches set false, so inside a LandingActivity the upvoted load shows no wait
        // dialog. Other activities keep the User default.
        if (activity instanceof LandingActivity) {
            if (((LandingActivity) activity).currentTabPosition == 3) {
                user.withWaitDialog = false;
            } else {
                user.withWaitDialog = false;
            }
        }
        // Without a profile id no request is sent, so neither listener is called for this load.
        if (profileUserId != null) {
            user.getUpVotedListOfUser(profileUserId, upvotedBatch);
        }
    }

    /**
     * Follows getUpVotedList's paging rules, but every outcome reports only to the refresh
     * listener.
     */
    private void getAskedList() {
        final int page = askedBatch;
        User user = new User(activity, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                try {
                    // As with the upvoted list, old asked rows are dropped only when a page-1
                    // reply arrives.
                    if (page == 1)
                        askedProfileListWrapper.clear();
                    if (((JSONArray) data).length() > 0) {
                        // The counter moves past the requested page only when that page returned
                        // rows.
                        askedBatch = page + 1;
                        askedProfileListWrapper.convertJSONArrayToPojo((JSONArray) data);
                    }
                    askedListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onRefreshed();
            }

            @Override
            public void onErrorObtained(int statusCode, String errorCode) {
                onRefreshed();
            }

            @Override
            public void onNetworkNotFound() {
                onRefreshed();
            }

            @Override
            public void requestWasCancelled() {
                onRefreshed();
            }

            @Override
            public void poorNetworkOrNotFound() {
                onRefreshed();
            }
        });
        if (activity instanceof LandingActivity) {
            if (((LandingActivity) activity).currentTabPosition == 3) {
                user.withWaitDialog = false;
            } else {
                user.withWaitDialog = false;
            }
        }
        // Without a profile id no request is sent, and the refresh listener is not called.
        if (profileUserId != null) {
            user.getAskedListOfUser(profileUserId, askedBatch);
        }

    }

    /**
     * Same paging as the other lists. Here withWaitDialog is false in every branch, including
     * activities that are not a LandingActivity.
     */
    private void getWallList() {
        final int page = wallBatch;
        User user = new User(activity, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                try {
                    // Lets the scroll view finish any pending scroller step before the wall rows
                    // change.
                    nestedScrollView.computeScroll();
                    if (page == 1)
                        wallProfileListWrapper.clear();
                    if (((JSONArray) data).length() > 0) {
                        wallBatch = page + 1;
                        wallProfileListWrapper.convertJSONArrayToPojo((JSONArray) data);
                    }
                    // The wall adapter is notified on every parsed reply, including empty ones.
                    wallListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onRefreshed();
            }

            @Override
            public void onErrorObtained(int statusCode, String errorCode) {
                onRefreshed();
            }

            @Override
            public void onNetworkNotFound() {
                onRefreshed();
            }

            @Override
            public void requestWasCancelled() {
                onRefreshed();
            }


            @Override
            public void poorNetworkOrNotFound() {
                onRefreshed();
            }
        });
        // Every path sets withWaitDialog to false, so wall loads never request a wait dialog.
        if (activity instanceof LandingActivity) {
            if (((LandingActivity) activity).currentTabPosition == 3) {
                user.withWaitDialog = false;
            } else {
                user.withWaitDialog =false;
            }
        } else {
            user.withWaitDialog = false;
        }
        if (profileUserId != null) {
            user.getWallListOfUser(profileUserId, wallBatch);
        }
    }

    /**
     * Fetches one question by qid and hands the JSON object to addQaToPojoAndDisplayTemplate. The
     * failure callbacks are empty, so on error or no network nothing is shown and no listener is
     * called.
     */
    private void getAndDisplayQuestion(String qId) {
        QnA qnA = new QnA(activity, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                try {
                    // A non-object reply or a failed fragment commit throws here. The exception is
                    // printed and no fragment is shown.
                    addQaToPojoAndDisplayTemplate((JSONObject) data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int statusCode, String errorCode) {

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
            JSONObject payload = new JSONObject();
            // The payload names the profile page and the current privacy mode from the shared
            // qaVars.
            payload.put("page", Vars.MY_PROFILE_PAGE);
            payload.put("privacy", qaVars.getPrivacyMode());
            // A wait dialog is shown only when the landing activity is on the profile tab (3).
            // For other activities the QnA default applies.
            if (activity instanceof LandingActivity) {
                if (((LandingActivity) activity).currentTabPosition == 3) {
                    qnA.withWaitDialog = true;
                } else {
                    qnA.withWaitDialog = false;
                }
            }
            qnA.getQnA(payload, qId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The shared QAVars state is written before the fragment is created and stays set afterwards.
     * The next-functionality value depends on clickedOn.
     */
    private void addQaToPojoAndDisplayTemplate(JSONObject data) throws Exception {
        qaVars.setShowBackButton(true);
        if(clickedOn == 1){
            qaVars.setNextFunctionality(QAVars.PROFILE_UPVOTED_PAGE);
        }else{
            qaVars.setNextFunctionality(QAVars.PROFILE_ASKED_PAGE);
        }
        // The page is set to the profile page, the same value sent in the question payload.
        qaVars.setPage(Vars.MY_PROFILE_PAGE);
        setFragment(new QuestionViewFragment(), data.toString());
    }

    /**
     * The question JSON is passed as a string argument under QAVars.TEMPLATE. The fragment
     * replaces whatever is in contentProfileContainer.
     */
    protected void setFragment(Fragment fragment, String data) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString(QAVars.TEMPLATE, data);
        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentProfileContainer, fragment);
        // The back stack entry is named after the fragment's simple class name, so Back returns to
        // the profile lists.
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        // commit schedules the transaction rather than running it at once, and it throws
        // IllegalStateException if the activity's state has already been saved.
        fragmentTransaction.commit();

    }

    private void onLoadComplete() {
        // The load listener is optional, so an unset listener is skipped.
        if (onLoadStatusListenerStatus != null) {
            onLoadStatusListenerStatus.onLoadComplete();
        }
    }

    private void onRefreshed() {
        // Only the last listener passed to refresh is called. Before any refresh it is null and
        // nothing is reported.
        if (onRefreshListenerStatus != null) {
            onRefreshListenerStatus.onRefreshComplete();
        }
    }

    /**
     * Called when an upvoted-list request ends, whatever its outcome. The asked and wall loads do
     * not use it.
     */
    public interface OnLoadStatusListenerStatus {
        void onLoadComplete();
    }

    /**
     * Told when an upvoted-, asked- or wall-list request finishes, whatever its result.
     */
    public interface OnRefreshListenerStatus {
        void onRefreshComplete();
    }
}
