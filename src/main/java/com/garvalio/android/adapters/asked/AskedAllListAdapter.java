/*
 * Provides one section of a sectioned RecyclerView: a header with an "asked by" title and an
 * options button, followed by one row per ask. It keeps no list of its own. The count and every
 * row come from the AskAllListWrapper instance each time the library asks, so rows reflect the
 * wrapper's contents at bind time. Each row shows the question text, a timestamp with its icon,
 * and the asking user's profile image.
 */
package com.garvalio.android.adapters.asked;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.dialogs.AskAllDialog;
import com.garvalio.android.model.delegates.AlertsQuestionModel;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;
import com.garvalio.android.wrapper.tabs.AskAllListWrapper;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

/**
 * Section listing the asks held by AskAllListWrapper.
 */
public class AskedAllListAdapter
        extends StatelessSection {

    Context context;

    AskAllListWrapper askAllListWrapper;
    ProfileImage profileImage;


    public AskedAllListAdapter(Context context) {
        // The library inflates these two layouts and hands the views to getHeaderViewHolder and
        // getItemViewHolder.
        super(R.layout.layout_asked_all_header,
              R.layout.layout_asked_all_list_item);
        this.context = context;

        // The count and the row data both come from this one instance, so they stay consistent
        // with each other.
        askAllListWrapper = AskAllListWrapper.getInstance(context);
    }

    @Override
    public int getContentItemsTotal() {
        // Read on every call, so the count changes with the wrapper's current contents.
        return askAllListWrapper.getNumberOfAsks();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // The library passes the position within this section, which matches the wrapper's own
        // indexing of asks.
        AlertsQuestionModel alertsQuestionModel = askAllListWrapper.getQuestionAt(position);

        viewHolder.askedListItemQuestion.setText(alertsQuestionModel.getQuestion());

        viewHolder.askedListItemTimeStamp.setText(alertsQuestionModel.getTime());

        // The clock icon is shown only when there is a valid time string; INVISIBLE keeps its
        // space so the question text does not shift.
        if (Valids.isStringvalid(alertsQuestionModel.getTime())) {

            viewHolder.askedListItemTimeStampIcon.setVisibility(View.VISIBLE);

        } else {
            viewHolder.askedListItemTimeStampIcon.setVisibility(View.INVISIBLE);

        }

        // A new ProfileImage is built for each bind on this row's own wrapper layout, so it draws
        // into the row being bound.
        profileImage = new ProfileImage(viewHolder.profileImageRelativeLayoutWrapper);
        profileImage.setTextSize(context.getResources().getDimension(R.dimen.normal_letter));
        profileImage.processUser(alertsQuestionModel.getUser());

    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderHolder viewHolder = (HeaderHolder) holder;

        // toUpperCase without an argument uses the device's default locale.
        viewHolder.headerText.setText(context.getResources()
                                              .getString(R.string.question_all_asked_by).toUpperCase());

        viewHolder.options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor's context must be an Activity, or this cast throws when options
                // is tapped.
                AskAllDialog askAllDialog = new AskAllDialog((Activity) context);
                askAllDialog.createDialog();
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView askedListItemTimeStampIcon;
        AskTextView askedListItemTimeStamp;
        AskTextView askedListItemQuestion;
        RelativeLayout profileImageRelativeLayoutWrapper;

        public ViewHolder(View view) {
            super(view);
            askedListItemTimeStampIcon = view.findViewById(R.id.askedListItemTimeStampIcon);
            askedListItemTimeStamp = view.findViewById(R.id.askedListItemTimeStamp);
            askedListItemQuestion = view.findViewById(R.id.askedListItemQuestion);
            profileImageRelativeLayoutWrapper = view.findViewById(R.id.profileImageRelativeLayoutWrapper);
        }
    }

    /**
     * Holds the header's title and the options control that opens the dialog.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {

        AskTextView headerText;
        AskTextView options;

        public HeaderHolder(View view) {
            super(view);
            headerText = view.findViewById(R.id.headerText);
            options = view.findViewById(R.id.options);
        }
    }
}
