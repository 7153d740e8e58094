/*
 * Holds the process-wide list of wall posts for a profile, parsed from JSON into ProfileWallModel
 * items. getInstance creates the instance once, with a UserDao from the first context.
 * convertJSONArrayToPojo appends and clear empties, so callers clear before loading a fresh page
 * set. Unlike the other profile wrappers, it keeps no selected position or item count.
 */
package com.garvalio.android.wrapper.profile;

import android.content.Context;

import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.model.ProfileWallModel;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallProfileListWrapper {
    UserDao userDao;
    private static WallProfileListWrapper instance = null;

    List<ProfileWallModel> profileWallModels;



    /**
     * Only the first caller's context is used; later ones get the existing instance.
     */
    public static WallProfileListWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new WallProfileListWrapper(context);
        }
        return instance;
    }

    public WallProfileListWrapper(Context context) {
        userDao = new UserDao(context);
        profileWallModels = new Vector<>();
    }


    /**
     * Empties the live list in place, so a list obtained earlier from getProfileWallModels becomes
     * empty too.
     */
    public void clear() {
        this.profileWallModels.clear();
    }

    /**
     * Appends to the existing items, like AskedProfileListWrapper.convertJSONArrayToPojo.
     */
    public void convertJSONArrayToPojo(JSONArray jsonArray) throws Exception {
        for (int i = 0; i < jsonArray.length(); i++) {
            ProfileWallModel wallModel = new ProfileWallModel();
            // A missing key or non-object entry throws out of the loop, keeping the entries added
            // before it.
            JSONObject wallItemObject = jsonArray.getJSONObject(i);
            wallModel.setQid(wallItemObject.getString("qid"));
            wallModel.setTag(wallItemObject.getString("tag"));
            wallModel.setTime(wallItemObject.getString("time"));
            wallModel.setQuestion(wallItemObject.getString("question"));
            wallModel.setMinimalUser(userDao.convertMinimalObjectToPojo(wallItemObject.getJSONObject("user")));
            profileWallModels.add(wallModel);
        }
    }

    /**
     * Returns the live Vector; callers can read its size directly, since no count method exists
     * here.
     */
    public List<ProfileWallModel> getProfileWallModels() {
        return profileWallModels;
    }
}
