/*
 * Declares the school server's HTTP endpoints as a Retrofit interface. ServiceLoader.createService
 * turns it into a working object whose calls resolve each path constant against the current base
 * url. Every method returns a Call that does nothing until it is executed or enqueued, and each
 * Call can run only once. Most replies are kept as raw Gson trees for callers to pick apart, while
 * events is parsed straight into Event objects.
 */
package com.seldavio.parents.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavio.parents.model.Event;
import com.seldavio.parents.util.Constants;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The school server's api. Reads send the parent's authorization key as a query parameter,
 * writes post it as a form field.
 */
public interface AppService {

    /**
     * Sends no authorization key. The code is URL-encoded into the query string.
     */
    @GET(Constants.SCHOOL)
    Call<JsonObject> verifySchoolCode(@Query("code") String code);

    /**
     * The annotation strings, not the Java parameter names, are the form field names the server
     * sees, so only changing those changes the request.
     */
    @FormUrlEncoded
    @POST(Constants.URL_VERIFY_AUTHENTICATE)
    Call<JsonObject> authenticate(@Field("username") String username, @Field("password") String password, @Field("school_code") String schoolCode);

    @GET(Constants.APP_DETAIL)
    Call<JsonObject> appDetail();

    /**
     * Each entry of device becomes one more form field beside the key and token. Retrofit rejects
     * a null key or value in the map with an exception.
     */
    @FormUrlEncoded
    @POST(Constants.URL_SEND_FCM_ID)
    Call<JsonObject> registerDevice(@Field("authorization_key") String authorizationKey, @Field("fcm_token") String token, @FieldMap Map<String, Object> device);

    @FormUrlEncoded
    @POST(Constants.URL_CHANGE_PASSWORD)
    Call<JsonObject> changePassword(@Field("authorization_key") String authorizationKey, @Field("old_password") String oldPassword, @Field("new_password") String newPassword, @Field("confirm_password") String confirmPassword);

    @GET(Constants.URL_DASHBOARD)
    Call<JsonObject> dashboard(@Query("authorization_key") String authorizationKey);

    @GET(Constants.URL_PROFILE)
    Call<JsonObject> getProfile(@Query("authorization_key") String authorizationKey);

    @GET(Constants.URL_SCHOOL)
    Call<JsonObject> getSchool(@Query("authorization_key") String authorizationKey);

    @GET(Constants.URL_ATTENDANCE)
    Call<JsonArray> attendance(@Query("authorization_key") String authorizationKey);

    @GET(Constants.URL_HOMEWORK)
    Call<JsonObject> homework(@Query("authorization_key") String authorizationKey);

    @GET(Constants.URL_TIMETABLE)
    Call<JsonObject> timetable(@Query("authorization_key") String authorizationKey);

    /**
     * Gson maps the reply's top-level array directly into Event objects. A reply that is not an
     * array makes the call fail.
     */
    @GET(Constants.URL_EVENTS)
    Call<Event[]> events(@Query("authorization_key") String authorizationKey);

    @GET(Constants.URL_TESTS)
    Call<JsonObject> tests(@Query("authorization_key") String authorizationKey);

    @GET(Constants.URL_MESSAGE)
    Call<JsonObject> getMessage(@Query("authorization_key") String authorizationKey);

    @GET(Constants.URL_THOUGHTS)
    Call<JsonObject> thought(@Query("authorization_key") String authorizationKey);

    @GET(Constants.URL_SYLLABUS)
    Call<JsonObject> syllabus(@Query("authorization_key") String authorizationKey);

    /**
     * offset and limit go into the query string as decimal integers beside the key, for example
     * offset=20&limit=10.
     */
    @GET(Constants.URL_CIRCULARS)
    Call<JsonObject> circulars(@Query("authorization_key") String authorizationKey, @Query("offset") int offset, @Query("limit") int limit);

    @GET(Constants.URL_MEDIA_GALLERY)
    Call<JsonObject> mediaGallery(@Query("authorization_key") String authorizationKey);

    @GET(Constants.URL_ACADEMIC_FILES)
    Call<JsonObject> academicFiles(@Query("authorization_key") String authorizationKey);

    @GET(Constants.URL_GATE_PASSES)
    Call<JsonObject> getgatepasses(@Query("authorization_key") String authorizationKey);

    @GET(Constants.URL_VEHICLE_TRACKING)
    Call<JsonObject> getVehicleTracking(@Query("authorization_key") String authorizationKey);

    /**
     * This call and the next two carry no authorization key. Albums and images are selected by id
     * only.
     */
    @GET(Constants.URL_GALLERY)
    Call<JsonArray> gallery();

    @GET(Constants.URL_GALLERY_ALBUMS)
    Call<JsonArray> getGalleryAlbums(@Query("gallery_id") String galleryId);

