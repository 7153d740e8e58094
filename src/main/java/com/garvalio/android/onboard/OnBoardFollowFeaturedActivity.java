/*
 * Runs the onboarding step where the user either follows featured users through a network request
 * or skips. Both paths end in nextScreen, which marks this step hidden in OnBoard and then opens
 * either the invite-friends screen or the landing screen. The follow path moves on only after the
 * request reports data.
 */
package com.garvalio.android.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.garvalio.android.R;
import com.garvalio.android.activity.AskCompatActivity;
import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.networking.FeaturedFollow;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.storage.OnBoard;
import com.garvalio.android.views.AskButton;
import com.garvalio.android.views.AskTextView;

public class OnBoardFollowFeaturedActivity extends AskCompatActivity {
	OnBoard onBoard;
	AskButton followFeaturedUsers;

	AskTextView followSkip;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onboard_follow_featured);
		onBoard = new OnBoard(getApplicationContext());

		followFeaturedUsers = (AskButton) findViewById(R.id.followFeaturedUsers);
		followSkip = (AskTextView) findViewById(R.id.followSkip);

		followSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextScreen();
			}
		});
		followFeaturedUsers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only onDataObtained moves the user on; every other outcome of the request leaves
				// this screen open so the user can tap again or skip.
				FeaturedFollow featuredFollow = new FeaturedFollow(OnBoardFollowFeaturedActivity.this, new ApiInterfaceListener() {
					@Override
					public void onDataObtained(Object data) {
						nextScreen();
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
				featuredFollow.follow();
			}
		});
	}

	private void nextScreen() {
		// The page is marked hidden before the branch is chosen, so it is recorded as seen
		// whichever screen comes next.
		onBoard.hideFeaturedFollowPage();
		if (onBoard.shouldShowFriendsInvitePage()) {
			Intent intent = new Intent(OnBoardFollowFeaturedActivity.this, OnBoardInviteFriendsActivity.class);
			// finish() closes this screen once the next one is started, so it is not left behind
			// in the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(OnBoardFollowFeaturedActivity.this, LandingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}
}
