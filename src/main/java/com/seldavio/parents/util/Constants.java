/*
 * Holds the app's shared string and integer constants, grouped into nested interfaces by use:
 * build flavour names, cache and data keys, menu labels, date patterns and relative server paths.
 * Fields of an interface are implicitly public, static and final, and nested interfaces are
 * implicitly static, so callers read them as Constants.Cache.PROFILE and similar without any
 * instance. All values are compile-time constants, so code that reads them gets them inlined when
 * compiled.
 */
package com.seldavio.parents.util;

public interface Constants {

    /**
     * Each value is its constant's name in lower case, for example VIDYA is "vidya", so a
     * lower-cased name and its value match.
     */
    interface Flavours{
        String BEDFORD = "bedford";
        String ESCHOOL = "eschool";
        String IINSCHOOL = "iinschool";
        String IQRA = "iqra";
        String LKPS = "lkps";
        String INVIDYAPARENT = "invidyaparent";
        String NALANDHA = "nalandha";
        String SAINTMSGIS = "saintmsgis";
        String SCHOOLTALLY = "schooltally";
        String SMARTSCHOOLSYSTEM = "smartschoolsystem";
        String SSJBSSIRSA = "ssjbssirsa";
        String SSJGSBUDNI = "ssjgsbudni";
        String SSJGSSIRSA = "ssjgssirsa";
        String SSJGSTARANAGAR ="ssjgstaranagar";
        String SSJSSGM ="ssjssgm";
        String VIDYA = "vidya";
    }

    interface Service {
        /**
         * "layout_inflater" is the same string Android's Context.LAYOUT_INFLATER_SERVICE holds, so
         * it can be handed to getSystemService to get a LayoutInflater.
         */
        String LAYOUT_INFLATER_SERVICE = "layout_inflater";
    }

    /**
     * Codes 100 and 101 here and 200 in RequestCodes are all different, which lets a result
     * callback tell which request it is answering; a new code must not reuse any of them.
     */
    interface Requests {
        int READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE = 100;
        int LOCATION_PERMISSION_REQUEST_CODE = 101;
    }

    interface RequestCodes {
        int SELECT_SCHOOL = 200;
    }

    /**
     * Cache keys are lower-case strings; Messages is the one field not named in upper case, so it
     * is referenced as Cache.Messages.
     */
    interface Cache {
        String CURRENT_USER = "current_user";
        String PROFILES = "profiles";
        String PROFILE = "profile";
        String DASHBOARD = "dashboard";
        String EVENTS = "events";
        String HOMEWORK = "homework";
        String ATTENDANCE = "attendance";
        String FEE = "fee";
        String TIMETABLE = "timetable";
        String HELP = "help";
        String MAP = "map";
        String GALLERY = "gallery";
        String GALLERY_ALBUMS = "gallery_albums";
        String Messages = "messages";
    }

    interface Notification {
        String SENDER_ID = "YOUR_SENDER_ID";
    }

    interface Data {
        String MESSAGEID = "message_id";
        String MODULE = "module";
        String TITLE = "title";
        String MESSAGE = "message";
    }

    interface Login {
        String OTP = "otp";
        String LOGIN_DETAIL = "login_detail";
        String AUTHORIZATION_KEY = "authorization_key";
    }

    interface Student {
        String INDEX = "student_index";
    }

    interface Subject {
        String SUBJECT_ID = "subject_id";
        String SUBJECT_NAME = "subject_name";
    }

    interface App {
        /**
         * ID_NULL carries the same value, -4, as PK_NULL below, so a check against either one also
         * matches the other.
         */
        int ID_NULL = -4;
        String STATUS = "status";
        String MESSAGE = "message";
        String STUDENT = "student";
        String FCM_TOKEN = "fcm_token";
        String TIMEZONE = "timezone";
        String SCHOOL_SETTINGS = "school_settings";
        String DATA = "data";
        String MEDIA = "media";
        String QUESTION_PAPERS = "question_papers";
        String QUESTIONS = "questions";
        String STARTED_AT = "started_at";
        String QUESTION_PAPER_ATTEMPT_ID = "question_paper_attempt_id";
        String MAP_TYPE = "map_type";
        String TESTS = "tests";
        String FILE_BASE_URL = "file_base_url";
        String QUESTION_PAPER = "question_paper";
        String CIRCULARS = "circulars";
    }

    /**
     * Menu values are display labels with capitals and spaces, so they differ from the matching
     * lower-case keys: Menu.TIMETABLE is "Time Table" while Cache.TIMETABLE is "timetable", and
     * one cannot stand in for the other.
     */
    interface Menu {
        String HOME = "Home";
        String HOMEWORK = "Homework";
        String ATTENDANCE = "Attendance";
        String FEE = "Fee";
        String TIMETABLE = "Time Table";
        String HELP_DESK = "Help Desk";
        String MESSAGES = "Messages";
        String GALLERY = "Gallery";
        String ADD_ACCOUNT = "Add Account";
        String MANAGE_ACCOUNT = "Manage Account";
        String BUS_TRACKING = "Bus Tracking";
        String EVENTS = "Events";
    }

