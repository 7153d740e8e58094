/*
 * Wraps a private Answer and forwards id, text, question id, upvoted flag and upvote count to it,
 * and adds its own list of MinimalUser. The Answer is never exposed, so these forwards are the
 * only way to reach its fields. Answer's count-changing methods cannot be reached through here.
 */
package com.garvalio.android.model.delegates;

import com.garvalio.android.model.Answer;

import java.util.List;
import java.util.Vector;

public class HotAnswer {
	private Answer answer=new Answer();

		/**
		 * Starts as an empty Vector until setFlist replaces it with the caller's list.
		 */
		private List<MinimalUser> flist = new Vector<>();

		public List<MinimalUser> getFlist() {
			return flist;
		}

		public void setFlist(List<MinimalUser> flist) {
			this.flist = flist;
		}

		public String getId() {
			return answer.getId();
		}

		public void setId(String id) {
			answer.setId(id);
		}

		public String getAnswer() {
			return answer.getAnswer();
		}

		public void setAnswer(String answer) {
			this.answer.setAnswer(answer);
		}

		public String getQuestion_id() {
			return answer.getQuestion_id();
		}

		public void setQuestion_id(String question_id) {
			answer.setQuestion_id(question_id);
		}

		public int getUpvoted() {
			return answer.getUpvoted();
		}
		
		/**
		 * Returned as the same decimal string the wrapped Answer stores.
		 */
		public String getUpVoteCount() {
			return answer.getUpVoteCount();
		}
		
		public void setUpVoteCount(String upVoteCount) {
			answer.setUpVoteCount(upVoteCount);
		}

		public void setUpvoted(int upvoted) {
			answer.setUpvoted(upvoted);
		}
}
