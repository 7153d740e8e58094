package com.garvalio.android.model.delegates;

import com.garvalio.android.model.Question;

/**
 * A question row with only its id and text, forwarded to a private Question.
 */
public class QuestionOnlyModel {

	private Question question = new Question();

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
}
