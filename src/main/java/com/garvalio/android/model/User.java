/*
 * Plain bean for a user as the app displays it. Each setter stores whatever it is given, null
 * included, with no checks. String fields read as null until set and int fields read as 0, which
 * is why MyProfileEditActivity turns a null userName into "" before comparing.
 */
package com.garvalio.android.model;

/**
 * Counts are Strings as the server sends them, since they go straight to setText. Flags are
 * 0/1 ints (annonFlag 1 = anonymous, followFlag 1 = following) and start at 0.
 */
public class User {

	/**
	 * Kept as a String, in whatever form it is given.
	 */
	private String id;
	private String name;
	private String bio;
	private String phoneNo;
	private String userName;
	private String picColor;
	private String picLetter;
	/**
	 * Named with an underscore, unlike the other fields, and its getter and setter follow that
	 * name.
	 */
	private String follow_page;
	/**
	 * A count such as "12" can be shown as it is, but it must be parsed before any arithmetic or
	 * comparison by size.
	 */
	private String friendsCount;
	private String followersCount;
	private String followingCount;
	private String messageCount;
	private int picFlag;
	private int annonFlag;
	private int followFlag;
	/**
	 * An int rather than a boolean, so callers compare it with a number; it is 0 until set.
	 */
	private int blocked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPicColor() {
		return picColor;
	}

	public void setPicColor(String picColor) {
		this.picColor = picColor;
	}

	public String getPicLetter() {
		return picLetter;
	}

	public void setPicLetter(String picLetter) {
		this.picLetter = picLetter;
	}

	public String getFollow_page() {
		return follow_page;
	}

	public void setFollow_page(String follow_page) {
		this.follow_page = follow_page;
	}

	public String getFriendsCount() {
		return friendsCount;
	}

	public void setFriendsCount(String friendsCount) {
		this.friendsCount = friendsCount;
	}

	public String getFollowersCount() {
		return followersCount;
	}

	public void setFollowersCount(String followersCount) {
		this.followersCount = followersCount;
	}

	public String getFollowingCount() {
		return followingCount;
	}

	public void setFollowingCount(String followingCount) {
		this.followingCount = followingCount;
	}

	public String getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(String messageCount) {
		this.messageCount = messageCount;
	}

	public int getPicFlag() {
		return picFlag;
	}

	public void setPicFlag(int picFlag) {
		this.picFlag = picFlag;
	}

	public int getAnnonFlag() {
		return annonFlag;
	}

	public void setAnnonFlag(int annonFlag) {
		this.annonFlag = annonFlag;
	}

	public int getFollowFlag() {
		return followFlag;
	}

	public void setFollowFlag(int followFlag) {
		this.followFlag = followFlag;
	}

	public int getBlocked() {
		return blocked;
	}

	public void setBlocked(int blocked) {
		this.blocked = blocked;
	}
}
