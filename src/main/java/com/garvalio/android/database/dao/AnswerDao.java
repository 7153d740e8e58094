/*
 * Turns answer JSON from the server into Answer objects, stores new ones in the database, and lays
 * them out as rows for a list view. convertObjectToPojo or convertAndAddNewAnswer fill actualList
 * and the sizeOfFriendsSection counter. reArrangeForListView then reads both to build header,
 * friend, public, see-more and add-answer rows, writing row positions into the shared QuestionVars
 * instance, so a convert call must come before a re-arrange. The static getMeAnswersArray pulls
 * the answer entries out of a full response, and the alerts and hot converters build lighter
 * objects without touching the database or shared state.
 */
package com.garvalio.android.database.dao;

import android.content.Context;

import com.garvalio.android.database.DatabaseCalls;
import com.garvalio.android.exceptions.AnswerNotValid;
import com.garvalio.android.model.Answer;
import com.garvalio.android.model.delegates.AlertsAnswer;
import com.garvalio.android.model.delegates.HotAnswer;
import com.garvalio.android.storage.QuestionVars;
import com.garvalio.android.utils.Valids;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerDao {

    DatabaseCalls databaseCalls;
    Context context;
    /**
     * Count of answers with friends_flag 1 converted since the last convertObjectToPojo reset;
     * when above zero, reArrangeForListView adds the friend and public headers.
     */
    int sizeOfFriendsSection;
    /**
     * Shared singleton whose upvotedPosition and topOfPublicPosition are rewritten on each
     * re-arrange.
     */
    QuestionVars questionVars;

    public AnswerDao(Context context) {
        this.databaseCalls = new DatabaseCalls(context);
        this.context = context;
        this.actualList = new ArrayList<>();
        this.sizeOfFriendsSection = 0;
        this.questionVars = QuestionVars.getInstance();
    }

    /**
     * Inserts only when no row with this id exists; an answer already stored is left as it was,
     * not updated.
     */
    private void save(Answer answer) {
        if (!databaseCalls.isDataAlreadyInDB(DatabaseCalls.TABLE_ANSWER, DatabaseCalls.COLUMN_IDENTIFIER, answer.getId())) {
            this.databaseCalls.write(answer);
        }
    }

    /**
     * Converts one answer and appends it to actualList without clearing the list or resetting the
     * friend counter, so it adds to whatever the last convertObjectToPojo left. A missing key
     * makes a JSON getter throw before anything is saved, and an f_list parse failure is rethrown
     * wrapped, also before saving. Unlike convertObjectToPojo, it stores no raw fList.
     */
    public void convertAndAddNewAnswer(JSONObject answerObject, String questionId) throws Exception {
        Answer answer = new Answer();
        answer.setId(answerObject.getString("qa_ids"));
        answer.setUpVoteCount(Valids.fixInValidWithZero(answerObject.getString("count")));
        answer.setAnswer(answerObject.getString("qanda"));
        answer.setTag(Valids.fixInValidWithEmpty(answerObject.getString("tag")));
        answer.setEditDelete(answerObject.getInt("edit"));
        answer.setFriendTab(answerObject.getInt("friends_flag"));
        if (answer.getFriendTab() == 1)
            sizeOfFriendsSection++;
        // Every answer starts as public; reArrangeForListView switches friend answers to 0.
        answer.setPublicSection(1);
        answer.setJustUpVoted(false);
        answer.setJustPlusASked(false);
        answer.setDefaultHide(answerObject.getInt("hide"));
        answer.setUpvoted(answerObject.getInt("upvoted"));
        answer.setAnnon_mode(answerObject.getInt("anon_mode"));
        if(answerObject.isNull("f_list")){
            answer.setPlusAskedList(new ArrayList<>());
        }else {
            try {
                answer.setPlusAskedList(new PlusAskedDao(context).convertJSONArrayToPojoWithoutSave(answerObject.getJSONArray("f_list")));
            } catch (Exception e) {
                e.printStackTrace();
                throw new Exception(e);
            }
        }
          answer.setQuestion_id(questionId);
          save(answer);
          actualList.add(answer);
    }


    /**
     * Builds an alerts answer from ansid, answer and alerts_time, with no database write and no
     * change to actualList.
     */
    public AlertsAnswer convertAlertsAnswerObjectToPojo(JSONObject alertsAnswerObject, String questionId) throws Exception{
        AlertsAnswer alertsAnswer = new AlertsAnswer();
        alertsAnswer.setId(alertsAnswerObject.getString("ansid"));
        alertsAnswer.setAnswer(alertsAnswerObject.getString("answer"));
        alertsAnswer.setQuestion_id(questionId);
        alertsAnswer.setAlertsTime(alertsAnswerObject.getString("alerts_time"));
        return alertsAnswer;
    }

    public HotAnswer convertHotAnswerObjectToPojo(JSONObject hotAnswerObject, String questionId) throws Exception{
        HotAnswer hotAnswer = new HotAnswer();
        hotAnswer.setId(hotAnswerObject.getString("ansid"));
        hotAnswer.setAnswer(hotAnswerObject.getString("answer"));
        hotAnswer.setQuestion_id(questionId);
        hotAnswer.setUpvoted(hotAnswerObject.getInt("upvoted"));
        // upvote_count is stored as received, without the zero fix applied to count in the other
        // converters.
        hotAnswer.setUpVoteCount(hotAnswerObject.getString("upvote_count"));
        return hotAnswer;
    }


    /**
     * Rebuilds actualList from a whole answers array: it resets the friend counter, converts every
     * entry, saves those not yet stored and makes the returned list the new actualList. An entry
     * missing a key throws and stops the loop, leaving actualList cleared. A bad f_list is only
     * printed, and that answer is kept without its plus-asked list and fList.
     */
    public List<Answer> convertObjectToPojo(JSONArray answersArray,String questionId) throws Exception {
        // clear() empties the list object currently held, which is the same object the previous
        // call returned to its caller.
        actualList.clear();
        sizeOfFriendsSection = 0;
        List<Answer> answers = new Vector<>();
        for (int i=0;i<answersArray.length();i++) {
            JSONObject answerObject = answersArray.getJSONObject(i);
            Answer answer = new Answer();
            answer.setId(answerObject.getString("qa_ids"));
            answer.setUpVoteCount(Valids.fixInValidWithZero(answerObject.getString("count")));
            answer.setAnswer(answerObject.getString("qanda"));
            answer.setTag(Valids.fixInValidWithEmpty(answerObject.getString("tag")));
            answer.setEditDelete(answerObject.getInt("edit"));
            answer.setFriendTab(answerObject.getInt("friends_flag"));
            if (answer.getFriendTab() == 1)
                sizeOfFriendsSection++;
            answer.setPublicSection(1);
            answer.setJustUpVoted(false);
            answer.setJustPlusASked(false);
            answer.setDefaultHide(answerObject.getInt("hide"));
            answer.setUpvoted(answerObject.getInt("upvoted"));
            answer.setAnnon_mode(answerObject.getInt("anon_mode"));
            if (answerObject.isNull("f_list")) {
                answer.setfList(new JSONArray());
                answer.setPlusAskedList(new ArrayList<>());
            } else {
                try {
                    answer.setPlusAskedList(new PlusAskedDao(context).convertJSONArrayToPojoWithoutSave(answerObject.getJSONArray("f_list")));
                    answer.setfList(answerObject.getJSONArray("f_list"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            answer.setQuestion_id(questionId);
            save(answer);
            answers.add(answer);
        }
        actualList= answers;
        return answers;
    }


    /**
     * set the data correctly to view according to public and friends and hide the public answers
     * @param defaultHide
     */
    public List<Answer> reArrangeForListView(Boolean defaultHide) {
        // Worked layout with defaultHide true, two friend answers and three public ones, one of
        // them with hide 1: friend header at row 0, friends at 1 and 2, public header at 3,
        // topOfPublicPosition 4, visible public answers at 4 and 5, see-more at 6, add-answer at
        // 7. With no friend answers there are no headers and public rows start at 0.
        questionVars.reSetData();
        List<Answer> arrangedAnswers = new Vector<>();
        boolean hasHiddenAnswers = false;
        // sizeOfFriendsSection is not recomputed here or by setActualList, so it has to match
        // actualList as left by the last convert call.
        if (sizeOfFriendsSection > 0) {
            Answer friendHeaderElement = new Answer();
            friendHeaderElement.setFriendsHeader(true);
            friendHeaderElement.setPublicHeader(false);
            friendHeaderElement.setSeeMore(false);
            friendHeaderElement.setAddAnswer(false);
            arrangedAnswers.add(friendHeaderElement);
            for (Answer answer : actualList) {
                if (answer.getFriendTab() == 1) {
                    // upvotedPosition holds the row of the first upvoted answer; while it is still
                    // -1 it is rewritten on each pass, so a non-upvoted answer writes -1 and keeps
                    // the search open.
                    if(questionVars.upvotedPosition == -1){
                      questionVars.upvotedPosition = (answer.getUpvoted() == 1 ) ? arrangedAnswers.size():-1;
                    }
                    // Friend answers are changed in place, so their actualList entries keep
                    // publicSection 0; public answers below are added in place too, so votes and
                    // edits made on the shown rows last through the next re-arrange.
                    answer.setPublicSection(0);
                    arrangedAnswers.add(answer);
                }
            }
        }
        // The public header appears only alongside the friend section, to separate the two groups.
        if ((!actualList.isEmpty()) && (sizeOfFriendsSection > 0)) {
            Answer publicHeaderElement = new Answer();
            publicHeaderElement.setFriendsHeader(false);
            publicHeaderElement.setPublicHeader(true);
            publicHeaderElement.setSeeMore(false);
            publicHeaderElement.setAddAnswer(false);
            arrangedAnswers.add(publicHeaderElement);
        }
        // Row index where public answers start, after the friend rows and both headers.
        questionVars.topOfPublicPosition = arrangedAnswers.size();
        // This pass walks every answer but adds only friend-tab 0 ones; hidden public answers set
        // the see-more flag instead of getting a row.
        for (Answer answer : actualList) {
            try {
                // An upvoted answer hidden behind see-more has no row, so it sets no position.
                if(questionVars.upvotedPosition == -1 && !(defaultHide && answer.getDefaultHide() != 0)){
                  questionVars.upvotedPosition = (answer.getUpvoted() == 1 ) ? arrangedAnswers.size():-1;
                }
                if (answer.getFriendTab() == 0) {
                    if (defaultHide) {
                        if (answer.getDefaultHide() == 0) {
                            answer.setPublicSection(1);
                            arrangedAnswers.add(answer);
                        } else {
                            hasHiddenAnswers = true;
                        }
                    } else {
                        answer.setPublicSection(1);
                        arrangedAnswers.add(answer);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The see-more row follows the visible public answers, and only when hiding is on and
        // something was held back.
        if (defaultHide && hasHiddenAnswers) {
            Answer seeMoreObject = new Answer();
            seeMoreObject.setFriendsHeader(false);
            seeMoreObject.setPublicHeader(false);
            seeMoreObject.setSeeMore(true);
            seeMoreObject.setAddAnswer(false);
            arrangedAnswers.add(seeMoreObject);
        }
        // The add-answer row always ends the list, so the result is never empty.
        Answer addAnswerElement = new Answer();
        addAnswerElement.setFriendsHeader(false);
        addAnswerElement.setPublicHeader(false);
        addAnswerElement.setSeeMore(false);
        addAnswerElement.setAddAnswer(true);
        arrangedAnswers.add(addAnswerElement);
        return arrangedAnswers;
    }

    /**
     * Returns the ans_data entries from index 1 on, because index 0 holds the question object that
     * QuestionDao.getMeQuestionObject reads; a three-entry ans_data gives two answers. A missing
     * or empty ans_data gives an empty array. Only an exception while copying, such as a
     * non-object entry, leads to AnswerNotValid.
     */
    public static JSONArray getMeAnswersArray(JSONObject qaTemplateReponse) throws AnswerNotValid{
        try {
            JSONArray answers = new JSONArray();
            if (Valids.isValidJSON(qaTemplateReponse, "ans_data")) {
                JSONArray ansData = qaTemplateReponse.getJSONArray("ans_data");
                if (ansData.length() > 0) {
                    for (int i=1;i<ansData.length();i++){
                        answers.put(ansData.getJSONObject(i));
                    }
                  return answers;
                }
            }
            return answers;
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new AnswerNotValid("Object doesn't contain valid answers id \n " + qaTemplateReponse);
    }

    /**
     * Answers from the last convert calls in server order; reArrangeForListView reads it and
     * changes each entry's publicSection in place.
     */
    private List<Answer> actualList;

    public List<Answer> getActualList() {
        return actualList;
    }

    /**
     * Replaces the list without touching sizeOfFriendsSection.
     */
    public void setActualList(List<Answer> actualList) {
        this.actualList = actualList;
    }
}
