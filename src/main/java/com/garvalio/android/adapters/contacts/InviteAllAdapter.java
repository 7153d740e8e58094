/*
 * Adapts the full contact list from ContactsListWrapper.getAllContactsInstance into a flat
 * RecyclerView with one row per InviteModel. It reuses the invite list item layout, always showing
 * the contact part and hiding the other two parts. Pressing a row's invite button opens an sms:
 * URI for that contact's number with a prefilled body, looking the contact up by the position
 * stored on the button.
 */
package com.garvalio.android.adapters.contacts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.model.contacts.InviteModel;
import com.garvalio.android.views.AskButton;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.wrapper.tabs.ContactsListWrapper;

public class InviteAllAdapter extends RecyclerView.Adapter<InviteAllAdapter.ViewHolder> {

    ContactsListWrapper contactsListWrapper;
    Activity activity;

    public InviteAllAdapter(Activity activity){
        contactsListWrapper = ContactsListWrapper.getAllContactsInstance(activity);
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(InviteAllAdapter.ViewHolder invite, final int position) {
        invite.itemView.setTag(position);
        // The shared layout has three parts; only the contact part is used in this list, so the
        // other two are hidden on each bind.
        invite.topLayout.setVisibility(View.VISIBLE);
        invite.bottomLayout.setVisibility(View.GONE);
        invite.customInviteLayout.setVisibility(View.GONE);

        InviteModel inviteModel = contactsListWrapper.getInviteModels().get(position);
        invite.contactsName.setText(inviteModel.getContactName());
        invite.contactsFooter.setText(inviteModel.getTag());
        // Stored on the button so the click listener can find the matching contact when pressed.
        invite.contactsInviteIcon.setTag(position);

        invite.contactsInviteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is read at click time from the model at the button's tagged
                // position and placed after the sms: scheme.
                Intent intentSMS = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" +
                        contactsListWrapper.getInviteModels().get(Integer.parseInt(v.getTag().toString())).getPhoneNumber()));
                // Prefills the message text via the sms_body extra.
                intentSMS.putExtra("sms_body", "Check out this awesome app --> http://invite-app.example");
                activity.startActivity(intentSMS);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // One view type per position, so holders are only reused for the same position;
        // onCreateViewHolder inflates the same layout regardless.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null wrapper gives an empty list.
        return (contactsListWrapper != null)?contactsListWrapper.getInviteModels().size():0;
    }

    @Override
    public InviteAllAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_contacts_invite_list_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        AskTextView contactsName, contactsFooter;
        AskButton contactsInviteIcon;
        RelativeLayout bottomLayout, topLayout, customInviteLayout;

        public ViewHolder(View view) {
            super(view);

            contactsName = (AskTextView) view.findViewById(R.id.contactsName);
            contactsFooter = (AskTextView) view.findViewById(R.id.contactsFooter);
            contactsInviteIcon = (AskButton) view.findViewById(R.id.contactsInviteIcon);
            bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);
            topLayout = (RelativeLayout) view.findViewById(R.id.topLayout);
            customInviteLayout = (RelativeLayout) view.findViewById(R.id.customInviteLayout);
        }
    }
}
