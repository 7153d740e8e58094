/*
 * Holds a user id and an answer id, with getters only.
 */
package com.garvalio.android.model;

public class PlusAsked {

	private String user_id;
	private String answer_id;

	public String getUser_id() {
		return user_id;
	}

	public String getAnswer_id() {
		return answer_id;
	}
}
