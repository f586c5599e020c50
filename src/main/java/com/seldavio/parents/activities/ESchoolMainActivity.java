/*
 * Shows the parent dashboard: the student's profile card, today's attendance mark, a grid of menu
 * tiles, an image slider and an update prompt. onCreate first paints the card and tiles from data
 * stored on the device, so the screen is filled before any network reply. It then fires the
 * dashboard and app-detail requests, whose callbacks repaint the same views. Tile lists are
 * written back to storage under "app_permissions", so the next launch starts from the last server
 * answer. A tapped tile goes through onItemClick, which maps the tile's name to a screen or to an
 * external link.
 */
package com.seldavio.parents.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.QuickMenuAdapter;
import com.seldavio.parents.data.Cache;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.slider.SliderLayout;
import com.seldavio.parents.slider.SliderTypes.BaseSliderView;
import com.seldavio.parents.slider.SliderTypes.TextSliderView;
import com.seldavio.parents.util.ContentProvider;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.Arrays;

import retrofit2.Response;

public class ESchoolMainActivity extends BaseActivity implements QuickMenuAdapter.OnItemClickListener {

    /**
     * Created once in onCreate and kept; updateTiles swaps its menu list instead of building a new
     * adapter.
     */
    QuickMenuAdapter mAdapterBottom;