    interface Tracker {
        String FLEET_HUNT_GPS_TRACKER = "fleet_hunt_gps_tracker";
        String ONE_QLIK = "one_qlik";
    }

    interface PaymentGateway{
        String HDFC = "HDFC";
    }

    /**
     * Patterns follow java.text.SimpleDateFormat syntax: HH is a 24-hour hour, hh with a is a
     * 12-hour hour with an AM/PM marker, and quoted text such as 'T', 'at' or 'Z' is matched
     * literally. TRACKER_ONEQLICK_SERVER therefore treats its trailing Z as a plain letter, while
     * the unquoted Z in TRACKER_MILLITRACK_SERVER reads a numeric zone offset such as +0530.
     */
    interface DateFormat {
        String SERVER_DEFAULT = "yyyy-MM-dd";
        String SERVER_DEFAULT_FULL = "yyyy-MM-dd HH:mm:ss";
        String TRACKER_ONEQLICK_LOCAL = "d MMM yyyy 'at' hh:mm a";
        String TRACKER_LOCAL_FORMAT = "d MMM yyyy, hh:mm a";
        String TRACKER_SMARTTRACK_SERVER = "yyyy-MM-dd'T'HH:mm:ss";
        String TRACKER_ONEQLICK_SERVER = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        String TRACKER_MILLITRACK_SERVER = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        String LOCAL_DEFAULT = "dd MM yyyy";
        String LOCAL_DEFAULT_2 = "d MMM yyyy";
    }
    String OTP_DELIMITER = ":";

    String SCHOOL = "school";

    /**
     * Server paths are relative, with no leading slash; a name in braces, such as {complaint_id}
     * or {id}, is a placeholder that has to be replaced with a real value before the path is
     * requested.
     */
    String URL_DASHBOARD = "parent/dashboard";
    String URL_PROFILE = "parent/profile";
    String URL_HOMEWORK = "parent/homework";
    String URL_EVENTS = "parent/events";
    String URL_ACADEMIC_FILES = "parent/academicfiles";
    String URL_ATTENDANCE = "parent/attendance";
    String URL_TIMETABLE = "parent/timetable";
    String URL_GET_HELP = "parent/complaints";
    /**
     * URL_SAVE_HELP holds the same path as URL_GET_HELP, so the two constants differ only in how
     * callers use them.
     */
    String URL_SAVE_HELP = "parent/complaints";
    String URL_GET_HELP_COMMENT = "parent/complaints/{complaint_id}";
    String URL_SCHOOL = "parent/school";
    String URL_GALLERY = "parent/gallery";
    String URL_GALLERY_ALBUMS = "parent/albums";
    String URL_ALBUM_IMAGES = "parent/album/images";
    String URL_VEHICLE_TRACKING = "parent/track";
    String URL_LEAVES = "parent/leaves";
    String URL_LEAVES_APPLY = "parent/leaves/apply";
    String URL_LEAVES_CONFIG = "parent/leaves/config";
    String URL_LEAVES_CANCEL = "parent/leaves/cancel";
    String URL_VERIFY_OTP = "parent/otp/verify";
    String URL_MESSAGE = "parent/message";
    String SEND_OTP = "parent/otp";
    String URL_FEE_REDIRECT = "fee/redirect";
    String URL_FEE_RESPONSE = "fee/response";
    String URL_FEE_DETAILS = "fee/details";
    String URL_TESTS = "parent/tests";
    String URL_VERIFY_AUTHENTICATE = "parent/authenticate";
    String URL_SEND_FCM_ID = "parent/fcm";
    String URL_All_VEHICLES = "parent/vehicles";
    String URL_THOUGHTS = "parent/thoughts";
    String URL_QUESTION_PAPERS = "parent/questionpapers";
    String URL_QUESTION_PAPERS_ATTEMPT = "parent/questionpapers/{id}/attempt";
    String URL_QUESTION_PAPERS_QUIT = "parent/questionpapers/{id}/quit";
    String URL_QUESTION_PAPERS_SUBMIT = "parent/questionpapers/{id}/submit";
    String URL_QUESTION_PAPERS_ATTEMPT_VALIDATE = "parent/questionpapers/{id}/attempt/validate";
    String URL_SYLLABUS = "parent/syllabus";
    String URL_CIRCULARS = "parent/circulars";
    String URL_MEDIA_GALLERY = "parent/mediagallery";
    String URL_VIDEOGALLERY = "parent/videogallery";
    String URL_VIDEOGALLERY_VIDEOS = "parent/videogallery/videos";
    String URL_CHANGE_PASSWORD = "parent/change/password";
    String URL_SAVE_COMMENT = "parent/comments";
    String URL_LIVE_CLASSES = "parent/live_classes";
    String URL_LEARNING_RESOURCES = "parent/learningresources";

    String APP_DETAIL = "app/detail";
    String FCM_ACK = "parent/fcm/ack";

    String URL_GATE_PASSES = "parent/gatepasses";
    String CHANGE_BASE_URL = "__change_base_url__";

    int PK_NULL = -4;
    int THUMBNAIL_SIZE = 100;

    String SMS_ORIGIN = "SMSGIS";
}
