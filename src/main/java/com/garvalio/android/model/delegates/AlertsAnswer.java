/*
 * Wraps a private Answer that it creates itself and forwards id, answer text and question id to
 * it. It adds its own list of MinimalUser and an alerts time string. No other Answer fields can be
 * reached through this class.
 */
package com.garvalio.android.model.delegates;

import com.garvalio.android.model.Answer;

import java.util.List;
import java.util.Vector;

public class AlertsAnswer {
	private Answer answer = new Answer();
	/**
	 * Starts as an empty Vector. The setter replaces it with the caller's list reference.
	 */
	private List<MinimalUser> alertsFlist = new Vector<>();

	private String alertsTime;

	public List<MinimalUser> getAlertsFlist() {
		return alertsFlist;
	}

	public void setAlertsFlist(List<MinimalUser> alertsFlist) {
		this.alertsFlist = alertsFlist;
	}

	public String getAlertsTime() {
		return alertsTime;
	}

	public void setAlertsTime(String alertsTime) {
		this.alertsTime = alertsTime;
	}

	public String getId() {
		return answer.getId();
	}

	public void setId(String id) {
		answer.setId(id);
	}

	public String getAnswer() {
		return answer.getAnswer();
	}

	public void setAnswer(String answer) {
		this.answer.setAnswer(answer);
	}

	public String getQuestion_id() {
		return answer.getQuestion_id();
	}

	public void setQuestion_id(String question_id) {
		answer.setQuestion_id(question_id);
	}
}
