/*
 * Plain holder for one asked question: the poster as a MinimalUser, the question id, a tag, a time
 * and the text. Setters store values as given, with no checks, and unset fields read as null.
 */
package com.garvalio.android.model;

import com.garvalio.android.model.delegates.MinimalUser;

public class ProfileAskedModel {

	private MinimalUser minimalUser;
	private String qid;
	private String tag;
	/**
	 * Kept as the String given; nothing here parses it.
	 */
	private String time;
	private String question;

	public MinimalUser getMinimalUser() {
		return minimalUser;
	}

	public void setMinimalUser(MinimalUser minimalUser) {
		this.minimalUser = minimalUser;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}
}
