package com.garvalio.android;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garvalio.android.activity.AskCompatActivity;
import com.garvalio.android.fragments.landing.MyProfileFragment;

/**
 * The signed-in user's profile outside the landing tabs, shown when one opens one's own profile.
 */
public class MyProfileActivity extends AskCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        setTitle(getResources().getString(R.string.profile_title));
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.rootLayout, new MyProfileFragment())
                    .commit();
        }
    }

    @Override
    public void onBackIconPressed() {
        finish();
    }
}
