package com.seldavio.parents.model;

/**
 * A question of a paper: type objective or subjective, selection_type one or many. answer
 * holds what the pupil gave (option indexes joined with commas, or the text).
 */
public class Question {
    private String title;
    private String type;
    private String selection_type;
    private String max_marks;
    private String file_path;
    private String answer;
    private Options[] options;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getSelection_type() {
        return selection_type;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Options[] getOptions() {
        return options;
    }

    /**
     * An option of a question; selected marks the pupil's choice.
     */
    public static class Options {
        private String title;
        private String file_path;
        private boolean selected;

        public String getTitle() {
            return title;
        }

        public String getFile_path() {
            return file_path;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
