/*
 * Shows one text row per question held by a QuestionsOnlyWrapper. Both the count and each question
 * are read from that wrapper on every call. getItemCount takes the count from
 * getNumberOfQuestions, and onBindViewHolder indexes getQuestions() by position, so the reported
 * count has to stay within the size of that list. A selection listener can be stored with listen.
 */
package com.garvalio.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvalio.android.R;
import com.garvalio.android.adapters.listeners.OnQuestionSelectedListener;
import com.garvalio.android.model.delegates.QuestionOnlyModel;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.wrapper.QuestionsOnlyWrapper;

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.ViewHolder> {
    /**
     * Fetched once when the adapter is built, then read on every count and bind, so data the
     * wrapper gains later shows up after the list is refreshed.
     */
    QuestionsOnlyWrapper questionsOnlyWrapper = QuestionsOnlyWrapper.getInstance();
    Context context;
    OnQuestionSelectedListener onQuestionSelectedListener;

    public void listen(OnQuestionSelectedListener selectedListener){
        this.onQuestionSelectedListener = selectedListener;
    }

    public QuestionListAdapter(Context context){
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null entry shows an empty row, not the text the recycled holder showed last.
        QuestionOnlyModel questionOnlyModel = questionsOnlyWrapper.getQuestions().get(position);

        if(questionOnlyModel != null) {
            holder.question.setText(questionOnlyModel.getQuestion());
        } else {
            holder.question.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // Any exception from the wrapper is printed and the count falls back to 0, so the list
        // then shows no rows.
        int numberOfQuestions = 0;
        try {
            numberOfQuestions = questionsOnlyWrapper.getNumberOfQuestions();
        } catch (Exception e){
            e.printStackTrace();
        }

        return numberOfQuestions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_question_item, parent, false);

        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AskTextView question;
        public ViewHolder(View view) {
            super(view);
            question = (AskTextView) view.findViewById(R.id.question);
        }
    }
}
