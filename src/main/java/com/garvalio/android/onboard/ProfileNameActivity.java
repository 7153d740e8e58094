/*
 * Runs the profile step of onboarding: the user enters a name, may pick a photo that is uploaded
 * at once, and submits. Contact reading starts in onCreate so it runs while the user types. On
 * submit the name, plus pic_flag when a picture exists, is sent unless OnBoard already reports the
 * profile as updated. preDone then waits for the contacts upload before done opens the first
 * onboarding page still to be shown. picUpdated is shared state set by an upload success or by a
 * successful load of the server picture.
 */
package com.garvalio.android.onboard;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.garvalio.android.R;
import com.garvalio.android.activity.AskCompatActivity;
import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.listeners.OnReadContactsListener;
import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.networking.User;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.storage.AWSUpload;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.OnBoard;
import com.garvalio.android.storage.ReadContacts;
import com.garvalio.android.utils.Image;
import com.garvalio.android.utils.RealPathUtil;
import com.garvalio.android.views.AskButton;
import com.garvalio.android.views.AskEditText;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.CircleTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class ProfileNameActivity extends AskCompatActivity {
	AskTextView addPhoto;
	ImageView profileImage;
	AskEditText profileNameField;
	AskButton profileGetStarted;
	/**
	 * Set in onActivityResult just before uploadFile reads it.
	 */
	String currentImagePath = "";
	AWSUpload awsUpload;
	/**
	 * Decides whether pic_flag is sent with the name. It is set by a finished upload and by any
	 * successful load in refreshProfilePicture.
	 */
	boolean picUpdated;
	/**
	 * This and READ_EXTERNAL are request codes matched in onActivityResult and
	 * onRequestPermissionsResult.
	 */
	final int PICK_IMAGE = 212;
	private final int READ_EXTERNAL = 123;
	ReadContacts readContacts;
	OnBoard onBoard;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_name);
		picUpdated = false;
		// The activity is passed in as well as the context, and permission results are later
		// forwarded to this object.
		readContacts = ReadContacts.getInstance(getApplicationContext(), this);
		onBoard = new OnBoard(getApplicationContext());
		awsUpload = new AWSUpload(ProfileNameActivity.this, getApplicationContext(), new ApiInterfaceListener() {
			@Override
			public void onDataObtained(Object data) {
				AskSnackBar.show(findViewById(R.id.rootLayout), getResources().getString(R.string.request_success));
				// After an upload the picture is reloaded from its server URL so the user sees the
				// stored image.
				picUpdated = true;
				refreshProfilePicture();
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
		// A failure to read contacts is only logged; the screen still works.
		try {
			readContacts.read();
		} catch (Exception e) {
			e.printStackTrace();
		}



		profileImage = (ImageView) findViewById(R.id.profileImage);
		addPhoto = (AskTextView) findViewById(R.id.addPhoto);
		addPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePic();
			}
		});
		profileNameField = (AskEditText) findViewById(R.id.profileNameField);
		profileGetStarted = (AskButton) findViewById(R.id.profileGetStarted);

		profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePic();
			}
		});

		profileGetStarted.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Only an empty string is rejected; a name of only spaces is sent as is.
					if (profileNameField.getText().toString().isEmpty()) {
						AskSnackBar.show(findViewById(R.id.rootLayout), getResources().getString(R.string.no_name));
					} else {
						JSONObject payload = new JSONObject();

						payload.put("name", profileNameField.getText().toString());

						// Without a picture the key is left out rather than sent as 0.
						if (picUpdated) {
							payload.put("pic_flag", 1);
						}
						updateData(payload);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		refreshProfilePicture();
	}

	private void changePic() {
		// Runtime permission checks only exist from Android 6 (M); on earlier versions the picker
		// is opened directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(getApplicationContext(),
					Manifest.permission.READ_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				startIntent();
			} else {
				ActivityCompat.requestPermissions(ProfileNameActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL);
			}
		} else {
			startIntent();
		}
	}

	private void refreshProfilePicture() {
		// The image view is shown with its placeholder until Picasso reports success or error.
		addPhoto.setVisibility(View.INVISIBLE);
		profileImage.setVisibility(View.VISIBLE);

		// The URL depends only on the user id, so a new upload is served from the same address.
		String urlPath = Image.getNormalImageS3(new AuthO(getApplicationContext()).getUserId(), getApplicationContext());
		Picasso.with(getApplicationContext())
				.load(urlPath)
				.transform(new CircleTransform())
				.placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.blue_profile_placeholder))
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.networkPolicy(NetworkPolicy.NO_CACHE)
				.into(profileImage, new Callback() {
					@Override
					public void onSuccess() {
						// A picture that already exists on the server also counts as updated, so
						// pic_flag is sent for it.
						picUpdated = true;
						addPhoto.setVisibility(View.INVISIBLE);
						profileImage.setVisibility(View.VISIBLE);
					}

					@Override
					public void onError() {
						// On any load failure the add-photo text is shown again in place of the
						// image.
						addPhoto.setVisibility(View.VISIBLE);
						profileImage.setVisibility(View.INVISIBLE);
					}
				});
	}

	private void startIntent() {
		Intent intent = new Intent();
		// Show only images, no videos or anything else
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Always show the chooser (if there are multiple options available)
		startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), PICK_IMAGE);
	}


	private void uploadFile() {
		// Upload outcome arrives in the AWSUpload listener set up in onCreate.
		awsUpload.uploadMultiPart(currentImagePath);
	}

	private void updateData(JSONObject payload) {
		User user = new User(ProfileNameActivity.this, new ApiInterfaceListener() {
			@Override
			public void onDataObtained(Object data) {
				try {
					UserDao userDao = new UserDao(getApplicationContext());
					// The response is stored through UserDao before OnBoard is told the profile is
					// updated.
					userDao.convertObjectToPojo((JSONObject) data);
					onBoard.profileUpdated();
					preDone();
				} catch (Exception e) {
					e.printStackTrace();
				}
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
		// When OnBoard already reports the profile as updated, no request is sent and the flow
		// goes straight to preDone.
		if(!onBoard.hasProfileUpdated()) {
			user.updateUser(payload);
		}
		else{
			preDone();
		}
	}

	private void preDone(){
		// Waits while a contacts call is running or has not finished. The listener calls done
		// whatever the success value, so a failed upload still moves on.
		if (readContacts.isInWebCall() || !readContacts.webCallDone) {
			AskSnackBar.show(findViewById(R.id.rootLayout), getResources().getString(R.string.setting_up_app));
			readContacts.startListener(new OnReadContactsListener() {
				@Override
				public void contactsUploadCompleted(Boolean success) {
					done();
				}
			});
		}else{
			done();
		}
	}

	private void done(){
		// Same priority chain as the other onboarding screens, starting with the friends-follow
		// page.
		if(onBoard.shouldShowFriendsFollowPage()){
			Intent intent = new Intent(ProfileNameActivity.this, OnBoardFriendsConnected.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}else if(onBoard.shouldShowFeaturedFollowPage()){
			Intent intent = new Intent(ProfileNameActivity.this, OnBoardFollowFeaturedActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else if (onBoard.shouldShowFriendsInvitePage()) {
			Intent intent = new Intent(ProfileNameActivity.this, OnBoardInviteFriendsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(ProfileNameActivity.this, LandingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The picker opens only for this request code when the first result is granted. Every
		// result is still forwarded to readContacts, which handles its own request codes.
		if (requestCode == READ_EXTERNAL && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startIntent();
		}
		readContacts.requestPermissionResponse(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns a different result code and is ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == PICK_IMAGE) {
				try {
					// A null path shows pic_select_failed; an exception while resolving or
					// uploading shows image_upload_failed.
					String realPath = RealPathUtil.getFilePath(getApplicationContext(), data.getData());
					if (realPath != null) {
						currentImagePath = realPath;
						uploadFile();
					} else {
						AskSnackBar.show(findViewById(R.id.rootLayout), getResources().getString(R.string.pic_select_failed));
					}
				} catch (Exception e) {
					e.printStackTrace();
					AskSnackBar.show(findViewById(R.id.rootLayout), getResources().getString(R.string.image_upload_failed));
				}
			}
		}
	}
}
