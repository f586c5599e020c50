/*
 * Holds one question paper as Gson fills it, and being Serializable lets it ride in an Intent
 * extra. Times and marks stay strings as sent, and the 0/1 flags stay ints, so callers compare
 * them with 1 rather than read a boolean.
 */
package com.seldavio.parents.model;

import java.io.Serializable;

/**
 * A question paper; start_at and end_at are yyyy-MM-dd HH:mm:ss, duration is in minutes. The
 * flags is_submitted, publish_answer_key and result_published are 0 or 1.
 */
public class QuestionPaper implements Serializable {
    private int id;
    private String title;
    private String instructions;
    private String start_at;
    private String end_at;
    private int duration;
    private String passing_marks;
    private String max_marks;
    private String obtained_marks;
    /**
     * attempt_id, like the other int fields, is 0 when the JSON leaves it out.
     */
    private int attempt_id;
    /**
     * Java has no int-to-boolean conversion, so each flag needs an explicit test such as
     * is_submitted == 1.
     */
    private int is_submitted;
    private int publish_answer_key;
    private int result_published;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public int getDuration() {
        return duration;
    }

    public String getPassing_marks() {
        return passing_marks;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public String getObtained_marks() {
        return obtained_marks;
    }

    public int getAttempt_id() {
        return attempt_id;
    }

    public int getIs_submitted() {
        return is_submitted;
    }

    public int getPublish_answer_key() {
        return publish_answer_key;
    }

    public int getResult_published() {
        return result_published;
    }
}
