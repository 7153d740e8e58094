/*
 * Wraps a private Question and forwards time, id and question text to it. It also keeps its own
 * MinimalUser, a removal mark and a list of AlertsAnswer. The Question and the user are both
 * created with the object, so getUser starts non-null until a setter passes null.
 */
package com.garvalio.android.model.delegates;

import com.garvalio.android.model.Question;

import java.util.List;
import java.util.Vector;

public class AlertsQuestionModel  {
	private Question question = new Question();
	/**
	 * MinimalUser's constructor sets its anon flag to 1, so this default user starts with that
	 * flag.
	 */
	private MinimalUser user  = new MinimalUser();
	/**
	 * A boxed Boolean that starts as false. It is package-private, so same-package code can set it
	 * without the setter.
	 */
	Boolean markedForRemoval = false;
	private List<AlertsAnswer> alertsAnswers = new Vector<>();

	public String getTime() {
		return question.getTime();
	}

	public void setTime(String time) {
		question.setTime(time);
	}

	public Boolean getMarkedForRemoval() {
		return markedForRemoval;
	}

	public void setMarkedForRemoval(Boolean markedForRemoval) {
		this.markedForRemoval = markedForRemoval;
	}

	public List<AlertsAnswer> getAlertsAnswers() {
		return alertsAnswers;
	}

	public void setAlertsAnswers(List<AlertsAnswer> alertsAnswers) {
		this.alertsAnswers = alertsAnswers;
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

	public MinimalUser getUser() {
		return user;
	}

	public void setUser(MinimalUser user) {
		this.user = user;
	}
}
