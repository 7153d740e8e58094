/*
 * Shows a list of users in a RecyclerView, with each row holding a name, a profile image, a
 * blocked label and a follow button. setUsers swaps the backing list and triggers a full rebind.
 * onBindViewHolder fills each row and attaches click handlers, which read the row index back from
 * the view tag. Tapping a row stores the chosen user id in the shared UserProfile singleton and
 * opens UserActivity. Tapping the follow button sends a follow or unfollow call, and the model
 * flag and icon change only once that call succeeds.
 */
package com.garvalio.android.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.UserActivity;
import com.garvalio.android.model.User;
import com.garvalio.android.networking.wrappers.FollowUnFollowWrappers;
import com.garvalio.android.networking.wrappers.listeners.OnFollowUnFollowListener;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.UserProfile;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;

import java.util.List;
import java.util.Vector;

public class FAdapter extends RecyclerView.Adapter<FAdapter.ViewHolder> {
    /**
     * Starts as an empty Vector so that getItemCount works before setUsers is called. setUsers may
     * later replace it with any list, including null.
     */
    private List<User> users;
    /**
     * Reassigned on every bind, so it only refers to the image of the row bound most recently.
     */
    ProfileImage profileImage;
    private Activity activity;
    AuthO authO;
    UserProfile userProfile;

    public FAdapter(Activity activity) {
        this.activity = activity;
        users = new Vector<>();
        authO = new AuthO(activity);
        userProfile = UserProfile.getInstance();
    }

    /**
     * Keeps the caller's list reference without copying it and rebinds every row.
     */
    public void setUsers(List<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final User user = users.get(position);

        holder.fName.setText(user.getName());

        // A fresh ProfileImage wraps the layout on each bind because a recycled holder may now
        // show a different user.
        profileImage = new ProfileImage(holder.fProfileImageLayout);
        profileImage.setTextSize(activity.getResources().getDimension(R.dimen.other));
        profileImage.processUser(user);

        // INVISIBLE rather than GONE keeps the label's space in the row layout whether or not the
        // user is blocked.
        if (user.getBlocked() == 1) {
            holder.fBlocked.setVisibility(View.VISIBLE);
        } else {
            holder.fBlocked.setVisibility(View.INVISIBLE);
        }

        // The signed-in user's own row gets no follow button. Every other row shows the followed
        // or follow icon according to its flag.
        if (authO.getUserId().equals(user.getId())) {
            holder.fFollowIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.fFollowIcon.setVisibility(View.VISIBLE);

            if (user.getFollowFlag() == 1) {
                holder.fFollowIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.followed_icon));
                holder.fFollowIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.blue_border));
            } else {
                holder.fFollowIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.follow_icon));
                holder.fFollowIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.black_border));
            }
        }

        // The position is stored as a tag and parsed in the handler, so a click uses the position
        // of the holder's latest bind. For example, a holder bound at 3 and then rebound at 7
        // reports 7.
        holder.masterLayout.setTag(position);
        holder.masterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                // A flag of 0 lets the profile open. Any other value shows the forbidden message
                // instead.
                if (users.get(pos).getAnnonFlag() == 0) {
                    if (authO.getUserId().equals(users.get(pos).getId())) {
                        AskSnackBar.toast(activity, activity.getResources().getString(R.string.your_profile));
                    } else {
                        // The target id goes to the shared singleton rather than into the Intent,
                        // so it is set before startActivity.
                        userProfile.setProfileUpdated(true);
                        UserProfile.getInstance().setUserId(users.get(pos).getId());
                        activity.startActivity(new Intent(activity, UserActivity.class));
                    }
                } else {
                    AskSnackBar.toast(activity, activity.getResources().getString(R.string.anon_profile_forbidden));
                }
            }
        });

        holder.fFollowIcon.setTag(position);
        holder.fFollowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new wrapper is created for each tap.
                FollowUnFollowWrappers followUnFollowWrappers = new FollowUnFollowWrappers(activity);

                // The profile is marked updated before the call is made, whatever its outcome.
                userProfile.setProfileUpdated(true);

                // The tapped user's current flag picks the direction: 1 unfollows, and any other
                // value follows.
                if (users.get(Integer.parseInt(v.getTag().toString())).getFollowFlag() == 1) {
                    followUnFollowWrappers.makeUnFollowCall(new OnFollowUnFollowListener() {
                        @Override
                        public void onSuccess(View view) {
                            // Both the model flag and the icon change only after the server
                            // confirms. The flag is the tapped user's; the icon changes only while
                            // the button still shows that user, as a refreshed list may have
                            // rebound it to another row by now.
                            user.setFollowFlag(0);
                            if (users.indexOf(user) == Integer.parseInt(view.getTag().toString())) {
                                ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.follow_icon));
                                ((ImageView) view).setBackground(ContextCompat.getDrawable(activity, R.drawable.black_border));
                            }
                        }

                        // On failure, neither the flag nor the icon changes.
                        @Override
                        public void onError(int errorCode) {

                        }
                    }, v, users.get(Integer.parseInt(v.getTag().toString())).getId());
                } else {
                    // Unlike the unfollow call, the follow call also passes the user's follow_page
                    // value.
                    followUnFollowWrappers.makeFollowCall(new OnFollowUnFollowListener() {
                        @Override
                        public void onSuccess(View view) {
                            user.setFollowFlag(1);
                            // For example, a user at index 2 whose button is still tagged 2 gets
                            // the new icon. If the button has since been rebound to index 5, only
                            // the flag changes.
                            if (users.indexOf(user) == Integer.parseInt(view.getTag().toString())) {
                                ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.followed_icon));
                                ((ImageView) view).setBackground(ContextCompat.getDrawable(activity, R.drawable.blue_border));
                            }
                        }

                        @Override
                        public void onError(int errorCode) {

                        }
                    }, v, users.get(Integer.parseInt(v.getTag().toString())).getId(), users.get(Integer.parseInt(v.getTag().toString())).getFollow_page());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list from setUsers counts as zero rows.
        return users != null ? users.size() : 0;
    }

    @Override
    public FAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView = layoutInflater.inflate(R.layout.layout_f, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Looks up the row's child views once per inflated row so that rebinding skips findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout fProfileImageLayout, masterLayout;
        AskTextView fName, fBlocked;
        ImageView fFollowIcon;

        public ViewHolder(View view) {
            super(view);
            this.fProfileImageLayout = (RelativeLayout) view.findViewById(R.id.fProfileImageLayout);
            masterLayout = (RelativeLayout) view.findViewById(R.id.masterLayout);
            this.fName = (AskTextView) view.findViewById(R.id.fName);
            this.fBlocked = (AskTextView) view.findViewById(R.id.fBlocked);
            this.fFollowIcon = (ImageView) view.findViewById(R.id.fFollowIcon);
        }
    }
}
