/*
 * Keeps the process-wide list of upvoted answers shown on a profile, each with its question, tag,
 * time and minimal user. The single instance comes from the first getInstance call and keeps that
 * context's UserDao for converting the nested "user" object. convertJSONArrayToPojo appends to the
 * list and clear empties it, so a full reload is clear followed by convert. It also holds a
 * selected index for the list.
 */
package com.garvalio.android.wrapper.profile;

import android.content.Context;

import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.model.delegates.ProfileUpVotedModel;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpVotedProfileListWrapper {
    UserDao userDao;
    private static UpVotedProfileListWrapper instance = null;

    List<ProfileUpVotedModel> upVotedListModels;

    /**
     * Starts at 0 and is not bounded by the list size or reset by clear.
     */
    int selectedPosition = 0;

    /**
     * Later calls ignore their context and return the first instance.
     */
    public static UpVotedProfileListWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new UpVotedProfileListWrapper(context);
        }
        return instance;
    }

    public UpVotedProfileListWrapper(Context context) {
        userDao = new UserDao(context);
        upVotedListModels = new Vector<>();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void clear() {
        this.upVotedListModels.clear();
    }

    /**
     * Each item needs "qid", "tag", "time", "answer", "question" and an object under "user". The
     * first item missing one throws, leaving the items before it already added.
     */
    public void convertJSONArrayToPojo(JSONArray jsonArray) throws Exception {
        for (int i = 0; i < jsonArray.length(); i++) {
            ProfileUpVotedModel upVotedListModel = new ProfileUpVotedModel();
            JSONObject upvotedItemObject = jsonArray.getJSONObject(i);
            upVotedListModel.setQid(upvotedItemObject.getString("qid"));
            upVotedListModel.setTag(upvotedItemObject.getString("tag"));
            upVotedListModel.setTime(upvotedItemObject.getString("time"));
            upVotedListModel.setAnswer(upvotedItemObject.getString("answer"));
            upVotedListModel.setQuestion(upvotedItemObject.getString("question"));
            // The conversion of "user" goes through the UserDao built from the first context given
            // to getInstance.
            upVotedListModel.setUser(userDao.convertMinimalObjectToPojo(upvotedItemObject.getJSONObject("user")));
            upVotedListModels.add(upVotedListModel);
        }
    }

    public int getNumberOfItems() {
        try {
            if (upVotedListModels != null) {
                return upVotedListModels.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ProfileUpVotedModel> getUpVotedListModels() {
        return upVotedListModels;
    }
}
