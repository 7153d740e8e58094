/*
 * Checked exception for an answer that is not valid; each constructor passes its arguments to
 * Exception.
 */
package com.garvalio.android.exceptions;

public class AnswerNotValid extends Exception {
    public AnswerNotValid() { super(); }
    public AnswerNotValid(String message) { super(message); }
    public AnswerNotValid(String message, Throwable cause) { super(message, cause); }
    public AnswerNotValid(Throwable cause) { super(cause); }
}