    RecyclerView gridViewMenuBottom;
    /**
     * Built in onCreate and reused by showUpdateAlert, so it must exist before the app-detail
     * reply arrives.
     */
    AlertDialog.Builder builder;
    /**
     * Emptied and refilled by configureSlider each time a dashboard reply carries a "slider"
     * array.
     */
    private SliderLayout mDemoSlider;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eschool_main);
        setTitle("Dashboard");
        builder = new AlertDialog.Builder(this);


        mDemoSlider = findViewById(R.id.slider);


        gridViewMenuBottom = findViewById(R.id.quick_menu_bottom);
        mAdapterBottom = new QuickMenuAdapter(this, this);
        // Three tiles per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        gridViewMenuBottom.setLayoutManager(layoutManager);
        gridViewMenuBottom.setAdapter(mAdapterBottom);

        // The stored student fills the card at once; with none stored, the layout's defaults stay
        // until the dashboard reply.
        if (Util.getStudentObject(this) != null) {
            updateView(Util.getStudentObject(this));
        }

        // Reads the tiles saved by the last updateTiles call; the null default covers a first
        // launch when nothing was written yet.
        Student.AppPermission[] menus = Util.readObject(Student.AppPermission[].class, ESchoolMainActivity.this, "app_permissions", null);
        if (menus != null && menus.length > 0) {
            updateTiles(menus);
        }
        // Both requests are asynchronous and their replies may arrive in either order; each
        // touches its own views.
        callDashboardService();
        checkUpdate();
    }

    /**
     * Also asks Cache for the student profile with the same key, then requests the dashboard; the
     * screen changes only when the reply passes both the status check and the student_profile
     * check, and failures leave it as it was.
     */
    public void callDashboardService() {
        Cache.getStudentProfile(Util.getAuthorizationKey(this), this);
        AppService appService = ServiceLoader.createService(AppService.class);

        Util.getAuthorizationKey(this);
        appService.dashboard(Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(getApplicationContext(), true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject jTemp = response.body();

                if (Util.validateResponseStatus(jTemp, ESchoolMainActivity.this) && Util.validateResponseKey(jTemp, "student_profile")) {
                    // The profile object is turned back into a JSON string and parsed into a
                    // Student through Util.convert.
                    String jStudentProfile = Util.json(jTemp.get("student_profile").getAsJsonObject());
                    Student student = Util.convert(jStudentProfile, Student.class);
                    // updateAttendance reads the reply's "attendance" object directly, with no key
                    // check of its own.
                    updateAttendance(jTemp);
                    updateView(student);
                    // Fresh tiles also replace the stored copy; a null or empty list keeps the
                    // tiles already shown.
                    updateTiles(student.getApp_permissions());
                    // Without a "slider" key the slides from an earlier reply stay in place.
                    if (Util.validateResponseKey(jTemp, "slider")) {
                        JsonArray slider = jTemp.get("slider").getAsJsonArray();
                        configureSlider(slider);
                    }
                    if (jTemp != null && jTemp.has("message")) {
                        if (jTemp.get("message") != null && !jTemp.get("message").isJsonNull()) {
                            JsonObject object = jTemp.get("message").getAsJsonObject();

                        }


                    }
                }
            }

            // Error replies and network failures leave the cached screen untouched.
            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void failure(Throwable t) {

            }
        });
    }

    /**
     * Fetches app details without the authorization key and compares version_code with the fixed
     * value 6: a reply of 7 with version_name "2.1" opens a dialog titled "Version 2.1", while 6
     * or below does nothing.
     */
    public void checkUpdate() {
        AppService appService = ServiceLoader.createService(AppService.class);
        appService.appDetail().enqueue(new DataCallback<JsonObject>(getApplicationContext(), true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject jTemp = response.body();
                // version_name is read only once the comparison passes, so only such replies must
                // carry it.
                if (Util.validateResponseKey(jTemp, "version_code") && jTemp.get("version_code").getAsInt() > 6) {
                    showUpdateAlert(jTemp.get("version_name").getAsString());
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not just on the first start.
        Util.updateDeviceInfo(getBaseContext());
    }

    /**
     * Reads attendance.attendance case-insensitively: "P" turns the present label green, "A" turns
     * absent red, "L" turns leave yellow, and any other value leaves all three as laid out. Labels
     * are only ever highlighted, never reset, so a later reply with another mark leaves the
     * earlier label coloured too.
     */
    public void updateAttendance(JsonObject jTemp) {

        JsonObject jStudentAttendance = jTemp.get("attendance").getAsJsonObject();
        TextView txtPresent = findViewById(R.id.txt_present);
        TextView txtAbsent = findViewById(R.id.txt_absent);
        TextView txtLeave = findViewById(R.id.txt_leave);

        if ("P".equalsIgnoreCase(jStudentAttendance.get("attendance").getAsString())) {
            txtPresent.setBackground(getResources().getDrawable(R.drawable.ic_green_curve));
            txtPresent.setTextColor(getResources().getColor(R.color.white));

        } else if ("A".equalsIgnoreCase(jStudentAttendance.get("attendance").getAsString())) {
            txtAbsent.setBackground(getResources().getDrawable(R.drawable.ic_red_curve));
            txtAbsent.setTextColor(getResources().getColor(R.color.white));
        } else if ("L".equalsIgnoreCase(jStudentAttendance.get("attendance").getAsString())) {
            txtLeave.setBackground(getResources().getDrawable(R.drawable.ic_yellow_curve));
            txtLeave.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Fills the name, admission number, roll number and class, the class being course and batch
     * joined by a dash, for example "V" and "A" give "V-A". The photo click listener is set again
     * on each call, replacing the previous one, and opens MyProfileActivity.
     */
    public void updateView(Student student) {

        TextView txtName = findViewById(R.id.txt_student_name);
        txtName.setText(student.getName());
        TextView txtAdmNo = findViewById(R.id.txt_adm_no);
        txtAdmNo.setText(student.getAdmission_no());
        TextView txtClass = findViewById(R.id.txt_class_name);
        txtClass.setText(student.getCourse_name() + "-" + student.getBatch_name());
        TextView txtRollNo = findViewById(R.id.txt_roll_no);
        txtRollNo.setText(student.getRoll_no());
        ImageView profile = findViewById(R.id.student_photo);
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ESchoolMainActivity.this, MyProfileActivity.class);
                startActivity(intent);
            }
        });
        try {
            // A null path is treated like an empty one, so both end in the default picture.
            String img = "";
            if (student.getImage_path() != null) {
                img = student.getImage_path();
            }
            // A path of only spaces also counts as blank.
            if (img != null && img.trim().length() > 0) {
                // Loads through the application context at 100 by 100 pixels, with all variants
                // cached on disk.
                Glide.with(getApplicationContext())
                        .load(img)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(100, 100))
                        .into(profile);
            } else {
                profile.setBackgroundResource(R.drawable.default_student);
            }
        } catch (Exception e) {
            // Any exception while setting up the load falls back to the generic user picture.
            profile.setImageResource(R.drawable.user);
        }
    }


    /**
     * Null or empty arrays are ignored, so a reply without permissions cannot wipe the grid; a
     * non-empty one replaces both the shown tiles and the stored copy.
     */
    public void updateTiles(Student.AppPermission[] menus) {
        if (menus != null && menus.length > 0) {
            mAdapterBottom.setMenu(Arrays.asList(menus));
            Util.writeObject(this, "app_permissions", menus);
        }
    }

    /**
     * Each array element must be a string URL; the slides are rebuilt from scratch on every call,
     * and setDuration gives 4000 ms between slides.
     */
    public void configureSlider(JsonArray jsonArray) {
        mDemoSlider.removeAllSliders();
        for (int i = 0; i < jsonArray.size(); i++) {
            TextSliderView textSliderView = new TextSliderView(this);
            String url = jsonArray.get(i).getAsString();
            textSliderView.image(url).setScaleType(BaseSliderView.ScaleType.Fit);
            mDemoSlider.addSlider(textSliderView);
        }

        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setDuration(4000);

    }

    @Override
    public void onItemClick(Student.AppPermission appPermission) {
        // A null class means no screen is mapped, so the user only sees a toast.
        Class c = ContentProvider.redirectMenu(this, appPermission.getName());
        if (c == null) {
            Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT).show();
        } else if (c == WebsiteActivity.class) {
            // The four link classes open their link through a static openLink instead of being
            // started as screens.
            WebsiteActivity.openLink(ESchoolMainActivity.this);
        } else if (c == FacebookActivity.class) {
            FacebookActivity.openLink(ESchoolMainActivity.this);
        } else if (c == WhatsAppActivity.class) {
            WhatsAppActivity.openLink(ESchoolMainActivity.this);
        } else if (c == InstagramActivity.class) {
            InstagramActivity.openLink(ESchoolMainActivity.this);
        } else {
            // Every other mapped class is started as an ordinary screen.
            Intent intent = new Intent(this, c);
            startActivity(intent);
        }

    }

    void showUpdateAlert(String versionName) {
        // The dialog cannot be cancelled, and its only button opens the store page in a viewer and
        // then closes this activity.
        builder.setMessage("New Update Available")
                .setTitle(versionName)
                .setCancelable(false)
                .setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.vidya.kdschool"));
                                startActivity(intent);
                                finish();

                            }
                        });
        AlertDialog alert = builder.create();
        // Replaces the title set on the builder, so the user sees the name with a "Version "
        // prefix.
        alert.setTitle("Version " + versionName);
        alert.show();

    }
}
