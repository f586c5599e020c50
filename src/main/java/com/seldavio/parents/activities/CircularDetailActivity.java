/*
 * Shows one circular passed in the "circular" parcelable extra: its date, subject and description,
 * with the text size chosen from the content. When the circular has a file path, a single
 * attachment row is built. Its icon and colour come from the MIME type, its action icon shows
 * whether FileFinder already finds the file under "Circulars", and a tap is handled by
 * DownloadClickListener.
 */
package com.seldavio.parents.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.extended.DownloadClickListener;
import com.seldavio.parents.model.Circular;
import com.seldavio.parents.util.FileFinder;
import com.seldavio.parents.util.Util;

public class CircularDetailActivity extends BaseActivity {

    private Circular circular;
    private TextView circularDateView;
    private TextView circularTitleView;
    private TextView circularDescriptionView;
    private LinearLayout attachments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular_detail);
        circularDateView = this.findViewById(R.id.circular_date);
        circularTitleView = this.findViewById(R.id.circular_title);
        circularDescriptionView = this.findViewById(R.id.circular_description);
        attachments = this.findViewById(R.id.attachments);

        Intent intent = getIntent();
        circular = intent.getParcelableExtra("circular");
        // Without the extra, the views stay as the layout defines them.
        if (circular != null) {
            updateView(circular);
        }
    }


    private void updateView(Circular circular) {
        this.circularDateView.setText(circular.getCircular_date());
        this.circularTitleView.setText(circular.getSubject());
        // A null description becomes empty text, so both setText and the font-size helper get a
        // non-null string.
        String description = circular.getDescription() == null ? "" : circular.getDescription();
        this.circularDescriptionView.setText(description);
        circularDescriptionView.setTextSize(Util.getFontSizeAsPerContent(description));
        // The file path alone decides whether the attachment area is shown; a circular has at most
        // one attachment row.
        if (circular.getFile_path() != null) {
            attachments.setVisibility(View.VISIBLE);
            // Clears earlier rows so that calling updateView again does not stack attachments.
            attachments.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent and added to attachments further below.
            View view = inflater.inflate(R.layout.circular_attachment, null, false);
            TextView fileIcon = view.findViewById(R.id.file_icon);
            TextView fileName = view.findViewById(R.id.file_name);
            TextView downloadFile = view.findViewById(R.id.download_file);

            final String fileType = circular.getFile_type();
            this.updateResource(fileIcon, circular.getFile_type());

            final long id = circular.getId();
            final String name = circular.getFile_name();
            final String url = circular.getFile_path();
            fileName.setText(name);
            // Decided once, when the screen is shown: folder-open if the file is found locally for
            // this id, download otherwise.
            if (FileFinder.findFile(this, name, id, "Circulars")) {
                downloadFile.setText(R.string.seldavio_icon_folder_open);
            }else{
                downloadFile.setText(R.string.seldavio_icon_download);
            }
            attachments.addView(view);

            // The listener gets the same name, id and "Circulars" folder that FileFinder checked,
            // together with the URL and type.
            view.setOnClickListener(new DownloadClickListener(CircularDetailActivity.this, name, fileType, id, "Circulars", url));
        } else {
            attachments.setVisibility(View.GONE);
        }
    }

    /**
     * The checks run in order and the first match wins. Exact names are compared ignoring case;
     * "powerpoint" and "image" are matched as substrings, so "image/png" gets the orange image
     * icon. A null or unknown type, like the spreadsheet types, gets the grey attach icon.
     */
    private void updateResource(TextView attachIcon, String fileType) {
        if (fileType != null && fileType.equalsIgnoreCase("application/pdf")) {
            attachIcon.setText(R.string.seldavio_icon_file_pdf);
            attachIcon.setTextColor(Util.getColor(this, R.color.material_red_500));
        } else if (fileType != null && (fileType.equalsIgnoreCase("application/vnd.ms-excel") || fileType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))) {
            attachIcon.setText(R.string.seldavio_icon_attach);
            attachIcon.setTextColor(Util.getColor(this, R.color.material_grey_700));
        } else if (fileType != null && (fileType.equalsIgnoreCase("application/msword") || fileType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))) {
            attachIcon.setText(R.string.seldavio_icon_file_word);
            attachIcon.setTextColor(Util.getColor(this, R.color.material_teal_500));
        } else if (fileType != null && (fileType.equalsIgnoreCase("application/x-gzip") || fileType.equalsIgnoreCase("application/zip") || fileType.equalsIgnoreCase("application/x-compressed-zip") || fileType.equalsIgnoreCase("application/zip, application/x-compressed-zip"))) {
            attachIcon.setText(R.string.seldavio_icon_file_archive);
            attachIcon.setTextColor(Util.getColor(this, R.color.material_blue_500));
        } else if (fileType != null && (fileType.equalsIgnoreCase("application/vnd.ms-powerpointtd>") || fileType.contains("powerpoint") || fileType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation"))) {
            attachIcon.setText(R.string.seldavio_icon_file_powerpoint);
            attachIcon.setTextColor(Util.getColor(this, R.color.material_teal_500));
        } else if (fileType != null && fileType.contains("image")) {
            attachIcon.setText(R.string.seldavio_icon_file_image);
            attachIcon.setTextColor(Util.getColor(this, R.color.material_orange_700));
        } else {
            attachIcon.setText(R.string.seldavio_icon_attach);
            attachIcon.setTextColor(Util.getColor(this, R.color.material_grey_700));
        }
    }
}
