/*
 * Shows the parent dashboard: an image slider, today's homework and the latest message, all read
 * from one JSON dashboard object. onResume first draws the copy cached under "dashboard", then
 * callDashboardService fetches a fresh one. That call caches the result, redraws with
 * configureDashboard and saves the student's app permissions. mContext comes from onAttach, which
 * the fragment lifecycle runs before onCreateView and onResume.
 */
package com.seldavio.parents.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.models.SlideModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.QuickMenuAdapter;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class DashboardFragment extends Fragment implements View.OnClickListener {

    RecyclerView menuRecycler;
    QuickMenuAdapter mAdapter;
    JsonObject dashboardObject;
    TextView textHomework;
    TextView txt_view_more_homework;
    TextView txt_message;
    TextView textHomeWorkDate;
    Context mContext;

    ImageSlider imageSlider;
    /**
     * Reused across refreshes; configureSlider clears it before refilling it.
     */
    ArrayList<SlideModel> slideModelArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        menuRecycler = view.findViewById(R.id.menuRecycler);
        // Four menu items per row. setHasFixedSize tells RecyclerView that content changes will
        // not resize the list itself.
        menuRecycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        menuRecycler.setHasFixedSize(true);

        imageSlider = view.findViewById(R.id.image_slider);

        textHomework = view.findViewById(R.id.txt_homework);
        txt_view_more_homework = view.findViewById(R.id.txt_view_more_homework);
        textHomeWorkDate = view.findViewById(R.id.txt_homework_date);
        txt_view_more_homework.setOnClickListener(this);

        txt_message = view.findViewById(R.id.txt_message);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.updateDeviceInfo(mContext);
        // A null result, or a JSON null, skips the cached draw and leaves the screen to the
        // network call below.
        dashboardObject = Util.readObject(JsonObject.class, mContext, "dashboard", null);
        if (dashboardObject != null && !dashboardObject.isJsonNull()) {
            configureDashboard(dashboardObject);
        }
        callDashboardService();
    }

    public void callDashboardService() {

        AppService asyncService = ServiceLoader.createService(AppService.class);
        Util.getAuthorizationKey(mContext);
        Call<JsonObject> asyncCall = asyncService.dashboard(Util.getAuthorizationKey(mContext));
        asyncCall.enqueue(new DataCallback<JsonObject>(mContext, true, false) {

            @Override
            protected void success(Response<JsonObject> response) {

                // The response replaces the field, so later reads see the latest dashboard.
                dashboardObject = response.body();
                if (dashboardObject != null && !dashboardObject.isJsonNull()) {
                    // Cache Dashboard Now
                    Util.writeObject(mContext, "dashboard", dashboardObject);

                    // Configure Dashboard now
                    configureDashboard(dashboardObject);

                    // Expects a successful body to carry a student_profile object. It is converted
                    // to Student only to pull out app_permissions for updateTiles.
                    Student student = Util.convert(Util.json(dashboardObject.get("student_profile").getAsJsonObject()), Student.class);

                    updateTiles(student.getApp_permissions());
                }

            }

            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void failure(Throwable t) {

            }
        });

    }

    /**
     * Redraws all three sections from one dashboard object, and each section falls back to
     * placeholder text when its part is absent or JSON null.
     */
    public void configureDashboard(JsonObject dashboardObject) {

        // Configure slider
        if (Util.validateResponseKey(dashboardObject, "slider")) {
            configureSlider(dashboardObject.get("slider").getAsJsonArray());
        }

        JsonObject homeworkObject = null;

        if (dashboardObject.has("homework") && dashboardObject.get("homework") != null && !dashboardObject.get("homework").isJsonNull()) {
            homeworkObject = dashboardObject.get("homework").getAsJsonObject();
        }

        // The inner "homework" string is checked separately from the outer "homework" object. A
        // missing or null value at either level ends in the not-found text below.
        if ((homeworkObject != null && homeworkObject.has("homework") && homeworkObject.get("homework") != null && !homeworkObject.get("homework").isJsonNull())) {
            int length = homeworkObject.get("homework").getAsString().length();
            String homework = homeworkObject.get("homework").getAsString();
            // Text longer than 200 characters is cut to its first 200 plus "...." and the
            // view-more link is shown. A 250-character homework displays 204 characters, while one
            // of exactly 200 is shown whole with the link hidden.
            if (length > 200) {
                txt_view_more_homework.setVisibility(View.VISIBLE);
                homework = homeworkObject.get("homework").getAsString().substring(0, 200) + "....";
            }else{
                txt_view_more_homework.setVisibility(View.GONE);
            }
            textHomework.setText(homework);
            // A present homework must also carry a "date" string.
            textHomeWorkDate.setText(homeworkObject.get("date").getAsString());
        } else {
            txt_view_more_homework.setVisibility(View.GONE);
            textHomeWorkDate.setText("");
            textHomework.setText("Today homework not found");
        }

        JsonObject messageObject = null;

        if (dashboardObject != null && dashboardObject.has("message") && dashboardObject.get("message") != null && !dashboardObject.get("message").isJsonNull()) {
            messageObject = dashboardObject.get("message").getAsJsonObject();
        }

        // Falls back to the placeholder text when the message or its body is absent or JSON null.
        if ((messageObject != null && messageObject.has("body") && messageObject.get("body") != null && !messageObject.get("body").isJsonNull())) {
            txt_message.setText(messageObject.get("body").getAsString());
        } else {
            txt_message.setText("Recent Message Not Found");
        }
    }

    public void configureSlider(JsonArray images) {
        // Clearing first keeps repeated onResume calls from stacking duplicate slides. An empty
        // array is never passed to the slider, which then keeps its previous images.
        slideModelArrayList.clear();
        for (int i = 0; i < images.size(); i++) {
            // Each array element is read as a string and becomes one slide.
            slideModelArrayList.add(new SlideModel(images.get(i).getAsString()));
        }
        if (slideModelArrayList.size() > 0) {
            imageSlider.setImageList(slideModelArrayList);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Caches the permissions under "app_permissions" only when there is at least one. A null or
     * empty array leaves any stored set untouched.
     */
    public void updateTiles(Student.AppPermission[] app_permissions) {
        if (app_permissions != null && app_permissions.length > 0) {
            Util.writeObject(mContext, "app_permissions", app_permissions);
        }
    }
}
