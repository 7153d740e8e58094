/*
 * Holds one app-wide list of asked-question summaries, rebuilt from a JSON array and read by
 * index, plus the list position the user selected.
 */
package com.garvalio.android.wrapper.tabs;

import android.content.Context;

import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.model.delegates.AlertsQuestionModel;
import com.garvalio.android.model.delegates.MinimalUser;
import com.garvalio.android.utils.Valids;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskAllListWrapper {

	int selectedPosition;
	UserDao userDao;

	private static AskAllListWrapper instance = null;
	List<AlertsQuestionModel> models = new Vector<AlertsQuestionModel>();

	/**
	 * The instance is made once with the first Context passed; later calls ignore their Context.
	 */
	public static AskAllListWrapper getInstance(Context context) {
		if (instance == null) {
			instance = new AskAllListWrapper(context);
		}
		return instance;
	}

	public AskAllListWrapper(Context context) {
		userDao = new UserDao(context);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public void convertJSONtoQuestions(JSONArray questionArray)
			throws Exception {
		// Clearing first makes each call replace the list; if a required key such as qid is
		// missing, getString throws and the list keeps only the items built before it.
		models.clear();
		for (int i = 0; i < questionArray.length(); i++) {
			JSONObject questionObject = questionArray.getJSONObject(i);
			AlertsQuestionModel alertsQuestionModel = new AlertsQuestionModel();
			alertsQuestionModel.setId(questionObject.getString("qid"));
			alertsQuestionModel.setQuestion(questionObject.getString("question"));
			alertsQuestionModel.setTime(questionObject.getString("time"));
			// The user object is optional, so a question without one keeps no user.
			if (Valids.isValidJSON(questionObject, "user")) {
				JSONObject userObject = questionObject.getJSONObject("user");
				MinimalUser minimalUser = userDao
						.convertMinimalObjectToPojo(userObject);
				alertsQuestionModel.setUser(minimalUser);
			}
			
			models.add(alertsQuestionModel);
		}
	}

	public int getNumberOfAsks() {
		int size = 0;
		try {
			size = models.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public AlertsQuestionModel getQuestionAt(int pos) {
		AlertsQuestionModel model = null;
		try {
			// An index out of range is caught here, so callers get null instead of an exception.
			model = models.get(pos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
}
