/*
 * Runs follow, unfollow and unblock-and-follow requests for a user through three Follow objects,
 * each created once in the constructor with its own ApiInterfaceListener. Each make*Call first
 * stores the caller's listener, view and user id in shared fields. The callbacks read those fields
 * when the response arrives, so they report to whichever call set them last. Unfollow waits for a
 * confirmation dialog. A follow refused with 403 opens a dialog offering unblock-and-follow, which
 * reuses the stored fields. Network-not-found, cancelled and poor-network outcomes are ignored by
 * all three listeners, so the caller hears nothing in those cases.
 */
package com.garvalio.android.networking.wrappers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.garvalio.android.R;
import com.garvalio.android.networking.Follow;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.wrappers.listeners.OnFollowUnFollowListener;

public class FollowUnFollowWrappers {
    Activity activity;
    Follow follow;
    /**
     * Separate Follow instances let each request type reach its own listener and its own error
     * handling.
     */
    Follow unFollow;
    Follow unBlockAndFollow;

    /**
     * Set by every make*Call; the 403 dialog reads it to retry as unblock-and-follow.
     */
    String userId;

    View view;

    OnFollowUnFollowListener onFollowUnFollowListener;


    //Follow
    ApiInterfaceListener followListener = new ApiInterfaceListener() {
        // Reports success with the view stored by the latest make*Call, which the caller can use
        // to update that view.
        @Override
        public void onDataObtained(Object data) {
            if (onFollowUnFollowListener != null) {
                onFollowUnFollowListener.onSuccess(view);
            }
        }

        @Override
        public void onErrorObtained(int errorCode, String error) {
            // A 403 never reaches the caller's onError; the user is offered unblock-and-follow
            // instead, and only the reply to that request is reported.
            if (errorCode == 403) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                // The positive button is labelled cancel and only closes the dialog, leaving the
                // caller without any callback.
                alertDialogBuilder.setPositiveButton(R.string.cancel, null);
                alertDialogBuilder.setNegativeButton(R.string.unblockfollow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The caller's listener is the one told of the answer.
                            makeUnBlockAndFollowCall(onFollowUnFollowListener, view, userId);
                        } catch (Exception e) {

                            e.printStackTrace();

                        }
                    }
                });

                alertDialogBuilder.setMessage(R.string.unblockfollow_message);
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            } else {
                // Any code other than 403 is passed straight to the caller.
                if (onFollowUnFollowListener != null) {
                    onFollowUnFollowListener.onError(errorCode);
                }
            }
        }

        // Left empty, so loss of network gives the caller neither success nor error.
        @Override
        public void onNetworkNotFound() {

        }

        @Override
        public void requestWasCancelled() {

        }

        @Override
        public void poorNetworkOrNotFound() {

        }
    };

    //UnFollowUser
    ApiInterfaceListener unfollowListener = new ApiInterfaceListener() {
        @Override
        public void onDataObtained(Object data) {
            if (onFollowUnFollowListener != null) {
                onFollowUnFollowListener.onSuccess(view);
            }
        }

        @Override
        public void onErrorObtained(int errorCode, String error) {
            // Unlike follow, every unfollow error, 403 included, goes to onError.
            if (onFollowUnFollowListener != null) {
                onFollowUnFollowListener.onError(errorCode);
            }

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
    };

    //UnblockNFollow

    ApiInterfaceListener unBlockNFollowListener = new ApiInterfaceListener() {
        @Override
        public void onDataObtained(Object data) {
            if (onFollowUnFollowListener != null) {
                onFollowUnFollowListener.onSuccess(view);
            }
        }

        @Override
        public void onErrorObtained(int errorCode, String error) {
            // Errors from the retry go to onError, so a second 403 does not open the dialog again.
            if (onFollowUnFollowListener != null) {
                onFollowUnFollowListener.onError(errorCode);
            }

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
    };


    /**
     * The activity also backs the AlertDialogs built for unfollow confirmation and for the 403
     * case.
     */
    public FollowUnFollowWrappers(Activity activity) {
        this.activity = activity;
        follow = new Follow(activity, followListener);
        unFollow = new Follow(activity, unfollowListener);
        unBlockAndFollow = new Follow(activity, unBlockNFollowListener);
    }

    /**
     * followPage goes only to this request and is not stored, so an unblock-and-follow retry after
     * a 403 is sent without it.
     */
    public void makeFollowCall(OnFollowUnFollowListener onFollowUnFollowListener, View view, String userId, String followPage) {

        this.view = view;
        this.onFollowUnFollowListener = onFollowUnFollowListener;
        this.userId = userId;

        try {
            follow.follow(userId, followPage);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The fields are set before the dialog, but the request goes out only on "yes"; choosing "no"
     * sends nothing and calls no listener.
     */
    public void makeUnFollowCall(OnFollowUnFollowListener onFollowUnFollowListener, View view, final String userId) {
        this.view = view;
        this.onFollowUnFollowListener = onFollowUnFollowListener;
        this.userId = userId;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setPositiveButton(R.string.no, null);
        alertDialogBuilder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Uses the final userId parameter captured here rather than the field, which a
                    // later call may have changed.
                    unFollow.unfollow(userId);
                } catch (Exception e) {

                    e.printStackTrace();

                }
            }
        });

        alertDialogBuilder.setMessage(R.string.sure_unfollow);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Also called from the 403 dialog with the stored fields, in which case it rewrites them with
     * the same values.
     */
    public void makeUnBlockAndFollowCall(OnFollowUnFollowListener onFollowUnFollowListener, View view, String userId) {
        this.view = view;
        this.onFollowUnFollowListener = onFollowUnFollowListener;
        this.userId = userId;
        try {
            unBlockAndFollow.unBlockNFollow(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
