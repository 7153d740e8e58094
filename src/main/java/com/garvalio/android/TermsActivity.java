package com.garvalio.android;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garvalio.android.activity.AskCompatActivity;

/**
 * Shows the terms of use as plain text; the back icon closes it.
 */
public class TermsActivity extends AskCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        setTitle(getResources().getString(R.string.terms_title));
    }

    @Override
    public void onBackIconPressed() {
        finish();
    }
}
