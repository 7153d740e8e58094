/*
 * Plain holder for one update row: a MinimalUser, a tag, a follow flag, a follow page and a time.
 * Setters store values as given, and unset fields read as null.
 */
package com.garvalio.android.model.contacts;

import com.garvalio.android.model.delegates.MinimalUser;

public class UpdatesModel {

	private MinimalUser minimalUser;
	private String tag;
	/**
	 * An int, so it starts at 0, while the String fields start as null.
	 */
	private int followFlag;
	private String followPage;
	/**
	 * A String; nothing here parses or compares it.
	 */
	private String time;

	public MinimalUser getMinimalUser() {
		return minimalUser;
	}

	public void setMinimalUser(MinimalUser minimalUser) {
		this.minimalUser = minimalUser;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getFollowFlag() {
		return followFlag;
	}

	public void setFollowFlag(int followFlag) {
		this.followFlag = followFlag;
	}

	public String getFollowPage() {
		return followPage;
	}

	public void setFollowPage(String followPage) {
		this.followPage = followPage;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
