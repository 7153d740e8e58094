package com.garvalio.android.wrapper.qa;

import com.garvalio.android.model.Answer;
import com.garvalio.android.model.Question;

import java.util.List;

/**
 * Each getter keeps its own lazily created instance, so filling the question for one list does not
 * replace another list's question.
 */
public class QuestionWrapper {
	static QuestionWrapper instance = null;
	static QuestionWrapper searchinstance = null;
	static QuestionWrapper hotinstance = null;
	static QuestionWrapper askedUpVotedinstance = null;
	static QuestionWrapper profileUpVotedinstance = null;
	static QuestionWrapper profileAskedinstance = null;
	Question question;
	public int friendsTopCount = 0;
	public int publicTopCount = 0;

	/**
	 * 
	 * 
	 * @return instance of Question Wrapper
	 */
	public static QuestionWrapper getInstance() {
		if (instance == null)
			instance = new QuestionWrapper();
		return instance;
	}
	/**
	 * This is a singleton so in order to get additional instances for up voted in profile
	 * @return
	 */
	public static QuestionWrapper getProfileUpvotedInstance() {
		if (profileUpVotedinstance == null)
			profileUpVotedinstance = new QuestionWrapper();
		return profileUpVotedinstance;
	}
	/**
	 * This is a singleton so in order to get additional instances for asked in profile
	 * @return
	 */
	public static QuestionWrapper getProfileAskedInstance() {
		if (profileAskedinstance == null)
			profileAskedinstance = new QuestionWrapper();
		return profileAskedinstance;
	}
	/**
	 * This is a singleton so in order to get additional instances for search
	 * @return
	 */
	public static QuestionWrapper getSearchInstance() {
		if (searchinstance == null)
			searchinstance = new QuestionWrapper();
		return searchinstance;
	}
	/**
	 * This is a singleton so in order to get additional instances for Hot
	 * @return
	 */
	public static QuestionWrapper getHotInstance() {
		if (hotinstance == null)
			hotinstance = new QuestionWrapper();
		return hotinstance;
	}
	/**
	 * This is a singleton so in order to get additional instances for asked up voted
	 * @return
	 */
	public static QuestionWrapper getAskedUpvotedInstance() {
		if (askedUpVotedinstance == null)
			askedUpVotedinstance = new QuestionWrapper();
		return askedUpVotedinstance;
	}
	
	/**
	 * Used to fill a question into the wrapper
	 * 
	 * @param question
	 */
	public void fillQuestion(Question question){
		try {
			if (this.question != null
					&& this.question.getAnswers() != null)
				this.question.getAnswers().clear();
		} catch (Exception e) {
			e.printStackTrace();
		}this.question = question;
	}
	

	/**
	 * Returns 0 when no question is held or the count cannot be read.
	 */
	public int getNumberOfAnswers() {
		int size = 0;
		try {
			if (question != null) {
				size = question.getNumberOfAnswers();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public Question getQuestion() {
		return question;
	}
	
	/**
	 * Finds the highest upvote count among real answers, skipping header, see-more and add-answer
	 * rows. An answer with friend tab 1 counts toward both totals. For example, counts "3"
	 * (public) and "7" (friend) give friendsTopCount 7 and publicTopCount 7.
	 */
	public void findTopUpVote() {
		List<Answer> models = question.getAnswers();
		if (models != null) {
			friendsTopCount = 0;
			publicTopCount = 0;
			for (Answer model : models) {
				// A count that does not parse as an integer skips only that answer.
				try {
					if (model.getFriendsHeader()
							|| model.getPublicHeader()
							|| model.getSeeMore()
							|| model.getAddAnswer()) {
						continue;
					}
					if (model.getFriendTab() == 1) {
						if (friendsTopCount < Integer.parseInt(model
								.getUpVoteCount()))
							friendsTopCount = Integer.parseInt(model
									.getUpVoteCount());
					}
					if (publicTopCount < Integer.parseInt(model
							.getUpVoteCount()))
						publicTopCount = Integer.parseInt(model
								.getUpVoteCount());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
