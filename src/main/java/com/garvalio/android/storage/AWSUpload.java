package com.garvalio.android.storage;

import android.app.Activity;
import android.content.Context;

import com.garvalio.android.networking.Image;
import com.garvalio.android.networking.base.ApiInterfaceListener;

/**
 * Uploads the profile picture. The file goes to the app's server through networking.Image, which
 * then serves it at the URL that utils.Image builds for the user.
 */
public class AWSUpload {
    private Activity activity;
    private ApiInterfaceListener apiInterfaceListener;

    public AWSUpload(Activity activity, Context context, ApiInterfaceListener apiInterfaceListener) {
        this.activity = activity;
        this.apiInterfaceListener = apiInterfaceListener;
    }

    public void uploadMultiPart(String filePath) {
        new Image(activity, apiInterfaceListener).uploadFile(filePath);
    }
}
