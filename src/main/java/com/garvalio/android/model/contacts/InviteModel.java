/*
 * Plain holder for one contact to invite: a tag, the contact name and the phone number. All are
 * Strings stored unchanged and null until set.
 */
package com.garvalio.android.model.contacts;

public class InviteModel {

	private String tag;
	private String contactName;
	/**
	 * Stored as given, with no formatting or validation.
	 */
	private String phoneNumber;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
