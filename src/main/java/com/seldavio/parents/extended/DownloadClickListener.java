/*
 * Each click on the attached view starts a file download. It builds a "Download in progress"
 * notification and hands it, with the stored file details, to a new DownloadFileAsync run on
 * fileUrl.
 */
package com.seldavio.parents.extended;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.seldavio.parents.R;
import com.seldavio.parents.util.DownloadFileAsync;

public class DownloadClickListener implements View.OnClickListener {

    private Context context;
    private String originalFileName;
    private String fileType;
    private String folder;
    private String fileUrl;
    private Number filePk;

    public DownloadClickListener(Context context, String originalFileName, String fileType, Number filePk, String destinationFolder, String fileUrl) {
        this.context = context;
        this.originalFileName = originalFileName;
        this.fileType = fileType;
        this.filePk = filePk;
        this.folder = destinationFolder;
        this.fileUrl = fileUrl;
    }

    @Override
    public void onClick(View v) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fresh builder is made on each click, so repeated taps start separate downloads, each
        // with its own builder.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle("Download").setContentText("Download in progress")
                .setSmallIcon(R.mipmap.ic_launcher);

        // The file name's hashCode and filePk's int value are passed as integers. intValue drops
        // the high bits when filePk holds a wider type such as a Long.
        new DownloadFileAsync(context, originalFileName, fileType, notificationManager, builder, originalFileName.hashCode(), filePk.intValue(), folder).execute(fileUrl);

    }
}
