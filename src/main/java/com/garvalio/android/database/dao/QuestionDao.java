/*
 * Extracts a question from a QA response and upserts it. getMeQuestionObject takes element 0 of
 * ans_data, getMeQuestionDataObject takes ques_data, and convertObjectToPojo combines the two into
 * a Question. The data object is optional, and when it is null only the core fields are read. Any
 * failure while reading is printed and reported as QuestionObjectNotValid, and the question is
 * saved only when every read succeeds.
 */
package com.garvalio.android.database.dao;

import android.content.Context;

import com.garvalio.android.database.DatabaseCalls;
import com.garvalio.android.exceptions.QuestionObjectNotValid;
import com.garvalio.android.model.Question;
import com.garvalio.android.utils.Valids;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionDao {
    DatabaseCalls databaseCalls;

    public QuestionDao(Context context) {
        this.databaseCalls = new DatabaseCalls(context);
    }

    /**
     * Updates the stored row when the id exists and inserts it otherwise, so the newest server
     * copy wins.
     */
    private void save(Question question) {
        if (databaseCalls.isDataAlreadyInDB(DatabaseCalls.TABLE_QUESTION, DatabaseCalls.COLUMN_IDENTIFIER, question.getId()))
            this.databaseCalls.update(question);
        else
            this.databaseCalls.write(question);
    }


    public Question convertObjectToPojo(JSONObject questionObject, JSONObject questionData) throws QuestionObjectNotValid {
        try {
            Question question = new Question();
            question.setId(questionObject.getString("qa_ids"));
            question.setQuestion(Valids.fixInValidWithEmpty(questionObject.getString("qanda")));
            question.setPlusaskcount(Valids.fixInValidWithZero(questionObject.getString("count")));
            // anon_mode is optional and defaults to 0, while plusasked below is required and
            // throws when absent.
            if (Valids.isValidJSON(questionObject, "anon_mode")) {
                question.setAnonFlag(questionObject.getInt("anon_mode"));
            }else {
                question.setAnonFlag(0);
            }
            question.setPlusAsked(questionObject.getInt("plusasked"));
            // Time, tags, friend lists and flags come only from ques_data. q_time, next_text,
            // q_tag, q_title and the two list texts are read with getString, so a missing one
            // aborts the conversion.
            if (questionData != null) {
                question.setTime(questionData.getString("q_time"));
                question.setNextText(questionData.getString("next_text"));
                question.setTag(Valids.fixInValidWithEmpty(questionData.getString("q_tag")));
                question.setTitle(Valids.fixInValidWithEmpty(questionData.getString("q_title")));
                if(Valids.isValidJSON(questionData,"q_flist")) {
                    question.setFriendsList(questionData.getJSONArray("q_flist"));
                }else{
                    question.setFriendsList(new JSONArray());
                }
                if(Valids.isValidJSON(questionData,"a_flist")) {
                    question.setAlertFriendsList(questionData.getJSONArray("a_flist"));
                }else{
                    question.setAlertFriendsList(new JSONArray());
                }
                // Sets next_text again through fixInValidWithEmpty; this second value is the one
                // kept.
                question.setNextText(Valids.fixInValidWithEmpty(questionData.getString("next_text")));
                if(Valids.isValidJSON(questionData,"wall_flag")) {
                    question.setWallFlag(questionData.getInt("wall_flag"));
                }else {
                    question.setWallFlag(0);
                }if(Valids.isValidJSON(questionData,"alert_flag")) {
                    question.setAlertFlag(questionData.getInt("alert_flag"));
                }else {
                    question.setAlertFlag(0);
                }
                question.setAlertListText(Valids.fixInValidWithEmpty(questionData.getString("a_flist_text")));
                question.setFriendsListText(Valids.fixInValidWithEmpty(questionData.getString("q_flist_text")));
            }
                save(question);
                return question;
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new QuestionObjectNotValid("Object doesn't contain a valid question data object id \n " + questionObject);
    }

    /**
     * Returns element 0 of ans_data when Valids.isValidJSONStringWithEmpty accepts its qa_ids, and
     * otherwise returns an empty JSONObject instead of throwing.
     */
    public static JSONObject getMeQuestionObject(JSONObject qaTemplateReponse) throws QuestionObjectNotValid {
        try {
            if (Valids.isValidJSON(qaTemplateReponse, "ans_data")) {
                JSONArray ansData = qaTemplateReponse.getJSONArray("ans_data");
                if (ansData.length() > 0) {
                    JSONObject question = ansData.getJSONObject(0);
                    if(Valids.isValidJSONStringWithEmpty(question,"qa_ids")) {
                        return question;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Returns null when ques_data is not valid, and convertObjectToPojo treats null as having no
     * question data.
     */
    public static JSONObject getMeQuestionDataObject(JSONObject qaTemplateReponse) throws QuestionObjectNotValid {
        try {
            if (Valids.isValidJSON(qaTemplateReponse, "ques_data")) {
                 return qaTemplateReponse.getJSONObject("ques_data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
