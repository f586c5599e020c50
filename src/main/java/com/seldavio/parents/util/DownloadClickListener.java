/*
 * Starts a file download when a view is tapped. It first checks storage write permission, and
 * without it only asks for that permission, so the user must tap again. With permission it builds
 * a progress notification and hands the name, type, key, folder and URL to DownloadFileAsync,
 * which either downloads the file or opens a copy already on disk.
 */
package com.seldavio.parents.util;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.seldavio.parents.R;

public class DownloadClickListener implements View.OnClickListener {
    private String originalFileName, fileType, folder;
    private Activity activity;
    private Number filePk;
    private Context context;
    private String fileUrl;

    public DownloadClickListener(Context context, Activity activity, String originalFileName, String fileType, Number filePk, String folder,String fileUrl) {
        this.context = context;
        this.activity = activity;
        this.originalFileName = originalFileName;
        this.fileType = fileType;
        this.filePk = filePk;
        this.folder = folder;
        this.fileUrl=fileUrl;
    }

    @Override
    public void onClick(View view) {
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // Request code 300 lets the activity match the permission result; no download starts
            // on this tap.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 300);
        } else {
            NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle("Download")
                    .setContentText("Download in progress")
                    .setSmallIcon(R.mipmap.ic_launcher);
            // The notification id is the file name's hash, so taps on the same name update one
            // notification; the key is narrowed to an int before being passed on.
            new DownloadFileAsync(context, originalFileName, fileType, mNotifyManager, mBuilder, originalFileName.hashCode(), filePk.intValue(), folder).execute(fileUrl);
        }
    }
}
