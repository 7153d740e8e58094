/*
 * Keeps one app-wide list of upvoted question-and-answer entries parsed from a JSON array, plus a
 * selected position index that starts at 0. Parsing appends to the list, so call clear() first to
 * replace the entries rather than add to them.
 */
package com.garvalio.android.wrapper.tabs;

import android.content.Context;

import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.model.UpVotedListModel;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpvotedListWrapper {

	private static UpvotedListWrapper instance = null;
	
	List<UpVotedListModel> upVotedListModels;
	int selectedPosition;
	UserDao userDao;
	
	/**
	 * Creates the instance lazily on the first call. The context passed to later calls is ignored,
	 * since only the first call's context reaches the UserDao.
	 */
	public static UpvotedListWrapper getInstance(Context context){
		if(instance == null){
			instance = new UpvotedListWrapper(context);
		}
		return instance;
	}
	
	public UpvotedListWrapper(Context context){
		userDao = new UserDao(context);
		upVotedListModels = new Vector<UpVotedListModel>();
		setSelectedPosition(0);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	
	public void clear(){
		upVotedListModels.clear();
	}
	/**
	 * Adds one model per array element, in order. If an element lacks a field or its user object,
	 * the JSON call throws, and the elements already added stay in the list.
	 */
	public void convertJSONArrayToPojo(JSONArray jsonArray) throws Exception {
		for(int i=0;i<jsonArray.length();i++){
			
			UpVotedListModel upVotedListModel = new UpVotedListModel();
			JSONObject upvotedItemObject = jsonArray.getJSONObject(i);
			upVotedListModel.setQid(upvotedItemObject.getString("qid"));
			upVotedListModel.setTime(upvotedItemObject.getString("time"));
			upVotedListModel.setAnswer(upvotedItemObject.getString("answer"));
			upVotedListModel.setQuestion(upvotedItemObject.getString("question"));
			upVotedListModel.setUser(userDao.convertMinimalObjectToPojo(upvotedItemObject.getJSONObject("user")));
			upVotedListModels.add(upVotedListModel);
		}		
	}

	/**
	 * Returns the live list, not a copy, so callers see later clears and appends.
	 */
	public List<UpVotedListModel> getUpVotedListModels() {
		return upVotedListModels;
	}

}
