/*
 * Exposes a reduced set of User fields (id, name, picture flag, colour, letter and anon flag) by
 * forwarding each accessor to a private User created with the object.
 */
package com.garvalio.android.model.delegates;

import com.garvalio.android.model.User;

public class MinimalUser {
	private User user = new User();

	/**
	 * The anon flag is set to 1 through the wrapped User, so every new MinimalUser starts with 1
	 * whatever User's own default is. Callers must call setAnnonFlag to change it.
	 */
	public MinimalUser() {
		//we are setting by default
		setAnnonFlag(1);
	}
	
	public String getId() {
		return user.getId();
	}

	public void setId(String id) {
		user.setId(id);
	}

	public int getPicFlag() {
		return user.getPicFlag();
	}

	public void setPicFlag(int picFlag) {
		user.setPicFlag(picFlag);
	}

	public int getAnnonFlag() {
		return user.getAnnonFlag();
	}

	public void setAnnonFlag(int annonFlag) {
		user.setAnnonFlag(annonFlag);
	}

	public String getPicColor() {
		return user.getPicColor();
	}

	public void setPicColor(String picColor) {
		user.setPicColor(picColor);
	}

	public String getPicLetter() {
		return user.getPicLetter();
	}

	public void setPicLetter(String picLetter) {
		user.setPicLetter(picLetter);
	}

	public String getName() {
		return user.getName();
	}

	public void setName(String name) {
		user.setName(name);
	}
}
