/*
 * Shows the hot questions in a pull-to-refresh RecyclerView. Pages of up to 30 rows are loaded
 * through Hot, added to the HotListWrapper and drawn by HotListAdapter. Reaching the end of the
 * list asks for the next page, while the page counter and isLoading stop duplicate scroll requests
 * and end paging at an empty page. Row clicks fetch the full question and push
 * QuestionViewFragment onto the back stack, and the ask-along and upvote clicks send select or
 * deselect events. After a successful event, or on any back stack change, updateRow uses the
 * wrapper's change flag and selected position to refetch and redraw that single row.
 */
package com.garvalio.android.fragments.landing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.adapters.HotListAdapter;
import com.garvalio.android.adapters.listeners.OnHotListClickListener;
import com.garvalio.android.fragments.QuestionViewFragment;
import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.model.delegates.HotAnswer;
import com.garvalio.android.model.delegates.QuestionHot;
import com.garvalio.android.networking.AnswerEvent;
import com.garvalio.android.networking.Hot;
import com.garvalio.android.networking.QnA;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.SuccessFailListener;
import com.garvalio.android.networking.wrappers.AnswerEventWrappers;
import com.garvalio.android.storage.QAVars;
import com.garvalio.android.utils.DividerItemDecoration;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.utils.Vars;
import com.garvalio.android.views.OnPrivacyToggleListener;
import com.garvalio.android.views.PrivacyToggle;
import com.garvalio.android.views.WaitView;
import com.garvalio.android.wrapper.tabs.HotListWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the adapter's click listener, so each row tap, ask-along tap and upvote tap arrives at
 * the matching method here with the row's position.
 */
public class HotFragment extends Fragment implements OnHotListClickListener {

    /**
     * The views below are looked up in onActivityCreated, because getView is only available after
     * onCreateView has run.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    RecyclerView hotListView;

    RelativeLayout privacyIconLayout;

    /**
     * Holds the rows shown by the adapter, plus the selected position and change flag that link
     * the click handlers to updateRow.
     */
    HotListWrapper hotListWrapper;
    QAVars qaVars;

    protected WaitView waitView;

