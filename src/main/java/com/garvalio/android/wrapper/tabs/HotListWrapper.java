/*
 * Keeps one app-wide list of hot questions, each converted from JSON together with its answers and
 * each answer's optional friend list, plus a selected position and a change flag.
 * convertJSONtoQuestions appends a page of questions, updateJSONToQuestion replaces one in place
 * with a freshly converted copy, and clear empties the list, so a full reload needs clear before
 * converting. Reads by index return null when the index is out of range.
 */
package com.garvalio.android.wrapper.tabs;

import android.content.Context;

import com.garvalio.android.database.dao.AnswerDao;
import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.model.delegates.HotAnswer;
import com.garvalio.android.model.delegates.MinimalUser;
import com.garvalio.android.model.delegates.QuestionHot;
import com.garvalio.android.utils.Valids;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotListWrapper {
	
	UserDao userDao;
	AnswerDao answerDao;
	/**
	 * Starts false and changes only through setChangeMade; this class just stores it for callers.
	 */
	Boolean changeMade;
	private static HotListWrapper instance = null;
	int selectedPosition = 0;
	List<QuestionHot> questionModels = new Vector<QuestionHot>();
	
	public HotListWrapper(Context mContext) {
		super();
		userDao = new UserDao(mContext);
		answerDao = new AnswerDao(mContext);
		changeMade = false;
	}
	
	
	public static HotListWrapper getInstance(Context mContext) {
		if (instance == null) {
			instance = new HotListWrapper(mContext);
		}
		return instance;
	}

	
	public int getSelectedPosition() {
		return selectedPosition;
	}


	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	public Boolean getChangeMade() {
		return changeMade;
	}


	public void setChangeMade(Boolean changeMade) {
		this.changeMade = changeMade;
	}
	
	
	public void clear(){
		questionModels.clear();
	}

	/**
	 * Shared by the append and replace paths so both build a question the same way. The raw JSON
	 * is stored first, then the required keys are read; any missing one, such as title or
	 * ask_count, makes getString or getInt throw out of the method.
	 */
	private QuestionHot convertJSONtoQuestion(JSONObject questionObject)
			throws Exception {
		QuestionHot hotQuestion = new QuestionHot();
		try {
			hotQuestion.setQuestionJson(questionObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		hotQuestion.setId(questionObject.getString("qid"));
		hotQuestion.setQuestion(questionObject.getString("question"));
		hotQuestion.setTime(questionObject.getString("time"));
		hotQuestion.setTitle(questionObject.getString("title"));
		hotQuestion.setFormatFlag(questionObject.getInt("format_flag"));
		hotQuestion.setRecentFlag(questionObject.getInt("recent_ques_flag"));
		hotQuestion.setRecentTag(questionObject.getString("recent_ques_tag"));
		hotQuestion.setPlusAsked(questionObject.getInt("plusasked"));
		hotQuestion.setPlusaskcount(questionObject.getString("ask_count"));
		if (Valids.isValidJSON(questionObject, "user")) {
			hotQuestion.setMinimalUser(userDao
					.convertMinimalObjectToPojo(questionObject
							.getJSONObject("user")));
		}
		JSONArray answerArray = new JSONArray();
		// isNull is true both when ans_data is absent and when it is JSON null, so either case
		// gives a question with an empty answer list instead of an exception.
		if (!questionObject.isNull("ans_data")) {
			answerArray = questionObject.getJSONArray("ans_data");
		}

		List<HotAnswer> answers = new Vector<HotAnswer>();
		for (int j = 0; j < answerArray.length(); j++) {
			JSONObject answerObject = answerArray.getJSONObject(j);
			HotAnswer hotAnswer = answerDao
					.convertHotAnswerObjectToPojo(answerObject,
							hotQuestion.getId());
			// f_list is optional; answers without it are still added, just with no friend list
			// set.
			if (Valids.isValidJSON(answerObject, "f_list")) {
				JSONArray hotFlists = answerObject.getJSONArray("f_list");
				List<MinimalUser> users = new Vector<MinimalUser>();
				for (int k = 0; k < hotFlists.length(); k++) {
					JSONObject userObject = hotFlists.getJSONObject(k);
					MinimalUser user = userDao
							.convertMinimalObjectToPojo(userObject);
					users.add(user);
				}
				hotAnswer.setFlist(users);
			}
			answers.add(hotAnswer);
		}
		hotQuestion.setHotAnswers(answers);
		return hotQuestion;
	}
	public void updateJSONToQuestion(int pos, JSONObject questionObject)throws Exception{
		QuestionHot hotQuestion = convertJSONtoQuestion(questionObject);
		// pos must already exist in the list: set does not grow the Vector and throws for an index
		// at or past its size, e.g. pos 5 on a list of 5.
		questionModels.set(pos, hotQuestion);
	}

	public void convertJSONtoQuestions(JSONArray questionArray)
			throws Exception {
		// Appends without clearing, so pages of results accumulate until clear is called.
		for (int i = 0; i < questionArray.length(); i++) {
			JSONObject questionObject = questionArray.getJSONObject(i);
			QuestionHot hotQuestion = convertJSONtoQuestion(questionObject);
			questionModels.add(hotQuestion);
		}
	}
	public int getNumberOfItems() {
		int size = 0;
		try {
			size = questionModels.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public QuestionHot getQuestionAt(int pos) {
		QuestionHot model = null;
		try {
			model = questionModels.get(pos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}



}
