/*
 * Holds a question with its text, int flags, a plus-ask count kept as a decimal string, two JSON
 * arrays of friends and a list of Answer objects. reduceGarvaLioCount and increaseGarvaLioCount
 * change the count through its getter and setter. The answer list starts as an empty Vector but
 * setAnswers can replace it, or set it to null. clearAnswers, addAnswer, getAllAnswersWith and
 * getNumberOfAnswers each check for a null list first rather than throwing.
 */
package com.garvalio.android.model;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;

public class Question {
    String id;
    String question;
    String tag;
    String title;
    String nextText;
    int wallFlag;
    int alertFlag;
    String friendsListText;
    String alertListText;
    String time;
    String plusaskcount;
    int plusAsked;
    int anonFlag;
    String quesData;
    /**
     * Starts unlocked. The other package-private fields keep Java defaults until set.
     */
    boolean isLocked = false;

    public String getQuesData() {
        return quesData;
    }

    public void setQuesData(String quesData) {
        this.quesData = quesData;
    }


    public void reduceGarvaLioCount() {
        // plusaskcount must be a non-null decimal integer, or parseInt throws
        // NumberFormatException. For example, "2" becomes "1" and "0" stays "0".
        int count = Integer.parseInt(getPlusaskcount());
        if (count > 0)
            count -= 1;
        setPlusaskcount(String.valueOf(count));
    }

    public void increaseGarvaLioCount() {
        // The count is not capped: "9" becomes "10".
        int count = Integer.parseInt(getPlusaskcount());
        count += 1;
        setPlusaskcount(String.valueOf(count));
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public int getAnonFlag() {
        return anonFlag;
    }

    public void setAnonFlag(int anonFlag) {
        this.anonFlag = anonFlag;
    }

    public int getPlusAsked() {
        return plusAsked;
    }

    public void setPlusAsked(int plusAsked) {
        this.plusAsked = plusAsked;
    }

    /**
     * Both arrays are created with the object, so their getters return a non-null array until a
     * setter passes null.
     */
    JSONArray friendsList = new JSONArray();
    JSONArray alertFriendsList = new JSONArray();

    public JSONArray getFriendsList() {
        return friendsList;
    }

    public void setFriendsList(JSONArray friendsList) {
        this.friendsList = friendsList;
    }

    /**
     * Vector synchronizes each single call, but a loop over it, like the one in getAllAnswersWith,
     * is not covered by that.
     */
    List<Answer> answers = new Vector<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNextText() {
        return nextText;
    }

    public void setNextText(String nextText) {
        this.nextText = nextText;
    }

    public String getFriendsListText() {
        return friendsListText;
    }

    public void setFriendsListText(String friendsListText) {
        this.friendsListText = friendsListText;
    }

    public String getAlertListText() {
        return alertListText;
    }

    public void setAlertListText(String alertListText) {
        this.alertListText = alertListText;
    }

    public int getWallFlag() {
        return wallFlag;
    }

    public void setWallFlag(int wallFlag) {
        this.wallFlag = wallFlag;
    }

    public int getAlertFlag() {
        return alertFlag;
    }

    public void setAlertFlag(int alertFlag) {
        this.alertFlag = alertFlag;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPlusaskcount() {
        return plusaskcount;
    }

    public void setPlusaskcount(String plusaskcount) {
        this.plusaskcount = plusaskcount;
    }

    public JSONArray getAlertFriendsList() {
        return alertFriendsList;
    }

    public void setAlertFriendsList(JSONArray alertFriendsList) {
        this.alertFriendsList = alertFriendsList;
    }

    public void clearAnswers() {
        // The list is cleared in place, so a caller that got it from getAnswers sees it empty too.
        if (answers != null)
            answers.clear();
    }

    public void addAnswer(Answer answer) {
        // A null answer is dropped without notice. Once setAnswers(null) has run, every add is
        // ignored as well.
        if (answer == null || answers == null)
            return;
        answers.add(answer);
    }

    public void setAnswers(List<Answer> answers) {
        // The caller's list is stored as is, so later changes made through either reference affect
        // this question.
        this.answers = answers;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public List<Answer> getAllAnswersWith(String id) {
        // Always returns a fresh list, even when nothing matches. A null id or a null answer list
        // gives an empty result, and answers with a null id are skipped. If two answers both have
        // id "7", both are returned in list order.
        List<Answer> ansList = new Vector<>();
        if (answers != null && id != null) {
            for (Answer a : answers) {
                if (a != null && a.getId() != null && a.getId().equals(id)) {
                    ansList.add(a);
                }
            }
        }
        return ansList;
    }

    public int getNumberOfAnswers() {
        // Reports 0 rather than throwing when the list was set to null.
        return answers != null ? answers.size() : 0;
    }
}