    @GET(Constants.URL_ALBUM_IMAGES)
    Call<JsonArray> albumImages(@Query("album_id") String albumId);

    @GET(Constants.URL_VIDEOGALLERY)
    Call<JsonObject> videoGallery(@Query("authorization_key") String authorizationKey);

    /**
     * albumId is an int here, unlike the String ids of the image album calls.
     */
    @GET(Constants.URL_VIDEOGALLERY_VIDEOS)
    Call<JsonObject> videos(@Query("authorization_key") String authorizationKey, @Query("album_id") int albumId);

    @GET(Constants.URL_LEAVES)
    Call<JsonObject> leaves(@Query("authorization_key") String authorizationKey);

    @GET(Constants.URL_LEAVES_CONFIG)
    Call<JsonObject> leavesConfig(@Query("authorization_key") String authorizationKey);

    /**
     * status is sent as a form field along with the dates and the reason, in whatever text the
     * caller passes.
     */
    @FormUrlEncoded
    @POST(Constants.URL_LEAVES_APPLY)
    Call<JsonObject> leaveApply(@Field("authorization_key") String authorizationKey, @Field("from_date") String fromDate, @Field("to_date") String toDate, @Field("reason") String reason, @Field("status") String status);

    @FormUrlEncoded
    @POST(Constants.URL_LEAVES_CANCEL)
    Call<JsonObject> leaveCancel(@Field("authorization_key") String authorizationKey, @Field("id") int id);

    @GET(Constants.URL_GET_HELP)
    Call<JsonArray> getHelp(@Query("authorization_key") String authorizationKey);

    @FormUrlEncoded
    @POST(Constants.URL_SAVE_HELP)
    Call<JsonObject> saveHelp(@Field("authorization_key") String authorizationKey, @Field("title") String title, @Field("description") String description);

    /**
     * The path constant must contain a {complaint_id} placeholder, or Retrofit throws when this
     * method is first used. The int replaces that placeholder in the url.
     */
    @GET(Constants.URL_GET_HELP_COMMENT)
    Call<JsonObject> getHelpAndComment(@Path("complaint_id") int complaintId, @Query("authorization_key") String authorizationKey);

    @FormUrlEncoded
    @POST(Constants.URL_SAVE_COMMENT)
    Call<JsonObject> saveComment(@Field("authorization_key") String authorizationKey, @Field("complaint_id") int complaintId, @Field("comment") String comment);

    @GET(Constants.URL_FEE_DETAILS)
    Call<JsonObject> feeDetails(@Query("authorization_key") String authorizationKey);

    /**
     * amount is a String, so the caller's formatting reaches the server as is.
     */
    @FormUrlEncoded
    @POST(Constants.URL_FEE_REDIRECT)
    Call<JsonObject> feeRedirect(@Field("amount") String amount, @Field("authorization_key") String authorizationKey);

    /**
     * Reports the payment outcome. Both references and the status travel as form fields.
     */
    @FormUrlEncoded
    @POST(Constants.URL_FEE_RESPONSE)
    Call<JsonObject> feeResponse(@Field("authorization_key") String authorizationKey, @Field("txn_reference") String txnReference, @Field("pg_reference") String pgReference, @Field("status") String status);

    @GET(Constants.URL_QUESTION_PAPERS)
    Call<JsonObject> questionPapers(@Query("authorization_key") String authorizationKey);

    @GET(Constants.URL_QUESTION_PAPERS_ATTEMPT_VALIDATE)
    Call<JsonObject> attemptValidate(@Path("id") int questionPaperId, @Query("authorization_key") String authorizationKey);

    /**
     * A POST whose only form field is the key, with the paper id in the path.
     */
    @FormUrlEncoded
    @POST(Constants.URL_QUESTION_PAPERS_ATTEMPT)
    Call<JsonObject> attemptpaper(@Path("id") int questionPaperId, @Field("authorization_key") String authorizationKey);

    /**
     * The path's id is the attempt's id; submit is 1 for the final submission and 0 for a save.
     */
    @FormUrlEncoded
    @POST(Constants.URL_QUESTION_PAPERS_SUBMIT)
    Call<JsonObject> submitPaper(@Field("authorization_key") String authorizationKey, @Path("id") int attemptId, @Field("submit") int submit, @Field("answers") String answers);

    /**
     * As with submitPaper, id is the attempt's id, not the question paper's. answers goes as one
     * string field.
     */
    @FormUrlEncoded
    @POST(Constants.URL_QUESTION_PAPERS_QUIT)
    Call<JsonObject> quitPaper(@Field("authorization_key") String authorizationKey, @Path("id") int attemptId, @Field("reason") String reason, @Field("answers") String answers);
}
