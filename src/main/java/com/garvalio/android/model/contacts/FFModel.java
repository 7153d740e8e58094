/*
 * Plain holder that pairs a MinimalUser with a tag and a category. Both are Strings stored as
 * given, and unset fields read as null.
 */
package com.garvalio.android.model.contacts;

import com.garvalio.android.model.delegates.MinimalUser;

public class FFModel {

	private MinimalUser minimalUser;
	private String tag;
	private String category;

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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
