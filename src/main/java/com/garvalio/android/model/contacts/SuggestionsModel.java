/*
 * Pairs a MinimalUser with a tag, an int follow flag and a follow-page string for one contact
 * suggestion, all exposed through plain accessors.
 */
package com.garvalio.android.model.contacts;

import com.garvalio.android.model.delegates.MinimalUser;

public class SuggestionsModel {

	 /**
	  * This field is package-private, unlike the others, and stays null until setMinimalUser is
	  * called.
	  */
	 MinimalUser minimalUser ;
	private String tag;

	private int followFlag;
	private String followPage;

	public String getFollowPage() {
		return followPage;
	}

	public void setFollowPage(String followPage) {
		this.followPage = followPage;
	}

	public int getFollowFlag() {
		return followFlag;
	}

	public void setFollowFlag(int followFlag) {
		this.followFlag = followFlag;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public MinimalUser getMinimalUser() {
		return minimalUser;
	}

	public void setMinimalUser(MinimalUser minimalUser) {
		this.minimalUser = minimalUser;
	}


}
