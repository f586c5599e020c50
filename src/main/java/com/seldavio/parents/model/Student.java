/*
 * Holds the signed-in pupil's profile as Gson reads it from the server. Personal and family
 * details are strings, alongside a nested School, arrays of menu permissions and subjects, and the
 * transport settings kept as a raw JsonObject. Every field has only a getter, so the object cannot
 * be changed through its methods once built. Util.getStudent returns this type to screens such as
 * the profile tabs.
 */
package com.seldavio.parents.model;

import com.google.gson.JsonObject;

/**
 * A pupil's profile as the server sends it: the login's authorization_key, the school's url
 * (added by Util.updateUserAccount), the school, the menu permissions, subjects and the bus
 * tracker settings.
 */
public class Student {
    private String authorization_key;
    private String url;
    private String name;
    private String admission_no;
    private String serial_no;
    private String roll_no;
    private String course_name;
    private String batch_name;
    private String class_incharge;
    private String image_path;
    /**
     * Dates such as date_of_birth stay as the server's text, with no parsing here.
     */
    private String date_of_birth;
    private String email;
    private String mobile_no;
    private String father_name;
    private String father_mobile_no;
    private String father_occupation;
    /**
     * Identity numbers are kept as strings, which keeps leading zeros and avoids overflow on long
     * runs of digits.
     */
    private String father_aadhar_no;
    private String mother_name;
    private String mother_mobile_no;
    private String mother_occupation;
    private String mother_aadhar_no;
    private String student_aadhar_no;
    private String gov_family_id;
    private String permanent_address;
    private String category;
    private String cast;
    private String house_name;
    private String board_registration_no;
    /**
     * These four are the values the health tab shows; any of them is null when its key is missing.
     */
    private String blood_group;
    private String height;
    private String weight;
    private String medical_history;
    /**
     * WhatsAppActivity reads the school's WhatsApp number through this nested object.
     */
    private School school;
    private AppPermission[] app_permissions;
    /**
     * subjects feeds the subject tab's list; it is null when the key is absent.
     */
    private Subject[] subjects;
    /**
     * Kept as a raw JsonObject rather than a typed field; TransportSetting's fields name its keys,
     * so it can be converted to that class when needed.
     */
    private JsonObject transport_setting;

    public String getAuthorization_key() {
        return authorization_key;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getAdmission_no() {
        return admission_no;
    }

    public String getSerial_no() {
        return serial_no;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getBatch_name() {
        return batch_name;
    }

    public String getClass_incharge() {
        return class_incharge;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getFather_mobile_no() {
        return father_mobile_no;
    }

    public String getFather_occupation() {
        return father_occupation;
    }

    public String getFather_aadhar_no() {
        return father_aadhar_no;
    }

    public String getMother_name() {
        return mother_name;
    }

    public String getMother_mobile_no() {
        return mother_mobile_no;
    }

    public String getMother_occupation() {
        return mother_occupation;
    }

    public String getMother_aadhar_no() {
        return mother_aadhar_no;
    }

    public String getStudent_aadhar_no() {
        return student_aadhar_no;
    }

    public String getGov_family_id() {
        return gov_family_id;
    }

    public String getPermanent_address() {
        return permanent_address;
    }

    public String getCategory() {
        return category;
    }

    public String getCast() {
        return cast;
    }

    public String getHouse_name() {
        return house_name;
    }

    public String getBoard_registration_no() {
        return board_registration_no;
    }

    public String getBlood_group() {
        return blood_group;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getMedical_history() {
        return medical_history;
    }

    public School getSchool() {
        return school;
    }

    public AppPermission[] getApp_permissions() {
        return app_permissions;
    }

    public Subject[] getSubjects() {
        return subjects;
    }

    public JsonObject getTransport_setting() {
        return transport_setting;
    }

    /**
     * A dashboard tile: name is the ContentProvider key.
     */
    public static class AppPermission {
        /**
         * display_name is the tile's label and icon_path its image location, both as sent.
         */
        private String name;
        private String display_name;
        private String icon_path;

        public String getName() {
            return name;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public String getIcon_path() {
            return icon_path;
        }
    }

    /**
     * A subject of the pupil with its teacher.
     */
    public static class Subject {
        /**
         * Filled from each entry of the subjects array; StudentSubjectAdapter receives them as a
         * whole array.
         */
        private int id;
        private String name;
        private String teacher;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTeacher() {
            return teacher;
        }
    }
}
