/*
 * Wraps a private Question and forwards plus-asked, id, question text, title, time and plus-ask
 * count to it. Its own fields are a list of HotAnswer, format and recent flags, a recent tag, the
 * question as a JSON string and a MinimalUser. The wrapped Question is created with the object, so
 * the forwarding accessors always have a delegate to call. hotAnswers and minimalUser, however,
 * start as null and must be set before use. Question's answer list and count-changing methods
 * cannot be reached through this class.
 */
package com.garvalio.android.model.delegates;

import com.garvalio.android.model.Question;

import java.util.List;

public class QuestionHot  {

	private Question question = new Question();
	/**
	 * Starts as null, unlike the lists in HotAnswer and AlertsAnswer, which start as empty
	 * Vectors. Check for null or call setHotAnswers first.
	 */
	private List<HotAnswer> hotAnswers;
	private int formatFlag;
	private String recentTag;
	private int recentFlag;
	/**
	 * Stored as given. Nothing here parses it or keeps it in step with the forwarded Question
	 * fields.
	 */
	private String questionJson;
	private MinimalUser minimalUser;

	public MinimalUser getMinimalUser() {
		return minimalUser;
	}

	public void setMinimalUser(MinimalUser minimalUser) {
		this.minimalUser = minimalUser;
	}

	public String getQuestionJson() {
		return questionJson;
	}

	public void setQuestionJson(String questionJson) {
		this.questionJson = questionJson;
	}

	public String getRecentTag() {
		return recentTag;
	}

	public void setRecentTag(String recentTag) {
		this.recentTag = recentTag;
	}

	public int getFormatFlag() {
		return formatFlag;
	}

	public void setFormatFlag(int formatFlag) {
		this.formatFlag = formatFlag;
	}

	public int getRecentFlag() {
		return recentFlag;
	}

	public void setRecentFlag(int recentFlag) {
		this.recentFlag = recentFlag;
	}

	public List<HotAnswer> getHotAnswers() {
		return hotAnswers;
	}

	public void setHotAnswers(List<HotAnswer> hotAnswers) {
		this.hotAnswers = hotAnswers;
	}

	public int getPlusAsked() {
		return question.getPlusAsked();
	}

	public void setPlusAsked(int plusAsked) {
		question.setPlusAsked(plusAsked);
	}

	public String getId() {
		return question.getId();
	}

	public void setId(String id) {
		question.setId(id);
	}

	public String getQuestion() {
		return question.getQuestion();
	}

	public void setQuestion(String question) {
		this.question.setQuestion(question);
	}

	public String getTitle() {
		return question.getTitle();
	}

	public void setTitle(String title) {
		question.setTitle(title);
	}

	public String getTime() {
		return question.getTime();
	}

	public void setTime(String time) {
		question.setTime(time);
	}

	/**
	 * This is the Question's decimal-string count, not the plusAsked int above.
	 */
	public String getPlusaskcount() {
		return question.getPlusaskcount();
	}

	public void setPlusaskcount(String plusaskcount) {
		question.setPlusaskcount(plusaskcount);
	}
}
