/*
 * Runs the last onboarding step. It shows the invite page's texts and a list of suggested
 * invitees, both read from OnBoard as JSON strings, and offers an invite button or a skip link.
 * Skipping, and a successful invite request, both end in done, which marks the invite page hidden
 * and opens the landing screen.
 */
package com.garvalio.android.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.garvalio.android.R;
import com.garvalio.android.activity.AskCompatActivity;
import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.networking.InviteContacts;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.storage.OnBoard;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.views.AskButton;
import com.garvalio.android.views.AskTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnBoardInviteFriendsActivity extends AskCompatActivity {
	OnBoard onBoard;
	AskTextView inviteFriendsAccesoryText;
	AskButton inviteContacts;
	AskTextView inviteSkip;
	LinearLayout inviteesListLayout;
	ScrollView inviteesListLayoutScroll;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		inviteContacts = (AskButton) findViewById(R.id.inviteContacts);
		inviteesListLayoutScroll = (ScrollView) findViewById(R.id.inviteesListLayoutScroll);
		inviteSkip = (AskTextView) findViewById(R.id.inviteSkip);
		inviteFriendsAccesoryText = (AskTextView) findViewById(R.id.inviteFriendsAccesoryText);
		inviteesListLayout = (LinearLayout) findViewById(R.id.inviteesListLayout);
		onBoard = new OnBoard(getApplicationContext());

		inviteSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});

		// inviteContactsClick is a field initializer, so it is already assigned by the time
		// onCreate runs.
		inviteContacts.setOnClickListener(inviteContactsClick);

		updateUI();
	}

	private void updateUI() {
		try {
			// The texts and the list are parsed in separate try blocks, so a bad text object does
			// not stop the list from being built, or the reverse.
			JSONObject invitePageData = new JSONObject(onBoard.invitePageText());
			// getString throws when a key is missing. A missing "support_text" therefore also
			// leaves the button text unset, because the next line is skipped.
			inviteFriendsAccesoryText.setText(Valids.fixInValidWithEmpty(invitePageData.getString("support_text")));
			inviteContacts.setText(invitePageData.getString("button_text"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Clearing first means a repeat call to updateUI rebuilds the list instead of
			// appending duplicate rows.
			inviteesListLayout.removeAllViews();
			JSONArray inviteesList = new JSONArray(onBoard.invitePageData());
			// An empty array hides the whole scroll area instead of showing an empty box.
			if (inviteesList.length() <= 0) {
				inviteesListLayoutScroll.setVisibility(View.GONE);
			} else {
				inviteesListLayoutScroll.setVisibility(View.VISIBLE);
				for (int i = 0; i < inviteesList.length(); i++) {
					// Each entry must have "name" and "tag". A missing key throws and stops the
					// loop, keeping only the rows added before it.
					JSONObject user = inviteesList.getJSONObject(i);
					RelativeLayout inviteeLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_invite_friends_item, null);
					AskTextView userName = (AskTextView) inviteeLayout.findViewById(R.id.userName);
					userName.setText(user.getString("name"));
					AskTextView supportText = (AskTextView) inviteeLayout.findViewById(R.id.supportText);
					supportText.setText(user.getString("tag"));
					inviteesListLayout.addView(inviteeLayout);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The landing screen opens only when the invite request reports data; other outcomes keep the
	 * user here.
	 */
	View.OnClickListener inviteContactsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InviteContacts inviteContacts = new InviteContacts(OnBoardInviteFriendsActivity.this, new ApiInterfaceListener() {
				@Override
				public void onDataObtained(Object data) {
					done();
				}

				@Override
				public void onErrorObtained(int failureCode, String data) {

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
			inviteContacts.invite();
		}
	};

	private void done() {
		// Marks the page hidden before leaving, so both the skip and the invite path record it.
		onBoard.hideFriendsInvitePage();
		Intent intent = new Intent(OnBoardInviteFriendsActivity.this, LandingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
