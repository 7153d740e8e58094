/*
 * Holds the process-wide list of questions the profile asked, parsed from JSON, plus a selected
 * index. The single instance is built on the first getInstance call, and its UserDao turns each
 * item's nested "user" object into a minimal user. Parsing appends to the list, so callers clear
 * first to replace the contents. The list is handed out live.
 */
package com.garvalio.android.wrapper.profile;

import android.content.Context;

import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.model.ProfileAskedModel;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskedProfileListWrapper {
    UserDao userDao;
    private static AskedProfileListWrapper instance = null;

    List<ProfileAskedModel> profileAskedModels;

    int selectedPosition = 0;

    /**
     * The context is used only on the first call; later contexts are ignored because the existing
     * instance is returned.
     */
    public static AskedProfileListWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new AskedProfileListWrapper(context);
        }
        return instance;
    }

    public AskedProfileListWrapper(Context context) {
        userDao = new UserDao(context);
        profileAskedModels = new Vector<>();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void clear() {
        this.profileAskedModels.clear();
    }

    /**
     * Appends rather than replaces. A missing key or non-object entry throws and stops the loop,
     * but entries already parsed stay. For example, if the fourth of five items lacks "tag", three
     * are added and then the exception propagates.
     */
    public void convertJSONArrayToPojo(JSONArray jsonArray) throws Exception {
        for (int i = 0; i < jsonArray.length(); i++) {
            ProfileAskedModel profileAskedModel = new ProfileAskedModel();
            JSONObject askedItemObject = jsonArray.getJSONObject(i);
            profileAskedModel.setQid(askedItemObject.getString("qid"));
            profileAskedModel.setTag(askedItemObject.getString("tag"));
            profileAskedModel.setTime(askedItemObject.getString("time"));
            profileAskedModel.setQuestion(askedItemObject.getString("question"));
            // The nested "user" must be a JSON object; a missing or non-object value throws like
            // any other missing key.
            profileAskedModel.setMinimalUser(userDao.convertMinimalObjectToPojo(askedItemObject.getJSONObject("user")));
            profileAskedModels.add(profileAskedModel);
        }
    }

    /**
     * The constructor always creates the list, so this equals its size unless clear races with it.
     */
    public int getNumberOfItems() {
        try {
            if (profileAskedModels != null) {
                return profileAskedModels.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the live Vector, so adds and clears done later are visible to anyone holding it.
     */
    public List<ProfileAskedModel> getAskedListModels() {
        return profileAskedModels;
    }
}