    HotListAdapter hotListAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    // Pagination related variables
    int page = 1;
    int PAGE_SIZE = 30;
    /**
     * Set while a page request is on its way, so repeated onScrolled calls at the list end do not
     * send the same page again.
     */
    boolean isLoading = false;
    /**
     * Kept in a field so onDestroyView can pass the same instance to PrivacyToggle.removeListener.
     */
    OnPrivacyToggleListener onPrivacyToggleListener;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_hot, container, false);
    }

    /**
     * Refetches only the question at the selected position, and only when the change flag is set.
     * The flag is cleared before the request, so repeated back stack events do not refetch. The
     * reply goes to onHotUpdatedReceived, which writes into the position selected when it was sent.
     */
    private void updateRow() {
        if (hotListWrapper != null && hotListWrapper.getChangeMade()) {
            hotListWrapper.setChangeMade(false);
            int position = hotListWrapper.getSelectedPosition();
            // The position is bound into the reply listener now, so a later change of the selected
            // position cannot send this reply to another row.
            Hot hot = new Hot(getActivity(), onHotUpdatedReceived(position));
            try {
                // No dialog here; callers that need one have already started waitView, which the
                // reply listener stops.
                hot.withWaitDialog = false;
                hot.getUpdatedList(new JSONObject(hotListWrapper.getQuestionAt(position).getQuestionJson()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Kept in a field so onDestroyView can remove the same instance it added.
     */
    FragmentManager.OnBackStackChangedListener onBackStackChanged = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            updateRow();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the add in onActivityCreated; without it a destroyed view would still get
        // back stack callbacks and run updateRow.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(onBackStackChanged);
        // The listener added in onActivityCreated redraws this view's icon; it goes with the view.
        PrivacyToggle.removeListener(onPrivacyToggleListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fires on every back stack change, including the return from QuestionViewFragment. The
        // change flag in updateRow decides whether a refetch happens. Removed in onDestroyView.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(onBackStackChanged);

        waitView = new WaitView(getActivity());
        // Initializing view elements
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        hotListView = (RecyclerView) getView().findViewById(R.id.hotListView);
        privacyIconLayout = (RelativeLayout) getView().findViewById(R.id.privacyIconLayout);
        // Draws the icon for the current privacy mode before any toggle happens.
        PrivacyToggle.refreshPrivacy(privacyIconLayout);
        privacyIconLayout.setOnClickListener(privacyClick);

        // Initializing list wrapper
        hotListWrapper = HotListWrapper.getInstance(getContext());

        qaVars = QAVars.getInstance();

        // Setting refresh listener
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the reply clear the old rows before adding new ones, and
                // makes getHotLists drop any later page still on its way. getHotLists does not
                // check isLoading, so a refresh is sent even while a scroll request is pending.
                page = 1;
                getHotLists(false);
            }
        });

        hotListAdapter = new HotListAdapter(getActivity());
        //Pagination Stuff
        page = 1;
        isLoading = false;
        mLayoutManager = new LinearLayoutManager(getActivity());
        hotListView.setLayoutManager(mLayoutManager);
        //Add Item Decoration
        hotListView.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        PrivacyToggle.addListener(onPrivacyToggleListener = new OnPrivacyToggleListener() {
            @Override
            public void onToggle() {
                // Redraws the icon whenever PrivacyToggle reports a toggle, including toggles made
                // outside this fragment.
                PrivacyToggle.refreshPrivacy(privacyIconLayout);
            }
        });

        //default animation for adding a view . moving out ,sorting on recycler view
        hotListView.setItemAnimator(new DefaultItemAnimator());
        // Set adapter
        hotListView.setAdapter(hotListAdapter);
        // False because rows vary with their answers, so the list may need to remeasure when its
        // content changes.
        hotListView.setHasFixedSize(false);

        // Implement click listener
        hotListAdapter.setOnHotListClickListener(this);

        // Scroll listener
        hotListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // True once the last item is on screen; for example first visible 25, visible
                // count 5 and total 30 gives 30 >= 30.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                    // firstVisibleItemPosition is -1 when nothing is laid out. The count check
                    // only asks for the next page when every earlier page came back full. For
                    // example, with page 2 and 30 rows, 30 >= 30 passes, but with page 2 and 12
                    // rows, 12 < 30 does not.
                    if (firstVisibleItemPosition >= 0 && totalItemCount >= ((page - 1) * PAGE_SIZE)) {
                        if (!isLoading) {
                            isLoading = true;
                            getHotLists(false);
                        }
                    }
                }
            }
        });
        // First load, the only call that asks for the wait dialog.
        getHotLists(true);
    }

    /**
     * Fetches one question by id with the privacy mode and hot page marker, then opens it in
     * QuestionViewFragment.
     */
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
            JSONObject qnaData = new JSONObject();
            qnaData.put("page", Vars.HOT_PAGE);
            qnaData.put("privacy", qaVars.getPrivacyMode());

            // The cast needs LandingActivity as host. The wait dialog is shown only when tab 1 is
            // the current tab, so a load started while another tab is shown stays silent.
            if (((LandingActivity) getActivity()).currentTabPosition == 1) {
                qnA.withWaitDialog = true;
            } else {
                qnA.withWaitDialog = false;
            }
            qnA.getQnA(qnaData, qId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the shared QA state so the question view shows a back button and treats the hot page as
     * its source. It then passes the raw question JSON as the fragment's template argument.
     */
    private void addQaToPojoAndDisplayTemplate(JSONObject jsonObject) throws Exception {
        qaVars.setShowBackButton(true);
        qaVars.setNextFunctionality(QAVars.HOT_PAGE);
        qaVars.setPage(Vars.HOT_PAGE);

        setFragment(new QuestionViewFragment(), jsonObject.toString());
    }

    /**
     * Replaces whatever is in contentHotContainer and records the step on the back stack under the
     * fragment's class name. Popping it back fires onBackStackChanged and so updateRow.
     */
    protected void setFragment(Fragment fragment, String data) {
        FragmentManager fragmentManager = getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString(QAVars.TEMPLATE, data);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.contentHotContainer, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    /**
     * page is the next page to request; -1 means the server returned an empty page and paging has
     * ended. Every outcome, success or failure, clears isLoading and stops the refresh spinner,
     * except a page dropped because a refresh started over while it was on its way.
     */
    private void getHotLists(Boolean withWaitDialog) {
        // The page is captured when the request is made, so the reply can tell whether a refresh
        // reset page in the meantime.
        final int requestedPage = page;
        Hot hotList = new Hot(getActivity(), new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                // A page asked for before a pull to refresh started the paging over is dropped;
                // the refresh's own reply fills the list.
                if (requestedPage != page) {
                    return;
                }
                try {
                    JSONArray hotLists = (JSONArray) data;
                    if (hotLists.length() <= 0) {
                        // An empty page stops further paging until a refresh sets page back to 1.
                        // An empty page 1 means nothing is hot any more, so the old rows go too.
                        if (page == 1) {
                            hotListWrapper.clear();
                        }
                        page = -1;
                    } else {
                        if (page == 1) {
                            hotListWrapper.clear();
                        }
                        page++;
                    }
                    // Also runs for an empty page, after the clear above, so an empty first page
                    // leaves the list empty.
                    hotListWrapper.convertJSONtoQuestions(hotLists);
                    hotListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isLoading = false;
                }
                // Runs after the finally block, so the spinner stops even when parsing fails.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNetworkNotFound() {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void requestWasCancelled() {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void poorNetworkOrNotFound() {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Once paging has ended, scrolling only stops the spinner and no request is sent. A pull
        // to refresh sets page back to 1 first, so it always gets here with a real page.
        if (page != -1) {
            // Same tab check as in getAndDisplayQuestion: the dialog is only allowed while tab 1
            // is the current tab.
            if (((LandingActivity) getActivity()).currentTabPosition == 1) {
                hotList.withWaitDialog = withWaitDialog;
            } else {
                hotList.withWaitDialog = false;
            }
            // Set before the request, so the scroll events of the first layout cannot ask for
            // the same page again while it is on its way.
            isLoading = true;
            hotList.getList(page);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onGarvaLioClicked(int position) {
        // getPlusAsked of 1 means the user already asked along, so the tap sends a deselect; any
        // other value sends a select.
        final QuestionHot question = hotListWrapper.getQuestionAt(position);
        if (question.getPlusAsked() == 1) {
            try {
                JSONObject payLoad = new JSONObject();
                payLoad.put("question_id", question.getId());
                payLoad.put("page", Vars.HOT_PAGE);
                // Set before the request, because the success callback refetches whatever row is
                // selected when it runs.
                hotListWrapper.setSelectedPosition(position);
                AnswerEventWrappers answerEventWrappers = new AnswerEventWrappers(getActivity(), plusAskedClick, null);
                payLoad.put("type", Vars.QUES_DESELECT);
                // Position -1 is passed because a question deselect has no answer index.
                answerEventWrappers.makeDeSelectEventCallWith(payLoad, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject payLoad = new JSONObject();
                hotListWrapper.setSelectedPosition(position);
                AnswerEvent answerEvent = new AnswerEvent(getActivity(), new ApiInterfaceListener() {
                    @Override
                    public void onDataObtained(Object data) {
                        hotListWrapper.setChangeMade(true);
                        updateRow();
                    }

                    @Override
                    public void onErrorObtained(int statusCode, String data) {
                        waitView.stopWait();
                    }

                    @Override
                    public void onNetworkNotFound() {
                        waitView.stopWait();
                    }

                    @Override
                    public void requestWasCancelled() {
                        waitView.stopWait();
                    }

                    @Override
                    public void poorNetworkOrNotFound() {
                        waitView.stopWait();
                    }
                });
                payLoad.put("privacy_mode", qaVars.getPrivacyMode());
                // The ask-along select is sent as a select event whose answer id is the fixed
                // HOT_ASK_SELECT marker instead of a real answer id.
                payLoad.put("optionOrAnsId", Vars.HOT_ASK_SELECT);
                answerEvent.withWaitDialog = false;
                // The wait started here is stopped by the failure callbacks below or, after
                // success, by the reply to updateRow's refetch.
                waitView.startWait(getResources().getString(R.string.waiting));
                answerEvent.updateHotSelectEvent(payLoad, question.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Passes the icon layout to PrivacyToggle, which switches the mode; the icon is redrawn by the
     * toggle listener or by the call itself.
     */
    private void toogleMode() {
        PrivacyToggle.togglePrivacy(privacyIconLayout);
    }

    @Override
    public void onUpVoteClicked(int questionPosition, int upVotePosition) {
        // Both indexes are checked against current sizes, since the list may have been reloaded or
        // changed between drawing the row and the tap.
        if (Valids.isValidPosition(questionPosition, hotListWrapper.getNumberOfItems())) {
            QuestionHot question = hotListWrapper.getQuestionAt(questionPosition);
            if (Valids.isValidPosition(upVotePosition, question.getHotAnswers().size())) {
                HotAnswer hotAnswer = question.getHotAnswers().get(upVotePosition);
                try {
                    JSONObject payLoad = new JSONObject();
                    payLoad.put("question_id", question.getId());
                    payLoad.put("page", Vars.HOT_PAGE);
                    hotListWrapper.setSelectedPosition(questionPosition);
                    // An answer not yet upvoted, getUpvoted of 0, gets a select event carrying its
                    // answer id. An already upvoted answer gets a deselect carrying its index in
                    // the question's hot answers.
                    if (hotAnswer.getUpvoted() == 0) {
                        AnswerEvent answerEvent = new AnswerEvent(getActivity(), new ApiInterfaceListener() {
                            @Override
                            public void onDataObtained(Object data) {
                                hotListWrapper.setChangeMade(true);
                                updateRow();
                            }

                            @Override
                            public void onErrorObtained(int statusCode, String data) {
                                waitView.stopWait();
                            }

                            @Override
                            public void onNetworkNotFound() {
                                waitView.stopWait();
                            }

                            @Override
                            public void requestWasCancelled() {
                                waitView.stopWait();
                            }

                            @Override
                            public void poorNetworkOrNotFound() {
                                waitView.stopWait();
                            }
                        });
                        answerEvent.withWaitDialog = false;
                        payLoad.put("privacy_mode", qaVars.getPrivacyMode());
                        payLoad.put("optionOrAnsId", hotAnswer.getId());
                        waitView.startWait(getResources().getString(R.string.waiting));
                        answerEvent.updateHotSelectEvent(payLoad, question.getId());
                    } else {
                        AnswerEventWrappers answerEventWrappers = new AnswerEventWrappers(getActivity(), upVotedClick, null);
                        payLoad.put("type", Vars.ANS_DESELECT);
                        answerEventWrappers.makeDeSelectEventCallWith(payLoad, upVotePosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRowClicked(int position) {
        // Stored so that, on return from the question view, updateRow refetches this row if the
        // change flag was set meanwhile.
        hotListWrapper.setSelectedPosition(position);
        getAndDisplayQuestion(hotListWrapper.getQuestionAt(position).getId());
    }

    /**
     * Bound to the privacy icon layout in onActivityCreated.
     */
    View.OnClickListener privacyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toogleMode();
        }
    };

    /**
     * Overwrites the question at the given position with the refreshed data and redraws only that
     * row.
     */
    ApiInterfaceListener onHotUpdatedReceived(final int position) {
        return new ApiInterfaceListener() {


        @Override
        public void onDataObtained(Object data) {
            try {
                // Replaces the stored question at that position with the reply object and redraws
                // only that row, which keeps the scroll place and skips a full reload.
                hotListWrapper.updateJSONToQuestion(position, (JSONObject) data);
                hotListAdapter.notifyItemChanged(position);
                waitView.stopWait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onErrorObtained(int statusCode, String data) {
            waitView.stopWait();
        }

        @Override
        public void onNetworkNotFound() {
            waitView.stopWait();
        }

        @Override
        public void requestWasCancelled() {
            waitView.stopWait();
        }

        @Override
        public void poorNetworkOrNotFound() {
            waitView.stopWait();
        }
        };
    }

    /**
     * Used for ask-along deselects; on success it marks the selected row changed and refetches it.
     * Failure leaves the row as it is.
     */
    public SuccessFailListener plusAskedClick = new SuccessFailListener() {

        @Override
        public void success(int position) {
            hotListWrapper.setChangeMade(true);
            updateRow();
        }

        @Override
        public void failed(int position) {

        }

    };

     /**
      * Same flow as plusAskedClick but for answer deselects. The position from the callback is not
      * used, because updateRow reads the selected question position from the wrapper.
      */
     SuccessFailListener upVotedClick=new SuccessFailListener() {
         @Override
         public void success(int position) {
             hotListWrapper.setChangeMade(true);
             updateRow();
         }

         @Override
         public void failed(int position) {

         }
     };

}
