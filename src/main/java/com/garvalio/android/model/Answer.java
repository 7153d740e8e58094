/*
 * Holds one answer to a question together with its display state: ids, text, an upvote count kept
 * as a decimal string, a plus-asked user list, a JSON array, and several int and Boolean flags.
 * Most members are plain accessors. reduceUpVoteCount and increaseUpVoteCount read the count
 * through getUpVoteCount, change it and write it back through setUpVoteCount, so the string must
 * already hold an integer before either is called. The class implements Cloneable, so clone
 * returns a shallow copy.
 */
package com.garvalio.android.model;

import com.garvalio.android.model.delegates.MinimalUser;

import java.util.List;

import org.json.JSONArray;

public class Answer implements Cloneable {
	private String id;
	private String answer;
	private String question_id;
	private List<MinimalUser> plusAskedList;
	/**
	 * Stored as text. The two count methods parse it and write it back, so it must be a decimal
	 * integer before either one runs.
	 */
	private String upVoteCount;

	/**
	 * These are boxed Booleans that start as false. The setters accept null, so a getter can
	 * return null after one is called with null.
	 */
	private Boolean isFriendsHeader = false;
	private Boolean isPublicHeader = false;

	private Boolean isSeeMore = false;
	private Boolean isAddAnswer = false;

	/**
	 * These int flags stay 0 until set, and this class never reads them itself.
	 */
	private int editDelete = 0;
	private int friendTab = 0;
	private int defaultHide = 0;
	private int upvoted = 0;
	private int annon_mode = 0;
	private int publicSection = 0;
	private Boolean justUpVoted = false;
	private Boolean justPlusASked = false;

	private JSONArray fList;
	private String tag;

	public void reduceUpVoteCount() {
		// Integer.parseInt throws NumberFormatException if the count is null or not numeric. For
		// example, "3" becomes "2" and "0" stays "0". A negative value such as "-2" is left as it
		// is, because only values above zero are reduced.
		int upvotes_count = Integer.parseInt(getUpVoteCount());
		if (upvotes_count > 0)
			upvotes_count -= 1;
		setUpVoteCount(String.valueOf(upvotes_count));
	}

	public void increaseUpVoteCount() {
		// The count is not capped: "4" becomes "5". The same parse precondition applies as in
		// reduceUpVoteCount.
		int upvotes_count = Integer.parseInt(getUpVoteCount());
		upvotes_count += 1;
		setUpVoteCount(String.valueOf(upvotes_count));
	}

	public JSONArray getfList() {
		return fList;
	}

	public void setfList(JSONArray fList) {
		this.fList = fList;
	}

	public Boolean getSeeMore() {
		return isSeeMore;
	}

	public void setSeeMore(Boolean isSeeMore) {
		this.isSeeMore = isSeeMore;
	}

	public Boolean getAddAnswer() {
		return isAddAnswer;
	}

	public void setAddAnswer(Boolean isAddAnswer) {
		this.isAddAnswer = isAddAnswer;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public List<MinimalUser> getPlusAskedList() {
		return plusAskedList;
	}

	public void setPlusAskedList(List<MinimalUser> plusAskedList) {
		this.plusAskedList = plusAskedList;
	}

	public String getUpVoteCount() {
		return upVoteCount;
	}

	public void setUpVoteCount(String upVoteCount) {
		this.upVoteCount = upVoteCount;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getEditDelete() {
		return editDelete;
	}

	public void setEditDelete(int editDelete) {
		this.editDelete = editDelete;
	}

	public int getFriendTab() {
		return friendTab;
	}

	public void setFriendTab(int friendTab) {
		this.friendTab = friendTab;
	}

	public int getDefaultHide() {
		return defaultHide;
	}

	public void setDefaultHide(int defaultHide) {
		this.defaultHide = defaultHide;
	}

	public int getUpvoted() {
		return upvoted;
	}

	public void setUpvoted(int upvoted) {
		this.upvoted = upvoted;
	}

	public int getAnnon_mode() {
		return annon_mode;
	}

	public void setAnnon_mode(int annon_mode) {
		this.annon_mode = annon_mode;
	}

	public int getPublicSection() {
		return publicSection;
	}

	public void setPublicSection(int publicSection) {
		this.publicSection = publicSection;
	}

	public Boolean getFriendsHeader() {
		return isFriendsHeader;
	}

	public void setFriendsHeader(Boolean isFriendsHeader) {
		this.isFriendsHeader = isFriendsHeader;
	}

	public Boolean getPublicHeader() {
		return isPublicHeader;
	}

	public void setPublicHeader(Boolean isPublicHeader) {
		this.isPublicHeader = isPublicHeader;
	}

	/**
	 * Object.clone copies each field as it stands, so the clone shares plusAskedList and fList
	 * with the source, and changes made to those objects show in both.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	public Boolean getJustUpVoted() {
		return justUpVoted;
	}

	public void setJustUpVoted(Boolean justUpVoted) {
		this.justUpVoted = justUpVoted;
	}
	public Boolean getJustPlusASked() {
		return justPlusASked;
	}

	public void setJustPlusASked(Boolean justPlusASked) {
		this.justPlusASked = justPlusASked;
	}
}
