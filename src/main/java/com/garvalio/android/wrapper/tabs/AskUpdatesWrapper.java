/*
 * Keeps one app-wide list of asked questions with the answers each received, built from a JSON
 * array, together with the selected position and a see-more counter. Each question's ans_data
 * becomes alert answers through AnswerDao, and each answer's optional alerts_flist becomes users
 * through UserDao. Models flagged for removal are dropped one at a time by
 * removeThatWhichIsMarkedForRemoval.
 */
package com.garvalio.android.wrapper.tabs;

import android.content.Context;

import com.garvalio.android.database.dao.AnswerDao;
import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.model.delegates.AlertsAnswer;
import com.garvalio.android.model.delegates.AlertsQuestionModel;
import com.garvalio.android.model.delegates.MinimalUser;
import com.garvalio.android.utils.Valids;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskUpdatesWrapper {

	int positionSelected;
	int seeMore;
	UserDao userDao;
	AnswerDao answerDao;

	private static AskUpdatesWrapper instance = null;
	List<AlertsQuestionModel> models = new Vector<AlertsQuestionModel>();

	/**
	 * Created once with the first Context given; later calls get the same object whatever Context
	 * they pass.
	 */
	public static AskUpdatesWrapper getInstance(Context context) {
		if (instance == null) {
			instance = new AskUpdatesWrapper(context);
		}
		return instance;
	}

	public int getPositionSelected() {
		return positionSelected;
	}

	public void setPositionSelected(int position) {
		this.positionSelected = position;
	}

	public AskUpdatesWrapper(Context context) {
		userDao = new UserDao(context);
		answerDao = new AnswerDao(context);
		seeMore = 0;
	}

	public int getSeeMore() {
		return seeMore;
	}

	public void setSeeMore(int seeMore) {
		this.seeMore = seeMore;
	}

	public void convertJSONtoQuestions(JSONArray questionArray)
			throws Exception {
		// Each call replaces the list; a missing required key throws and leaves only the items
		// built so far.
		models.clear();
		for (int i = 0; i < questionArray.length(); i++) {
			JSONObject questionObject = questionArray.getJSONObject(i);
			AlertsQuestionModel alertsQuestionModel = new AlertsQuestionModel();
			alertsQuestionModel.setId(questionObject.getString("qid"));
			alertsQuestionModel.setQuestion(questionObject.getString("question"));
			alertsQuestionModel.setTime(questionObject.getString("time"));
			if (Valids.isValidJSON(questionObject, "user")) {
				JSONObject userObject = questionObject.getJSONObject("user");
				MinimalUser minimalUser = userDao
						.convertMinimalObjectToPojo(userObject);
				alertsQuestionModel.setUser(minimalUser);
			}
			// Unlike user, ans_data is required here: getJSONArray throws when it is absent.
			JSONArray answerArray = questionObject.getJSONArray("ans_data");
			List<AlertsAnswer> answers = new Vector<AlertsAnswer>();
			for (int j = 0; j < answerArray.length(); j++) {
				JSONObject answerObject = answerArray.getJSONObject(j);
				AlertsAnswer alertsAnswer = answerDao
						.convertAlertsAnswerObjectToPojo(answerObject,
								alertsQuestionModel.getId());
				// The answer is kept either way; without alerts_flist it simply has no friend list
				// set.
				if(Valids.isValidJSON(answerObject, "alerts_flist")){
					JSONArray alertsFlists = answerObject.getJSONArray("alerts_flist");
					List<MinimalUser> users=new Vector<MinimalUser>();
					for(int k=0;k<alertsFlists.length();k++){
						JSONObject userObject = alertsFlists.getJSONObject(k);
						MinimalUser user=userDao.convertMinimalObjectToPojo(userObject);
						users.add(user);
					}
					alertsAnswer.setAlertsFlist(users);
				}
				
				answers.add(alertsAnswer);
			}
			alertsQuestionModel.setAlertsAnswers(answers);
			models.add(alertsQuestionModel);
		}
	}

	public int getNumberOfUpdates() {
		int size = 0;
		try {
			size = models.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Removes only the first model marked for removal and returns the index it had, or -1 if none
	 * is marked. With marked models at 1 and 3, the first call returns 1 and a second call returns
	 * 2, since the former 3 has shifted down.
	 */
	public int removeThatWhichIsMarkedForRemoval() {
		if(models != null){
			int i = 0;
			for(AlertsQuestionModel alertsQuestionModel : models){
				if(alertsQuestionModel.getMarkedForRemoval()){
					models.remove(alertsQuestionModel);
					// Returning straight after the removal means the for-each iterator is never
					// advanced over the changed list, which would throw.
					return i; 
				}i++;
			}
		}
		
		return -1;
	}
	
	public AlertsQuestionModel getQuestionAt(int pos) {
		AlertsQuestionModel model = null;
		try {
			model = models.get(pos);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
}
