package com.seldavio.parents.model;

/**
 * A category of academic files (its type, such as "unit_test") with the files filed under it.
 */
public class AcademicFile {
    private String type;
    private File[] files;

    public String getType() {
        return type;
    }

    public File[] getFiles() {
        return files;
    }

    /**
     * One downloadable file of a category; file_path is the full download url.
     */
    public static class File {
        private int id;
        private String title;
        private String date;
        private String file_name;
        private String file_path;
        private String file_type;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public String getFile_name() {
            return file_name;
        }

        public String getFile_path() {
            return file_path;
        }

        public String getFile_type() {
            return file_type;
        }
    }
}
