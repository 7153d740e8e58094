/*
 * Shows two lists on one screen and switches between them: questions the user asked, and questions
 * the user upvoted. The asked list is a sectioned adapter with an updates section above an asked
 * section, filled by getUpdates and getAskedLists. The upvoted list loads page by page through
 * getupVoted, guarded by upvotedPage and isLoading. The bottom buttons and setMenuVisibility pick
 * which swipe container is visible, restyle the activity's third tab, and load data only when the
 * shared wrappers are empty. Tapping a row fetches that question and puts a QuestionViewFragment
 * in place of the lists. The withWaitDialog flag is shared by all requests: taps on a list button
 * set it, while scrolling and refreshing clear it.
 */
package com.garvalio.android.fragments.landing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.adapters.asked.AskedAllListAdapter;
import com.garvalio.android.adapters.asked.AskedUpdatesListAdapter;
import com.garvalio.android.adapters.asked.UpVotedAdapter;
import com.garvalio.android.adapters.listeners.ClickListener;
import com.garvalio.android.adapters.listeners.OnRowAccesoryClicked;
import com.garvalio.android.adapters.listeners.RecyclerTouchListener;
import com.garvalio.android.fragments.QuestionViewFragment;
import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.networking.AskUpdates;
import com.garvalio.android.networking.AskedAll;
import com.garvalio.android.networking.QnA;
import com.garvalio.android.networking.UpVoted;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.storage.QAVars;
import com.garvalio.android.utils.Vars;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.wrapper.tabs.AskAllListWrapper;
import com.garvalio.android.wrapper.tabs.AskUpdatesWrapper;
import com.garvalio.android.wrapper.tabs.UpvotedListWrapper;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnRowAccesoryClicked so the updates adapter, which is handed this fragment, can ask
 * for the sections to be redrawn through onReloadRequried.
 */
