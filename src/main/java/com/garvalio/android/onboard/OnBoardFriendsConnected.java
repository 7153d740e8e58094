/*
 * Shows the friends already connected on the service, read from OnBoard as a JSON array string and
 * laid out four to a row, then moves on when the user taps "got it". fillData builds the grid once
 * in onCreate. The click handler marks the friends-follow page hidden and opens the first page
 * OnBoard still wants shown: featured follow first, then invite, otherwise landing.
 */
package com.garvalio.android.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.activity.AskCompatActivity;
import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.model.delegates.MinimalUser;
import com.garvalio.android.storage.OnBoard;
import com.garvalio.android.views.AskButton;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnBoardFriendsConnected extends AskCompatActivity {
	AskTextView friendsSubTitle;
	AskButton friendsGotIt;
	OnBoard onBoard;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_connected);
		onBoard = new OnBoard(getApplicationContext());
		friendsSubTitle = (AskTextView) findViewById(R.id.friendsSubTitle);
		friendsGotIt = (AskButton) findViewById(R.id.friendsGotIt);


		// fillData writes into friendsSubTitle, so it must run after the view lookups above.
		fillData();


		friendsGotIt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBoard.hideFriendsFollowPage();
				// The order of these checks sets the priority of the remaining onboarding pages;
				// reordering them changes which page a user sees first.
				if (onBoard.shouldShowFeaturedFollowPage()) {
					Intent intent = new Intent(OnBoardFriendsConnected.this, OnBoardFollowFeaturedActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				} else if (onBoard.shouldShowFriendsInvitePage()) {
					Intent intent = new Intent(OnBoardFriendsConnected.this, OnBoardInviteFriendsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(OnBoardFriendsConnected.this, LandingActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	private void fillData() {
		// Each inflated row holds four slots, a to d. For example, with 6 friends, i = 0..3 fill
		// slots a to d of the first row, i = 4 inflates a second row and fills slot a, and i = 5
		// fills slot b, so c and d of that row stay hidden.
		final int totalCountOfImagesInSingleRow = 4;
		friendsSubTitle.setText(getResources().getString(R.string.onboard_subtitle));
		try {
			LinearLayout userListLayout = (LinearLayout) findViewById(R.id.userListLayout);
			// If the stored string is not a valid JSON array, this throws and the catch below
			// leaves the list empty; a failure partway through keeps the rows already added.
			JSONArray friendsList = new JSONArray(onBoard.friendsUserData());
			// Starts as null but is always replaced at i = 0, because 0 % 4 == 0, before any later
			// branch reads it.
			RelativeLayout rowLayout = null;
			JSONObject user;
			for (int i = 0; i < friendsList.length(); i++) {
				user = friendsList.getJSONObject(i);
				// The remainder picks the slot within the current row: 0 starts a new row, 1 to 3
				// fill the next slot of it.
				int mod = i % totalCountOfImagesInSingleRow;
				if (mod == 0) {
					// Inflated without a parent and attached to userListLayout a few lines below.
					rowLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_friends_connected_item, null);
					ProfileImage profileImage = new ProfileImage(rowLayout.findViewById(R.id.aProfileLayout));
					MinimalUser minimalUser = new UserDao(getApplicationContext()).convertMinimalObjectToPojo(user);
					profileImage.setTextSize(getResources().getDimension(R.dimen.big_letter));
					profileImage.processUser(minimalUser);
					AskTextView userName = (AskTextView) rowLayout.findViewById(R.id.aName);
					userName.setText(minimalUser.getName());
					userListLayout.addView(rowLayout);
					LinearLayout aLayout = (LinearLayout) rowLayout.findViewById(R.id.aLayout);
					// Slots b, c and d are hidden when a row is created so a short last row shows
					// only filled slots; the branches below make each one visible again as it is
					// filled.
					aLayout.setVisibility(View.VISIBLE);
					LinearLayout bLayout = (LinearLayout) rowLayout.findViewById(R.id.bLayout);
					bLayout.setVisibility(View.GONE);
					LinearLayout cLayout = (LinearLayout) rowLayout.findViewById(R.id.cLayout);
					cLayout.setVisibility(View.GONE);
					LinearLayout dLayout = (LinearLayout) rowLayout.findViewById(R.id.dLayout);
					dLayout.setVisibility(View.GONE);
				} else if (mod == 1) {
					ProfileImage profileImage = new ProfileImage(rowLayout.findViewById(R.id.bProfileLayout));
					MinimalUser minimalUser = new UserDao(getApplicationContext()).convertMinimalObjectToPojo(user);
					profileImage.setTextSize(getResources().getDimension(R.dimen.big_letter));
					profileImage.processUser(minimalUser);
					AskTextView userName = (AskTextView) rowLayout.findViewById(R.id.bName);
					userName.setText(minimalUser.getName());
					LinearLayout bLayout = (LinearLayout) rowLayout.findViewById(R.id.bLayout);
					bLayout.setVisibility(View.VISIBLE);
				} else if (mod == 2) {
					ProfileImage profileImage = new ProfileImage(rowLayout.findViewById(R.id.cProfileLayout));
					MinimalUser minimalUser = new UserDao(getApplicationContext()).convertMinimalObjectToPojo(user);
					profileImage.setTextSize(getResources().getDimension(R.dimen.big_letter));
					profileImage.processUser(minimalUser);
					AskTextView userName = (AskTextView) rowLayout.findViewById(R.id.cName);
					userName.setText(minimalUser.getName());
					LinearLayout cLayout = (LinearLayout) rowLayout.findViewById(R.id.cLayout);
					cLayout.setVisibility(View.VISIBLE);
				} else if (mod == 3) {
					ProfileImage profileImage = new ProfileImage(rowLayout.findViewById(R.id.dProfileLayout));
					MinimalUser minimalUser = new UserDao(getApplicationContext()).convertMinimalObjectToPojo(user);
					profileImage.setTextSize(getResources().getDimension(R.dimen.big_letter));
					profileImage.processUser(minimalUser);
					AskTextView userName = (AskTextView) rowLayout.findViewById(R.id.dName);
					userName.setText(minimalUser.getName());
					LinearLayout dLayout = (LinearLayout) rowLayout.findViewById(R.id.dLayout);
					dLayout.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
