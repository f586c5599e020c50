/*
 * Shows one syllabus entry passed in the launching intent: its date, title, an HTML description in
 * a WebView and an optional attachment row. onCreate binds the views and sets up the WebView.
 * onPostCreate then reads the "syllabus" extra and calls updateView, and onRestart calls
 * updateView again so the FileFinder lookup runs afresh. updateView uses updateResource to pick
 * the attachment icon from the MIME type. Tapping the attachment builds a progress notification
 * and hands the file path to DownloadFileAsync under the "Syllabus" folder.
 */
package com.seldavio.parents.activities;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Syllabus;
import com.seldavio.parents.util.Constants;
import com.seldavio.parents.util.DownloadFileAsync;
import com.seldavio.parents.util.FileFinder;
import com.seldavio.parents.util.Util;

public class SyllabusDetailActivity extends BaseActivity {

    private TextView syllabusDateView;
    private TextView syllabusTitleView;
    private View syllabusAttachment;
    private TextView fileIconView;
    private TextView fileNameView;
    private TextView downloadFileView;
    private WebView webview;
    private LinearLayout linearLayoutWebView;
    private Syllabus syllabus;
    /**
     * Set in updateView before the click listener is attached, and read inside that listener when
     * the tap happens.
     */
    private String fileType;
    /**
     * Both the builder and the manager are created anew on each attachment tap and handed to
     * DownloadFileAsync together with id.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Nothing here changes this value, so every download started from this screen uses
     * notification id 1.
     */
    private int id = 1;
    /**
     * Passed to both FileFinder and DownloadFileAsync, so the two must agree for a finished
     * download to be found on the next check.
     */
    private String defaultFolder = "Syllabus";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus_detail);
        syllabusDateView = findViewById(R.id.syllabus_date);
        syllabusTitleView = findViewById(R.id.syllabus_title);
        syllabusAttachment = findViewById(R.id.syllabus_attachment);
        fileIconView = findViewById(R.id.file_icon);
        fileNameView = findViewById(R.id.file_name);
        downloadFileView = findViewById(R.id.download_file);
        webview = findViewById(R.id.webview_syllabus);
        // Returning false from shouldOverrideUrlLoading lets this WebView load any link tapped
        // inside the description itself, rather than passing it to another app.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });
        linearLayoutWebView = findViewById(R.id.linear_layout_webview_syllabus);
        setTitle("Syllabus");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Read here rather than in onCreate so that every view updateView writes to has already
        // been bound.
        syllabus = getIntent().getParcelableExtra("syllabus");
        updateView(syllabus);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (syllabus != null) {
            updateView(syllabus);
        }
    }

    private void updateView(Syllabus syllabus) {
        // A non-null date is shown after a separator, so a date value D appears as " - D" next to
        // the title. A null date gives an empty string and nothing is shown.
        String syllabusDate = syllabus.getSyllabus_date() == null ? "" :
                " - " + syllabus.getSyllabus_date();
        syllabusDateView.setText(syllabusDate);
        syllabusTitleView.setText(syllabus.getTitle());
        // With no description the whole WebView container is hidden. Otherwise the HTML is
        // rendered with a null base URL, so relative links in it have nothing to resolve against.
        if (syllabus.getDescription() == null) {
            linearLayoutWebView.setVisibility(View.GONE);
        } else {
            webview.loadDataWithBaseURL(null, syllabus.getDescription(), "text/html", "utf-8", null);
        }
        // An attachment exists only when a file path is present, and the type, name and key are
        // read only in that case.
        if (syllabus.getFile_path() != null) {
            syllabusAttachment.setVisibility(View.VISIBLE);
            fileType = syllabus.getFile_type();
            updateResource(fileType);
            // An id of 0 becomes PK_NULL. The same value goes to both FileFinder and DownloadFileAsync,
            // so the lookup and the download use one key.
            final long filePk = syllabus.getId() == 0 ? Constants.PK_NULL : (long)syllabus.getId();
            final String originalFileName = syllabus.getFile_name();
            fileNameView.setText(originalFileName);
            // If a file with this name, key and folder is already stored, the row shows the
            // open-folder icon, otherwise the download icon. The click action below is the same in
            // both cases.
            if (FileFinder.findFile(this, originalFileName,filePk,defaultFolder)) {
                downloadFileView.setText(R.string.seldavio_icon_folder_open);
            } else {
                downloadFileView.setText(R.string.seldavio_icon_download);
            }
            syllabusAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The manager and builder fields are replaced on every tap, so they always
                    // refer to the most recent download.
                    mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    mBuilder = new NotificationCompat.Builder(SyllabusDetailActivity.this);
                    mBuilder.setContentTitle("Download")
                            .setContentText("Download in progress")
                            .setSmallIcon(R.mipmap.ic_launcher);
                    // The captured syllabus is the updateView parameter, so the path passed to
                    // execute comes from the same object as the name and key captured above.
                    new DownloadFileAsync(SyllabusDetailActivity.this,
                            originalFileName,
                            fileType,
                            mNotifyManager,
                            mBuilder,
                            id,
                            filePk,
                            defaultFolder).execute(syllabus.getFile_path());
                }
            });
        } else {
            syllabusAttachment.setVisibility(View.GONE);
            // With no attachment row, the WebView container is stretched to the parent's full
            // height.
            ViewGroup.LayoutParams layoutParams = linearLayoutWebView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            linearLayoutWebView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Maps a MIME type to an icon glyph and a colour, checking branches top to bottom so the first
     * match wins. Null or unknown types fall back to the grey attach icon, which Excel types also
     * use. The equalsIgnoreCase checks ignore case, so "APPLICATION/PDF" matches the first branch.
     * The contains checks are case-sensitive: "image/png" reaches the image branch, but
     * "IMAGE/PNG" falls through to the default.
     */
    private void updateResource(String file_type) {
        if (file_type != null && file_type.equalsIgnoreCase("application/pdf")) {
            fileIconView.setText(R.string.seldavio_icon_file_pdf);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_red_500));
        } else if (file_type != null && (file_type.equalsIgnoreCase("application/vnd.ms-excel") || file_type
                .equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))) {
            fileIconView.setText(R.string.seldavio_icon_attach);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_grey_700));
        } else if (file_type != null && (file_type.equalsIgnoreCase("application/msword") || file_type
                .equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))) {
            fileIconView.setText(R.string.seldavio_icon_file_word);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_teal_500));
        } else if (file_type != null && (file_type.equalsIgnoreCase("application/x-gzip") || file_type.equalsIgnoreCase
                ("application/zip") || file_type.equalsIgnoreCase("application/x-compressed-zip") || file_type
                .equalsIgnoreCase("application/zip, application/x-compressed-zip"))) {
            fileIconView.setText(R.string.seldavio_icon_file_archive);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_blue_500));
        } else if (file_type != null && (file_type.equalsIgnoreCase("application/vnd.ms-powerpointtd>") || file_type
                .contains("powerpoint") || file_type
                .equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation"))) {
            fileIconView.setText(R.string.seldavio_icon_file_powerpoint);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_teal_500));
        } else if (file_type != null && file_type.contains("image")) {
            fileIconView.setText(R.string.seldavio_icon_file_image);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_orange_700));
        } else {
            fileIconView.setText(R.string.seldavio_icon_attach);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_grey_700));
        }
    }
}
