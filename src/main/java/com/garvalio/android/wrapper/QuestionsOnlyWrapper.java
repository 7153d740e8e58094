/*
 * Holds a single, lazily created list of QuestionOnlyModel and a selected index, shared across the
 * process through getInstance. convertToPojo builds a fresh list from JSON without storing it; the
 * caller hands the result to fillQuestion, which keeps that same list object. Counts and clearing
 * tolerate a list that was never filled.
 */
package com.garvalio.android.wrapper;

import com.garvalio.android.model.delegates.QuestionOnlyModel;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionsOnlyWrapper {

    List<QuestionOnlyModel> questions;
    static QuestionsOnlyWrapper instance = null;

    /**
     * Not checked against the list size; it stays 0 until set and survives clearAll.
     */
    int selectedPosition = 0;

    public static QuestionsOnlyWrapper getInstance() {
        if (instance == null) {
            instance = new QuestionsOnlyWrapper();
        }
        return instance;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Returns 0 before fillQuestion has been called, because the list is still null.
     */
    public int getNumberOfQuestions() {
        try {
            if (questions != null) {
                return questions.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The list passed to fillQuestion is stored by reference, so clearing here also empties the
     * caller's list.
     */
    public void clearAll() {
        try {
            if (questions != null) {
                questions.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fillQuestion(List<QuestionOnlyModel> questions) {
        this.questions = questions;
    }

    public List<QuestionOnlyModel> getQuestions() {
        return questions;
    }

    /**
     * Entries missing "qid" or "question", or that are not objects, are logged and skipped. For
     * example, three entries where the second lacks "qid" give two models. A null array throws.
     */
    public List<QuestionOnlyModel> convertToPojo(JSONArray questionsArray) throws Exception {
        List<QuestionOnlyModel> questionOnlyModels = new Vector<>();
        for (int i = 0; i < questionsArray.length(); i++) {
            try {
                JSONObject questionObject = questionsArray.getJSONObject(i);
                QuestionOnlyModel questionOnlyModel = new QuestionOnlyModel();
                questionOnlyModel.setId(questionObject.getString("qid"));
                questionOnlyModel.setQuestion(questionObject.getString("question"));
                questionOnlyModels.add(questionOnlyModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return questionOnlyModels;
    }
}
