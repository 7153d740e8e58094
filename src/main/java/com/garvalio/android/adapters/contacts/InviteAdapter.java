/*
 * Renders the invite section of a sectioned RecyclerView from the shared ContactsListWrapper: a
 * header, one row per InviteModel, and a trailing row whose button opens InviteContactsActivity.
 * Every row uses one layout with three inner layouts, and binding picks which is visible by
 * comparing the position with the invite count. The per-contact invite button opens an sms: URI
 * for that contact's number with a prefilled message body. The header collapses when there are no
 * invite models, while the trailing row still shows.
 */
package com.garvalio.android.adapters.contacts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvalio.android.InviteContactsActivity;
import com.garvalio.android.R;
import com.garvalio.android.model.contacts.InviteModel;
import com.garvalio.android.views.AskButton;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.wrapper.tabs.ContactsListWrapper;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

public class InviteAdapter extends StatelessSection {

    Activity activity;
    ContactsListWrapper contactsListWrapper;

    public InviteAdapter(Activity activity){
        super(R.layout.layout_contacts_header, R.layout.layout_contacts_invite_list_item);
        this.activity = activity;
        // Shared wrapper; its invite list drives the count, the binding and the header visibility.
        contactsListWrapper = ContactsListWrapper.getInstance(activity);
    }

    @Override
    public int getContentItemsTotal() {
        // Always one more than the invite count for the trailing row. Example: 3 contacts gives 4
        // items with index 3 as the trailing row; 0 contacts still gives 1.
        return contactsListWrapper.getInviteModels().size() + 1;
    }

    @Override
    public ViewHolder getItemViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder invite  = (ViewHolder) holder;

        // The index equal to the invite count is the trailing row: only bottomLayout is shown.
        if(position == contactsListWrapper.getInviteModels().size()){
            invite.topLayout.setVisibility(View.GONE);
            invite.bottomLayout.setVisibility(View.VISIBLE);
            invite.customInviteLayout.setVisibility(View.GONE);

            // Opens the screen for inviting from the full contact list.
            invite.allContactsInviteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, InviteContactsActivity.class));
                }
            });

        } else if(position == contactsListWrapper.getInviteModels().size() + 1) {
            invite.topLayout.setVisibility(View.GONE);
            invite.bottomLayout.setVisibility(View.GONE);
            invite.customInviteLayout.setVisibility(View.VISIBLE);

            invite.allContactsInviteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, InviteContactsActivity.class));
                }
            });
        } else {
            // Contact rows show topLayout only; the other two are hidden because the holder may
            // have last shown a trailing row.
            invite.topLayout.setVisibility(View.VISIBLE);
            invite.bottomLayout.setVisibility(View.GONE);
            invite.customInviteLayout.setVisibility(View.GONE);

            // Position is below the invite count here, so get stays in range.
            InviteModel inviteModel = contactsListWrapper.getInviteModels().get(position);
            invite.contactsName.setText(inviteModel.getContactName());
            invite.contactsFooter.setText(inviteModel.getTag());
            // The position is kept on the button so the click listener can look up the phone
            // number when the button is pressed.
            invite.contactsInviteIcon.setTag(position);

            invite.contactsInviteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                       // ACTION_VIEW on an sms: URI lets a messaging app handle it; the number is
                       // read from the model at click time via the button's tag.
                       Intent intentSMS = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" +
                            contactsListWrapper.getInviteModels().get(Integer.parseInt(v.getTag().toString())).getPhoneNumber()));
                    // The sms_body extra prefills the message text.
                    intentSMS.putExtra("sms_body", "Check out this awesome app --> http://invite-app.example");
                    activity.startActivity(intentSMS);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderHolder header = (HeaderHolder) holder;
        header.headerText.setText(activity.getResources().getString(R.string.invite_title));

        // With no invite models the header layout is collapsed with GONE; the trailing row still
        // appears because the count is never below 1.
        if(contactsListWrapper.getInviteModels().size() <= 0){
            header.headerLayout.setVisibility(View.GONE);
        } else {
            header.headerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds all three inner layouts so onBindItemViewHolder can switch between contact and
     * trailing rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        AskTextView contactsName, contactsFooter;
        AskButton contactsInviteIcon, allContactsInviteIcon;
        RelativeLayout bottomLayout, customInviteLayout, topLayout;

        public ViewHolder(View view) {
            super(view);

            contactsName = (AskTextView) view.findViewById(R.id.contactsName);
            contactsFooter = (AskTextView) view.findViewById(R.id.contactsFooter);
            contactsInviteIcon = (AskButton) view.findViewById(R.id.contactsInviteIcon);
            allContactsInviteIcon = (AskButton) view.findViewById(R.id.allContactsInviteIcon);
            bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);
            customInviteLayout = (RelativeLayout) view.findViewById(R.id.customInviteLayout);
            topLayout = (RelativeLayout) view.findViewById(R.id.topLayout);

        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        AskTextView headerText;
        RelativeLayout headerLayout;
        public HeaderHolder(View view){
            super(view);
            headerLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);
            headerText = (AskTextView) view.findViewById(R.id.headerText);
        }
    }
}
