/*
 * Forwards user, qid, time, answer and question accessors to a private UpVotedListModel that it
 * creates itself, and keeps its own tag string. The tag is the only value stored on this object
 * rather than in the wrapped model.
 */
package com.garvalio.android.model.delegates;

import com.garvalio.android.model.UpVotedListModel;

public class ProfileUpVotedModel {
	
	private UpVotedListModel upVotedListModel = new UpVotedListModel();
	/**
	 * Kept only here. The wrapped UpVotedListModel never receives it.
	 */
	private String tag;

	public MinimalUser getUser() {
		return upVotedListModel.getUser();
	}

	public void setUser(MinimalUser user) {
		upVotedListModel.setUser(user);
	}

	public String getQid() {
		return upVotedListModel.getQid();
	}

	public void setQid(String qid) {
		upVotedListModel.setQid(qid);
	}

	public String getTime() {
		return upVotedListModel.getTime();
	}

	public void setTime(String time) {
		upVotedListModel.setTime(time);
	}

	public String getAnswer() {
		return upVotedListModel.getAnswer();
	}

	public void setAnswer(String answer) {
		upVotedListModel.setAnswer(answer);
	}

	public String getQuestion() {
		return upVotedListModel.getQuestion();
	}

	public void setQuestion(String question) {
		upVotedListModel.setQuestion(question);
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	
 
}
