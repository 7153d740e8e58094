/*
 * Adds an answer-entry overlay on top of an activity's content and passes the typed text to a
 * registered OnOpinionCompletionListener. The constructor inflates the layout, finds its views,
 * hides the overlay and then attaches the editor, button and text-change listeners. Callers must
 * pass the share and privacy views through connectViews(ImageView, RelativeLayout) before
 * viewIsActive, which hides those views while the field is open. Finishing with enter, done or the
 * button reports the text and closes the overlay, while back from the keyboard closes it without
 * reporting. Input is capped at 140 characters and a live counter shows the length.
 */
package com.garvalio.android.template;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.garvalio.android.R;
import com.garvalio.android.listeners.OnOpinionCompletionListener;
import com.garvalio.android.views.AskButton;
import com.garvalio.android.views.AskEditText;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.EditTextImeBackListener;

public class AddAnswerTemplate {

	/**
	 * Limit on answer length; the counter shows it as the denominator, as in "23/140".
	 */
	private final int ANSWER_LENGTH = 140;
	private AskTextView answerTextCount;
	private AskEditText answerField; 
	private AskButton finishAnswerButton;
	private RelativeLayout addAnswerView, addAnswerLayout,privacyIconLayout;
	private ImageView shareButton;
	private Activity activity;
	private String answerContainer = "";
	private OnOpinionCompletionListener onOpinionCompletionListener;
	private String TAG = getClass().getSimpleName();

	public AddAnswerTemplate(Activity activity) {
		this.activity = activity;
		inflateUIElements();
		connectViews();
		listeners();
	}

	public void connectViews(ImageView shareImageView,RelativeLayout privacyIcon){
		this.shareButton = shareImageView;
		this.privacyIconLayout = privacyIcon;
	}

	public void listenForAnswer(OnOpinionCompletionListener listeners) {
		onOpinionCompletionListener = listeners;
	}

	private void listeners() {

		answerField.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A soft-keyboard action passes a null event, so the null check must come before
				// getKeyCode; enter and done both finish.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					//This is where we process the answer, and send it back to the caller
					finishAnswer();
				}
				return false; // pass on to other listeners.
			}
		});

		finishAnswerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAnswer();
			}
		});

		answerField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// For a 145-character paste the else branch cuts the text to 140 characters. Its
				// setText runs this watcher again, which takes the first branch and writes
				// "140/140" in grey. The outer call then moves the cursor to the end and turns the
				// counter red.
				if (s.toString().length() <= ANSWER_LENGTH) {
					answerTextCount.setText(s.toString().length() + "/" + ANSWER_LENGTH);
					answerTextCount.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_color));
					answerContainer = s.toString();
				} else {
					answerContainer = s.toString().substring(0, ANSWER_LENGTH);
					answerField.setText(answerContainer);
					answerField.setSelection(answerContainer.length());

					answerTextCount.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.error_red));

				}
			}
		});

	}

	/**
	 * Reports the field's text, if a listener is set, before viewIsInActive clears the field, so
	 * the order of these two steps matters.
	 */
	private void finishAnswer() {
		if (onOpinionCompletionListener != null) {
			onOpinionCompletionListener.onopinionMade(answerField.getText().toString());
		}
		viewIsInActive();
	}


	/**
	 * Shows the keyboard and overlay and focuses the field. An edit value of true keeps text set
	 * earlier by setPrefilledData, and false clears it. connectViews(ImageView, RelativeLayout)
	 * must already have run, because both of those views are hidden here directly.
	 */
	public void viewIsActive(Boolean edit) {
		showKeyBoard();
		addAnswerLayout.setVisibility(View.VISIBLE);
		answerField.requestFocus();
		shareButton.setVisibility(View.GONE);
		privacyIconLayout.setVisibility(View.GONE);
		if (!edit) {
			answerField.setText("");
		}

	}

	/**
	 * Set data that has been previously prefilled by user
	 */
	public void setPrefilledData(String textData) {
		// textData must be non-null; an empty string shows the answer hint in the empty field.
		if (textData.isEmpty()) {
			answerField.setHint(activity.getResources().getString(R.string.answer_hint));
		}

		answerField.setText(textData);
		answerField.setSelection(textData.length());
	}

	/**
	 * Clearing the field fires the watcher, which resets the counter to "0/140". Share and privacy
	 * views are restored only if they were connected; during construction they are not yet set, so
	 * the null checks skip them.
	 */
	public void viewIsInActive() {
		answerField.setText("");
		addAnswerLayout.setVisibility(View.GONE);
		hideKeyBoard();

		try {
			if (shareButton != null) {
				shareButton.setVisibility(View.VISIBLE);
			}
			if (privacyIconLayout!=null) {
				privacyIconLayout.setVisibility(View.VISIBLE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(answerField.getWindowToken(), 0);
	}

	private void showKeyBoard() {
		InputMethodManager inputMethodManager =
			(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			// Forces the soft keyboard to show.
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	private void inflateUIElements() {
		// Inflated with no parent, then placed over the existing content with wrap-content sizing.
		addAnswerView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.template_add_answer, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		activity.addContentView(addAnswerView, params);
	}

	private void connectViews() {
		finishAnswerButton = (AskButton) addAnswerView.findViewById(R.id.finishAnswerButton);
		answerTextCount = (AskTextView) addAnswerView.findViewById(R.id.answerTextCount);
		// Set by hand because the text watcher is not attached until listeners() runs after this
		// method.
		answerTextCount.setText("0/" + ANSWER_LENGTH);
		answerField = (AskEditText) addAnswerView.findViewById(R.id.answerField);
		// Back from the keyboard closes the overlay without calling the listener.
		answerField.setOnEditTextImeBackListener(new EditTextImeBackListener() {
			@Override
			public void onImeBack(AskEditText ctrl, String text) {
				viewIsInActive();
			}
		});
		addAnswerLayout = (RelativeLayout) addAnswerView.findViewById(R.id.addAnswerLayout);
		addAnswerLayout.setVisibility(View.GONE);
		viewIsInActive();


	}

}
