/*
 * Base activity that swaps the support action bar's content for an inflated custom view with a
 * title and a back icon on a white background, and locks the screen to portrait. onCreate builds
 * that bar once and keeps the title and back-icon views in fields. setTitle writes through the
 * stored title view, while rightMove and rightExtraMove find the title again in the custom view to
 * shift it right. A tap on the back icon calls onBackIconPressed, which does nothing here, so
 * subclasses override it.
 */
package com.garvalio.android.activity;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.garvalio.android.R;
import com.garvalio.android.masters.OnActionBarListener;
import com.garvalio.android.utils.Dimens;
import com.garvalio.android.views.AskTextView;

public class AskCompatActivity extends AppCompatActivity implements OnActionBarListener {

    AskTextView askTextView;
    ImageView backIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no support action bar the whole setup is skipped and askTextView stays null, so the
        // title helpers below also check for the bar before touching it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0f);
            View view = getLayoutInflater().inflate(R.layout.layout_custom_action_bar, null);
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.cotton_white)));
            getSupportActionBar().setCustomView(view, layout);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            // setDisplayOptions replaces the whole option set, so only the custom view is shown
            // and the title and home flags are cleared together.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // The custom view's parent is the action bar's Toolbar. Zeroing its content insets
            // lets the custom view start at the left edge instead of after the default start
            // inset.
            Toolbar parent = (Toolbar) view.getParent();
            parent.setContentInsetsAbsolute(0, 0);
            askTextView = (AskTextView) view.findViewById(R.id.title);
            backIcon = (ImageView)view.findViewById(R.id.backIcon);
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackIconPressed();
                }
            });

        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Depends on onCreate having stored askTextView; the null check on the action bar mirrors the
     * condition under which that field was set.
     */
    protected void setTitle(String title) {
        if (getSupportActionBar() != null) {
            askTextView.setText(title);
        }
    }

    /**
     * Sets the title's left padding to 35dp in pixels and zeroes the other sides, so any padding
     * set earlier is overwritten.
     */
    protected void rightMove() {
        if (getSupportActionBar() != null) {
            AskTextView askTextView = (AskTextView) getSupportActionBar().getCustomView().findViewById(R.id.title);
            askTextView.setPadding(Dimens.convertDpToPixels(35), 0, 0, 0);
        }
    }

    /**
     * Same as rightMove but with 40dp; whichever of the two runs last decides the offset.
     */
    protected void rightExtraMove() {
        if (getSupportActionBar() != null) {
            AskTextView askTextView = (AskTextView) getSupportActionBar().getCustomView().findViewById(R.id.title);
            askTextView.setPadding(Dimens.convertDpToPixels(40), 0, 0, 0);
        }
    }

    /**
     * Empty default so subclasses that don't need the back icon can ignore it.
     */
    @Override
    public void onBackIconPressed() {

    }
}
