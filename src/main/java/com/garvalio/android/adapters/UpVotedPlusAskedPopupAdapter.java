/*
 * Backs a RecyclerView that lists users, each row showing a profile image, a name or an anonymous
 * title, a blocked label and a follow icon. updateUsersList swaps in a whole new list and rebinds
 * every row. onBindViewHolder writes each row's adapter position into view tags. The click
 * listeners read those tags back at tap time to find the user, then either open that user's
 * profile or call the follow/unfollow service. A successful follow/unfollow call writes the new
 * follow flag back into the shared list.
 */
package com.garvalio.android.adapters;

import android.app.Activity;
import android.content.Context;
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

public class UpVotedPlusAskedPopupAdapter
        extends
        RecyclerView.Adapter<UpVotedPlusAskedPopupAdapter.ViewHolder> {

    /**
     * context starts activities and reads resources; activity is used for snackbars, AuthO and the
     * follow/unfollow wrapper.
     */
    Context context;
    Activity activity;

    /**
     * Starts as an empty Vector so the list shows no rows before the first update.
     */
    List<User> users;

    ProfileImage profileImage;
    /**
     * Supplies the signed-in user's id, which is compared against each row's id to treat the
     * user's own row differently.
     */
    AuthO authO;

    public UpVotedPlusAskedPopupAdapter(Context context, Activity activity) {
        super();
        this.context = context;
        this.activity = activity;
        users = new Vector<>();
        authO = new AuthO(activity);
    }

    /**
     * Keeps the given list reference rather than a copy, and redraws every visible row; a null
     * list gives zero rows through getItemCount.
     */
    public void updateUsersList(List<User> users) {

        this.users = users;
        notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_basic_upvoted_list_item, parent, false);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final User user = users.get(position);


        // The listener is reassigned on every bind, so this tag always holds the position this row
        // currently shows.
        holder.rootLayout.setTag(position);

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 //take user to his profile page

                try {
                    // Only users whose anonymous flag is 0 can be opened; any other value shows
                    // the forbidden message instead.
                    if (users.get((Integer.parseInt(view.getTag().toString()))).getAnnonFlag() == 0) {

                        if (authO.getUserId().equals(users.get((Integer.parseInt(view.getTag().toString()))).getId())) {
                            AskSnackBar.toast(activity, activity.getResources().getString(R.string.your_profile));
                        } else {


                            // UserActivity reads the target id from the UserProfile singleton, so
                            // it must be set before the activity starts.
                            UserProfile.getInstance().setUserId(users.get((Integer.parseInt(view.getTag().toString()))).getId());

                            context.startActivity(new Intent(activity, UserActivity.class));


                        }

                    } else {
                        AskSnackBar.toast(activity, activity.getResources().getString(R.string.anon_profile_forbidden));

                    }

                } catch (Exception e) {
                    // Any failure, such as a missing tag or a position past the end of a replaced
                    // list, ends in a generic error toast.
                    e.printStackTrace();
                    AskSnackBar.toast(activity, activity.getResources().getString(R.string.unknown_error));

                }


            }
        });

        // INVISIBLE rather than GONE keeps the label's space, so rows stay the same height.
        if (user.getBlocked() == 1) {
            holder.upvotedBlocked.setVisibility(View.VISIBLE);

        } else {
            holder.upvotedBlocked.setVisibility(View.INVISIBLE);

        }


        // bind the image to the layout of the holder being bound, not the last one created
        profileImage = new ProfileImage(holder.upvotedProfileImageLayout);
        profileImage.setTextSize(context.getResources().getDimension(R.dimen.smallest_headings));
        profileImage.processUser(user);
        // Non-anonymous rows get a real name and a working follow icon. Anonymous rows get the
        // anonymous title and have the icon removed.
        if (user.getAnnonFlag() == 0) {
            // The tag is set only on this branch, and only the follow listener set below reads it.
            holder.upvotedFollowIcon.setTag(position);

            if (authO.getUserId().equals(user.getId())) {
                // The user cannot follow themselves, so the icon is hidden but keeps its space.
                holder.upvotedFollowIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.upvotedFollowIcon.setVisibility(View.VISIBLE);

                // A flag of 1 means already followed. The filled icon is shown and a tap
                // unfollows.
                if (user.getFollowFlag() == 1) {

                    holder.upvotedFollowIcon.setBackground((ContextCompat.getDrawable(context, R.drawable.followed_icon)));
                } else {

                    holder.upvotedFollowIcon.setBackground((ContextCompat.getDrawable(context, R.drawable.follow_icon)));
                }

            }


            holder.upvotedName.setText(user.getName());
            holder.upvotedFollowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    //call the follow or unfollow service from here
                    FollowUnFollowWrappers followUnFollowWrappers = new FollowUnFollowWrappers(activity);
                    // The flag is read from the list at tap time, so it reflects earlier success
                    // callbacks rather than the flag seen at bind time.
                    if (users.get(Integer.parseInt(view.getTag().toString())).getFollowFlag() == 1) {

                        followUnFollowWrappers.makeUnFollowCall(new OnFollowUnFollowListener() {
                            @Override
                            public void onSuccess(View view) {

                                // Updating the model keeps later binds and clicks consistent with
                                // the new icon. The flag is the tapped user's; the icon changes
                                // only while it still shows that user, as a scrolled list may have
                                // rebound it to another row by now.
                                user.setFollowFlag(0);

                                // For example, if the user at index 3 is unfollowed and the row
                                // has since been rebound to index 10, the tag is 10 and the icon
                                // is left alone. Index 3 then shows the follow icon on its next
                                // bind. If the list was replaced, indexOf gives -1 and nothing is
                                // drawn.
                                if (users.indexOf(user) == Integer.parseInt(view.getTag().toString())) {
                                    ((ImageView) view).setBackground(ContextCompat.getDrawable(context, R.drawable.follow_icon));
                                }

                            }

                            // On failure the flag and icon stay as they were.
                            @Override
                            public void onError(int code) {

                            }
                        }, view, users.get(Integer.parseInt(view.getTag().toString())).getId());

                    } else {

                        // The follow call also passes the user's follow page value along with the
                        // id.
                        followUnFollowWrappers.makeFollowCall(new OnFollowUnFollowListener() {
                            @Override
                            public void onSuccess(View view) {
                                user.setFollowFlag(1);

                                if (users.indexOf(user) == Integer.parseInt(view.getTag().toString())) {
                                    ((ImageView) view).setBackground(ContextCompat.getDrawable(context, R.drawable.followed_icon));
                                }

                            }

                            @Override
                            public void onError(int code) {

                            }
                        }, view, users.get(Integer.parseInt(view.getTag().toString())).getId(), users.get(Integer.parseInt(view.getTag().toString())).getFollow_page());

                    }


                }
            });

        } else {
            holder.upvotedName.setText(context.getResources().getString(R.string.anon_title));

            // GONE, unlike the INVISIBLE used for the user's own row, removes the icon's space
            // altogether.
            holder.upvotedFollowIcon.setVisibility(View.GONE);

        }


    }


    @Override
    public int getItemCount() {
        // Guards against a null list passed to updateUsersList.
        return users != null ? users.size() : 0;
    }

    /**
     * Looks up the row's views once per inflated layout and reuses them on every later bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout upvotedProfileImageLayout;
        RelativeLayout rootLayout;
        AskTextView upvotedName;
        ImageView upvotedFollowIcon;
        AskTextView upvotedBlocked;

        public ViewHolder(View itemLayoutView) {

            super(itemLayoutView);
            upvotedProfileImageLayout = itemLayoutView.
                    findViewById(R.id.upvotedProfileImageLayout);
            rootLayout = itemLayoutView.findViewById(R.id.rootLayout);
            // Sets the adapter's profileImage field from this row's layout; each bind then
            // replaces it with one built on the bound holder's layout.
            profileImage = new ProfileImage(upvotedProfileImageLayout);
            upvotedName = itemLayoutView.findViewById(R.id.upvotedName);

            upvotedBlocked = itemLayoutView.findViewById(R.id.upvotedBlocked);
            upvotedFollowIcon = itemLayoutView.findViewById(R.id.upvotedFollowIcon);
        }
    }
}
