/*
 * Groups a pupil's papers into four arrays that Gson fills from keys of the same names. A key the
 * server leaves out stays null, not empty.
 */
package com.seldavio.parents.model;

/**
 * The question papers of a pupil, by state.
 */
public class Paper {
    private QuestionPaper[] pending;
    private QuestionPaper[] upcoming;
    private QuestionPaper[] attempted;
    private QuestionPaper[] not_attempted;

    public QuestionPaper[] getPending() {
        return pending;
    }

    public QuestionPaper[] getUpcoming() {
        return upcoming;
    }

    public QuestionPaper[] getAttempted() {
        return attempted;
    }

    public QuestionPaper[] getNot_attempted() {
        return not_attempted;
    }
}
