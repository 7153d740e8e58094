/*
 * Checked exception for a question object that is not valid; each of its four constructors passes
 * message and cause straight to Exception.
 */
package com.garvalio.android.exceptions;

public class QuestionObjectNotValid extends Exception {
    public QuestionObjectNotValid() { super(); }
    public QuestionObjectNotValid(String message) { super(message); }
    public QuestionObjectNotValid(String message, Throwable cause) { super(message, cause); }
    public QuestionObjectNotValid(Throwable cause) { super(cause); }
}
