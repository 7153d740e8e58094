/*
 * Plain holder for one upvoted row: the poster as a MinimalUser, the question id, a time, the
 * question and the answer. Setters store values as given, null included, and unset fields read as
 * null.
 */
package com.garvalio.android.model;

import com.garvalio.android.model.delegates.MinimalUser;

public class UpVotedListModel {

	private MinimalUser user;
	private String qid;
	/**
	 * Kept as a String; no parsing or ordering happens here.
	 */
	private String time;
	private String answer;
	private String question;

	public MinimalUser getUser() {
		return user;
	}

	public void setUser(MinimalUser user) {
		this.user = user;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}
}