public class AskedUpVotedFragment extends Fragment implements OnRowAccesoryClicked {
    RelativeLayout askedButtonBottom;
    RelativeLayout upVotedButtonBottom;
    AskTextView askedButton;
    AskTextView upvotedButton;
    /**
     * Next upvoted page to request. It starts at 1 and goes up after each non-empty page. An empty
     * page sets it to -1, which stops loading until refresh puts it back to 1.
     */
    int upvotedPage = 1;
    // The page of asked updates shown: 0, or the later page that "see more" brought.
    public int updatesPage = 0;
    /**
     * Used twice: as the upvoted scroll threshold, and to decide whether a plain-array updates
     * reply offers more.
     */
    int PAGE_SIZE = 30;
    /**
     * True only while an upvoted request is on its way. getupVoted sets it, and every upvoted
     * callback clears it.
     */
    boolean isLoading = false;
    RecyclerView askedListView;
    RecyclerView upVotedListView;
    SwipeRefreshLayout askedSwipeContainer;
    SwipeRefreshLayout upvotedSwipeContainer;
    UpVotedAdapter upVotedAdapter;
    UpvotedListWrapper upvotedListWrapper;
    // For Asked
    AskUpdatesWrapper askUpdatesWrapper;
    AskAllListWrapper askAllListWrapper;
    SectionedRecyclerViewAdapter sectionAdapter;
    AskedUpdatesListAdapter askedUpdatesListAdapter;
    /**
     * Copied into each request made while the activity's tab position is 2; everywhere else
     * requests are sent without a wait dialog.
     */
    boolean withWaitDialog = false;
    QAVars qaVars;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_asked_upvoted, container, false);
    }

    /**
     * Wires up views, adapters, listeners and the two bottom buttons. It always starts on the
     * asked list, whatever askedTab held before.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Asked
        askUpdatesWrapper = AskUpdatesWrapper.getInstance(getContext());
        askAllListWrapper = AskAllListWrapper.getInstance(getContext());
        qaVars = QAVars.getInstance();

        askedButton = (AskTextView) getView().findViewById(R.id.askedButton);
        upvotedButton = (AskTextView) getView().findViewById(R.id.upvotedButton);
        // Paging state is reset each time the view is built, so a fragment whose view is rebuilt
        // starts upvoted loading again from page 1.
        upvotedPage = 1;
        isLoading = false;
        // The two lists are looked up through the activity's view tree, not this fragment's view,
        // unlike the buttons and swipe containers.
        askedListView = (RecyclerView) getActivity().findViewById(R.id.askedListView);
        upVotedListView = (RecyclerView) getActivity().findViewById(R.id.upVotedListView);
        // Starts with no sections; resetSectionHeaders adds them when the asked list is shown or
        // refreshed.
        sectionAdapter = new SectionedRecyclerViewAdapter();

        upvotedSwipeContainer = (SwipeRefreshLayout) getView().findViewById(R.id.upvotedSwipeContainer);
        askedSwipeContainer = (SwipeRefreshLayout) getView().findViewById(R.id.askedSwipeContainer);

        // Both containers share refresh(), which works out which list to reload from which
        // container is visible.
        askedSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        upvotedSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        upVotedAdapter = new UpVotedAdapter(getContext());
        upvotedListWrapper = UpvotedListWrapper.getInstance(getContext());

        // For Asked
        askedUpdatesListAdapter = new AskedUpdatesListAdapter(getActivity(), this);
        askedUpdatesListAdapter.setOnRowAccesoryClicked(this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        upVotedListView.setLayoutManager(mLayoutManager);
        upVotedListView.setItemAnimator(new DefaultItemAnimator());
        upVotedListView.setAdapter(upVotedAdapter);

        // For Asked
        askedListView.setLayoutManager(new LinearLayoutManager(getContext()));
        askedListView.setAdapter(sectionAdapter);

        askedListView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), askedListView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The asked section comes last, so its items are the last rows, whether or not the
                // updates section (header, updates and see-more row) is there above it. For
                // example, with 3 updates and 4 asks there are 9 rows and position 5 is asked
                // index 0; with the updates section removed, position 1 is.
                int firstAskedPosition = sectionAdapter.getItemCount() - askAllListWrapper.getNumberOfAsks();
                // Taps on rows above the asked section, meaning the updates header, update rows or
                // see-more row, are ignored by this listener.
                if (position >= firstAskedPosition) {
                    int correctPosition = position - firstAskedPosition;
                    askAllListWrapper.setSelectedPosition(correctPosition);
                    qaVars.setNextFunctionality(QAVars.ASKED_ALL_PAGE);
                    getAndDisplayQuestion(askAllListWrapper.getQuestionAt(correctPosition).getId());
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        upVotedListView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), upVotedListView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // Row 0 maps to no model, so the models are shifted by one row: a tap on position
                // 3 selects model 2.
                if (position != 0) {
                    int positionCorrected = position - 1;
                    upvotedListWrapper.setSelectedPosition(positionCorrected);
                    qaVars.setNextFunctionality(QAVars.UPVOTED_PAGE);
                    getAndDisplayQuestion(upvotedListWrapper.getUpVotedListModels().get(positionCorrected).getQid());
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        upVotedListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads triggered by scrolling never show the wait dialog.
                withWaitDialog = false;
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Example: 10 visible rows, first visible 25, 35 rows in all, upvotedPage 2. Then
                // 35 >= 35 and 35 >= (2-1)*30, so page 2 is requested. Once upvotedPage is -1,
                // getupVoted sends nothing.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= (upvotedPage - 1) * PAGE_SIZE && !isLoading) {
                    // getupVoted() sets isLoading itself once the request starts
                    getupVoted();
                }
            }
        });

        // The asked list is shown first, and the activity's askedTab flag records that.
        upvotedSwipeContainer.setVisibility(View.GONE);
        askedSwipeContainer.setVisibility(View.VISIBLE);
        ((LandingActivity) getActivity()).askedTab = true;
        askedButtonBottom = (RelativeLayout) getActivity().findViewById(R.id.askedButtonBottom);
        // An explicit switch shows the wait dialog and records the choice in askedTab, so
        // setMenuVisibility can reopen the same list later.
        askedButtonBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withWaitDialog = true;
                changeToAsked();
                ((LandingActivity) getActivity()).askedTab = true;
            }
        });

        upVotedButtonBottom = (RelativeLayout) getActivity().findViewById(R.id.upVotedButtonBottom);
        upVotedButtonBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withWaitDialog = true;
                changeToUpVoted();
                ((LandingActivity) getActivity()).askedTab = false;
            }
        });
    }

    /**
     * When menuVisible is true, the list named by the activity's askedTab flag is shown again.
     * That view re-reads or reloads its data.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (menuVisible) {
            withWaitDialog = true;
            if (((LandingActivity) getActivity()).askedTab)
                changeToAsked();
            else
                changeToUpVoted();
        }
    }

    @Override
    public void onReloadRequried() {
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads whichever list is visible, without a wait dialog.
     */
    private void refresh() {
        withWaitDialog = false;
        if (upvotedSwipeContainer.getVisibility() == View.VISIBLE) {
            // While a page is on its way the refresh is refused, as getupVoted() would refuse it:
            // starting over at page 1 then would let that page's reply replace the list.
            if (!isLoading) {
                upvotedPage = 1;
                getupVoted();
            } else {
                upvotedSwipeContainer.setRefreshing(false);
            }
        } else {
            // Sections are rebuilt first, so an updates section that an earlier empty reply
            // removed is back before the new updates arrive.
            resetSectionHeaders();
            getUpdates(0);
            getAskedLists();

        }
    }

    /**
     * The updates section is tagged with its adapter's class simple name so getUpdates can remove
     * it by that tag. The asked section gets a new, untagged adapter each time. The order of the
     * two sections matters, because the asked tap handler counts asked rows from the end.
     */
    private void resetSectionHeaders() {
        sectionAdapter.removeAllSections();
        sectionAdapter.addSection(askedUpdatesListAdapter.getClass().getSimpleName(), askedUpdatesListAdapter);
        sectionAdapter.addSection(new AskedAllListAdapter(getContext()));
    }

    /**
     * Shows the upvoted list and restyles the buttons and the title and icon of the activity's tab
     * at index 2.
     */
    private void changeToUpVoted() {
        upvotedSwipeContainer.setVisibility(View.VISIBLE);
        askedSwipeContainer.setVisibility(View.GONE);
        upvotedButton.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
        askedButton.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_grey_color));
        ((AskTextView) ((LandingActivity) getActivity()).tabLayout.getTabAt(2).getCustomView().findViewById(R.id.profileUserName)).setText(getResources().getString(R.string.upvoted_title));
        // Data is fetched only when the wrapper holds no upvoted models; otherwise the cached rows
        // are simply redrawn.
        if (upvotedListWrapper.getUpVotedListModels().size() <= 0) {
            getupVoted();
        } else {
            upVotedAdapter.notifyDataSetChanged();
        }

        //change Tab
        ((ImageView) ((LandingActivity) getActivity()).tabLayout.getTabAt(2).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.blue_upvote_icon));
    }

    /**
     * Rebuilds the sections on every switch, then fetches both asked lists only when the asks and
     * the updates are both empty.
     */
    private void changeToAsked() {
        resetSectionHeaders();
        upvotedSwipeContainer.setVisibility(View.GONE);
        askedSwipeContainer.setVisibility(View.VISIBLE);
        askedButton.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
        upvotedButton.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_grey_color));

        ((AskTextView) ((LandingActivity) getActivity()).tabLayout.getTabAt(2).getCustomView().findViewById(R.id.profileUserName)).setText(getResources().getString(R.string.asked_title));
        if (askAllListWrapper.getNumberOfAsks() <= 0 && askUpdatesWrapper.getNumberOfUpdates() <= 0) {
            getUpdates(0);
            getAskedLists();
        } else {
            sectionAdapter.notifyDataSetChanged();
        }
        //change Tab
        ((ImageView) ((LandingActivity) getActivity()).tabLayout.getTabAt(2).getCustomView().findViewById(R.id.profileImage)).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.blue_ask_icon));
    }


    /**
     * The callback is built first; the request is sent only if paging has not ended and no request
     * is already on its way. Otherwise the spinner is stopped.
     */
    private void getupVoted() {
        UpVoted upVoted = new UpVoted(getActivity(), new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                try {
                    JSONArray json = (JSONArray) data;
                    // Example: pages 1 and 2 come back full and page 3 comes back empty.
                    // upvotedPage becomes -1, and later scrolls fetch nothing.
                    if (json.length() <= 0) {
                        // An empty page 1 means nothing is upvoted any more, so the old rows go.
                        if (upvotedPage == 1)
                            upvotedListWrapper.clear();
                        upvotedPage = -1;
                    } else {
                        // Page 1 arrives on the first load or after refresh, and it replaces the
                        // old rows rather than adding to them.
                        if (upvotedPage == 1)
                            upvotedListWrapper.clear();
                        upvotedPage++;
                    }
                    upvotedListWrapper.convertJSONArrayToPojo(json);
                    upVotedAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Cleared outside the try so that a reply that fails to parse still lets later
                // loads through.
                isLoading = false;
                upvotedSwipeContainer.setRefreshing(false);
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                upvotedSwipeContainer.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void onNetworkNotFound() {
                isLoading = false;
                upvotedSwipeContainer.setRefreshing(false);
            }

            @Override
            public void requestWasCancelled() {
                isLoading = false;
                upvotedSwipeContainer.setRefreshing(false);
            }

            @Override
            public void poorNetworkOrNotFound() {
                isLoading = false;
                upvotedSwipeContainer.setRefreshing(false);
            }
        });
        if (upvotedPage != -1 && !isLoading) {
            if (getActivity() instanceof LandingActivity && ((LandingActivity) getActivity()).currentTabPosition == 2)
                upVoted.withWaitDialog = withWaitDialog;
            else
                upVoted.withWaitDialog = false;
            // Set before the call, so scroll events that arrive before the reply cannot start a
            // second request for the same page.
            isLoading = true;
            upVoted.getAll(upvotedPage);
        } else {
            isLoading = false;
            upvotedSwipeContainer.setRefreshing(false);
        }

    }

    //For Asked
    /**
     * Page 0 answers {updates_data, see_more_updates_flag}; a later page, asked for by "see more",
     * answers the next updates as an array, which take the place of those shown.
     */
    public void getUpdates(final int page) {
        // Both the updates wrapper and the section adapter are shared with the asked list, so each
        // reply redraws that whole list.
        AskUpdates askUpdates = new AskUpdates(getActivity(), new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                try {
                    JSONArray updates;
                    if (data instanceof JSONObject)
                        updates = ((JSONObject) data).getJSONArray("updates_data");
                    else
                        updates = (JSONArray) data;
                    // The flag is only present when the response is a JSONObject. A plain array
                    // offers more only while it comes as a full page.
                    if (data instanceof JSONObject) {
                        // With the JSONObject form, the server's flag decides whether more updates
                        // exist. For example, 30 updates in an array give 1, while 12 give 0.
                        askUpdatesWrapper.setSeeMore(((JSONObject) data).getInt("see_more_updates_flag"));
                    } else if (updates.length() < PAGE_SIZE) {
                        askUpdatesWrapper.setSeeMore(0);
                    } else {
                        askUpdatesWrapper.setSeeMore(1);
                    }
                    // Recorded only after a reply arrives, so a failed see-more request leaves the
                    // previous page number in place.
                    updatesPage = page;

                    // With no updates, the whole updates section is removed. The asked rows then
                    // start at position 0, which the tap handler accounts for by counting from the
                    // end.
                    if (updates.length() <= 0)
                        sectionAdapter.removeSection(askedUpdatesListAdapter.getClass().getSimpleName());

                    askUpdatesWrapper.convertJSONtoQuestions(updates);
                    sectionAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                askedSwipeContainer.setRefreshing(false);
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                askedSwipeContainer.setRefreshing(false);
            }

            @Override
            public void onNetworkNotFound() {
                askedSwipeContainer.setRefreshing(false);
            }

            @Override
            public void requestWasCancelled() {
                askedSwipeContainer.setRefreshing(false);
            }

            @Override
            public void poorNetworkOrNotFound() {
                askedSwipeContainer.setRefreshing(false);
            }
        });

        if (getActivity() instanceof LandingActivity && ((LandingActivity) getActivity()).currentTabPosition == 2)
            askUpdates.withWaitDialog = withWaitDialog;
        else
            askUpdates.withWaitDialog = false;

        // No spinner guard exists here, unlike the upvoted list, so concurrent calls each send a
        // request.
        askUpdates.getUpdates(page);
    }

    /**
     * Always requests page 1 of the asked questions; this fragment has no further paging for that
     * list.
     */
    private void getAskedLists() {
        AskedAll askedAll = new AskedAll(getActivity(), new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                try {
                    JSONArray asks = (JSONArray) data;
                    askAllListWrapper.convertJSONtoQuestions(asks);
                    sectionAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                askedSwipeContainer.setRefreshing(false);
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                askedSwipeContainer.setRefreshing(false);
            }

            @Override
            public void onNetworkNotFound() {
                askedSwipeContainer.setRefreshing(false);
            }

            @Override
            public void requestWasCancelled() {
                askedSwipeContainer.setRefreshing(false);
            }

            @Override
            public void poorNetworkOrNotFound() {
                askedSwipeContainer.setRefreshing(false);
            }
        });
        if (getActivity() instanceof LandingActivity && ((LandingActivity) getActivity()).currentTabPosition == 2)
            askedAll.withWaitDialog = withWaitDialog;
        else
            askedAll.withWaitDialog = false;

        askedAll.getAll(1);
    }
    //End Asked

    private void getAndDisplayQuestion(String qId) {
        QnA qnA = new QnA(getActivity(), new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                try {
                    addQaToPojoAndDisplayTemplate((JSONObject) data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
        try {
            JSONObject payload = new JSONObject();
            payload.put("page", getPage());
            payload.put("privacy", qaVars.getPrivacyMode());

            // Here the wait dialog depends only on the tab position, not on withWaitDialog.
            if (getActivity() instanceof LandingActivity && ((LandingActivity) getActivity()).currentTabPosition == 2)
                qnA.withWaitDialog = true;
            else
                qnA.withWaitDialog = false;

            qnA.getQnA(payload, qId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * qaVars is given the back-button setting and the list of origin before the question fragment
     * is created.
     */
    private void addQaToPojoAndDisplayTemplate(JSONObject data) throws Exception {
        qaVars.setShowBackButton(true);
        qaVars.setPage(getPage());
        setFragment(new QuestionViewFragment(), data.toString());
    }

    /**
     * Passes the reply JSON as a string under QAVars.TEMPLATE, swaps it into the lists' container
     * and adds it to the back stack under its class name, so Back returns to the lists.
     */
    protected void setFragment(Fragment fragmentInner, String data) {
        FragmentManager fragmentManager = getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString(QAVars.TEMPLATE, data);
        fragmentInner.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.contentAskedUpVotedContainer, fragmentInner);
        fragmentTransaction.addToBackStack(fragmentInner.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    /**
     * Decides the list of origin from container visibility: the upvoted list when its container is
     * visible, the asked list otherwise.
     */
    private String getPage() {
        return upvotedSwipeContainer.getVisibility() == View.VISIBLE ? Vars.UPVOTED_PAGE : Vars.ASKED_PAGE;
    }

}
