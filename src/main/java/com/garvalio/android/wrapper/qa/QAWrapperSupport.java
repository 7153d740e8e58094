/*
 * Turns a combined question-and-answers JSON response into a Question held by a QuestionWrapper
 * plus converted answers, and reads the response's feedback flag. Both process methods build the
 * Question through QuestionDao, fill it into the wrapper, then convert the answers with that
 * question's id. The standalone path fills a wrapper the caller supplies. The template path fills
 * the shared default instance and can fetch missing question data from the local database.
 */
package com.garvalio.android.wrapper.qa;

import android.app.Activity;
import android.content.Context;

import com.garvalio.android.database.DatabaseCalls;
import com.garvalio.android.database.dao.AnswerDao;
import com.garvalio.android.database.dao.QuestionDao;
import com.garvalio.android.dialogs.FeedBackPopUp;
import com.garvalio.android.model.Question;
import com.garvalio.android.utils.Valids;

import org.json.JSONArray;
import org.json.JSONObject;

public class QAWrapperSupport {
	
	public static Boolean shouldIShowPopup(JSONObject answersResponse) {
		try {
			if (Valids.isValidJSON(answersResponse, "feedback_flag")) {
				// A flag of 1 gives true and any other number, such as 0 or 2, gives false; a
				// non-numeric value makes getInt throw, and the catch turns that into false.
				return ((answersResponse.getInt("feedback_flag") == 1) ? true
						: false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void showPopup(Activity activity) {
		FeedBackPopUp feedBackPopUp = new FeedBackPopUp(activity);

		feedBackPopUp.createDialog();
	}

	public static void processAndAddToStandAlone(JSONObject questionAnswerJSONObject,
			Context context, AnswerDao answerDao,
			QuestionWrapper questionWrapper) throws Exception {
		JSONObject questionObject = QuestionDao.getMeQuestionObject(questionAnswerJSONObject);
		JSONObject questionDataObject = QuestionDao .getMeQuestionDataObject(questionAnswerJSONObject);
		QuestionDao questionDao = new QuestionDao(context);
		Question question = questionDao.convertObjectToPojo(questionObject, questionDataObject);
		// fillQuestion clears the answer list of the question the wrapper held before, then
		// replaces it with this one.
		questionWrapper.fillQuestion(question);				
		JSONArray answersObjects = AnswerDao.getMeAnswersArray(questionAnswerJSONObject);
		answerDao.convertObjectToPojo(answersObjects, question.getId());
	}

	public static void processAndAddToTemplate(JSONObject questionAnswerJSONObject,
			Context context, AnswerDao answerDao) throws Exception {
		QuestionWrapper questionWrapper = QuestionWrapper.getInstance();
		JSONObject questionObject = QuestionDao.getMeQuestionObject(questionAnswerJSONObject);
		JSONObject questionDataObject = QuestionDao .getMeQuestionDataObject(questionAnswerJSONObject);
		// When the response carries no question data, it is looked up by the question's qa_ids
		// value; the lookup may still give null, which the check below allows for.
		if(questionDataObject == null){
			DatabaseCalls databaseCalls = new DatabaseCalls(context);
			questionDataObject = databaseCalls.getQuesDataForQIDHome(questionObject.getString("qa_ids"));
		}
		QuestionDao questionDao = new QuestionDao(context);
		Question question = questionDao.convertObjectToPojo(questionObject, questionDataObject);
		if(questionDataObject != null) question.setQuesData(questionDataObject.toString());
		questionWrapper.fillQuestion(question);				
		JSONArray answersObjects = AnswerDao.getMeAnswersArray(questionAnswerJSONObject);
		answerDao.convertObjectToPojo(answersObjects, question.getId());
	}
}
