/*
 * Sends answer select and deselect events to the server through AnswerEvent without a wait dialog,
 * and reports each outcome to a shared SuccessFailListener keyed by the answer position. Each call
 * builds a fresh AnswerEvent with its own anonymous listener. A data response maps to success, and
 * any of the four other outcomes (error, no network, cancelled, poor network) maps to failed. An
 * exception while building or sending is printed and swallowed, so in that case the listener hears
 * nothing.
 */
package com.garvalio.android.networking.wrappers;

import android.app.Activity;

import com.garvalio.android.networking.AnswerEvent;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.SuccessFailListener;
import com.garvalio.android.utils.Vars;
import com.garvalio.android.wrapper.qa.QuestionWrapper;

import org.json.JSONObject;

public class AnswerEventWrappers {
    QuestionWrapper questionWrapper;
    /**
     * May be null; every callback checks it before reporting, so passing null just sends the event
     * with no feedback.
     */
    SuccessFailListener successFailListener;
    Activity activity;

    /**
     * The activity backs every AnswerEvent created later, and the listener is shared by all calls
     * made on this instance.
     */
    public AnswerEventWrappers(Activity activity, SuccessFailListener successFailListener, QuestionWrapper questionWrapper){
        this.successFailListener = successFailListener;
        this.questionWrapper = questionWrapper;
        this.activity = activity;
    }

    /**
     * An answerPosition of -1 means the question was skipped, and answerId is then ignored.
     */
    public void makeSelectEventCallWith(JSONObject payload, final int answerPosition, String answerId){
        try {
            // answerPosition is final so the anonymous listener can capture it, and every callback
            // reports that same position so the caller can match the reply to the answer it sent.
            AnswerEvent answerEvent = new AnswerEvent(activity, new ApiInterfaceListener() {
                @Override
                public void onDataObtained(Object data) {
                    if(successFailListener != null){
                        successFailListener.success(answerPosition);
                    }
                }

                @Override
                public void onErrorObtained(int errorCode, String error) {
                    // Error codes and messages are dropped; the caller only learns that this
                    // position failed.
                    if(successFailListener != null){
                        successFailListener.failed(answerPosition);
                    }
                }

                @Override
                public void onNetworkNotFound() {
                    if(successFailListener != null){
                        successFailListener.failed(answerPosition);
                    }
                }

                @Override
                public void requestWasCancelled() {    if(successFailListener != null){
                    successFailListener.failed(answerPosition);
                }
                }

                @Override
                public void poorNetworkOrNotFound() {
                    if(successFailListener != null){
                        successFailListener.failed(answerPosition);
                    }
                }
            });

            answerEvent.withWaitDialog = false;
            // For example, position -1 with id "a7" sends Vars.SKIP_ASKED_ANS_ID, while position 2
            // with id "a7" sends "a7".
            if(answerPosition == -1){
                answerEvent.updateAnswerSelectEvent(payload, Vars.SKIP_ASKED_ANS_ID);
            } else {

                answerEvent.updateAnswerSelectEvent(payload, answerId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }



    /**
     * A deselect sends only the payload, with no answer id; the position is used only to label the
     * callback.
     */
    public void makeDeSelectEventCallWith(JSONObject payload, final int answerPosition){
        try {
            AnswerEvent answerEvent = new AnswerEvent(activity, new ApiInterfaceListener() {
                @Override
                public void onDataObtained(Object data) {
                    if(successFailListener != null){
                        successFailListener.success(answerPosition);
                    }
                }

                @Override
                public void onErrorObtained(int errorCode, String error) {
                    if(successFailListener != null){
                        successFailListener.failed(answerPosition);
                    }
                }

                @Override
                public void onNetworkNotFound() {
                    if(successFailListener != null){
                        successFailListener.failed(answerPosition);
                    }
                }

                @Override
                public void requestWasCancelled() {    if(successFailListener != null){
                    successFailListener.failed(answerPosition);
                }
                }

                @Override
                public void poorNetworkOrNotFound() {
                    if(successFailListener != null){
                        successFailListener.failed(answerPosition);
                    }
                }
            });

            answerEvent.withWaitDialog = false;
            answerEvent.updateAnswerDeSelectEvent(payload);
        } catch (Exception e) {
            e.printStackTrace();
        }



    }



}
