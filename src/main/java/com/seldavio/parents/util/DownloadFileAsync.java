/*
 * Downloads one file into a folder under the app cache, shows progress in a dialog and a
 * notification, then opens the file in a viewer. onPreExecute checks whether the file is already
 * on disk and, if so, cancels the task and opens it at once. Otherwise doInBackground streams the
 * bytes to the file and publishes percentages to onProgressUpdate. onPostExecute builds the viewer
 * intent from newFile, which stays null when the target is rejected or the download throws. A user
 * cancel sets isCancelledByUser so onCancelled deletes the partial file, while the early cancel
 * for an existing file keeps it.
 */
package com.seldavio.parents.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.seldavio.parents.SchoolApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileAsync extends AsyncTask<String, String, String> {
    private final String folder;
    /**
     * True only after the user cancels from the dialog; onCancelled deletes the file only in that
     * case.
     */
    private boolean isCancelledByUser = false;
    /**
     * Set once the target passes the directory check, and reset to null if the download throws;
     * onPostExecute reads null as failure.
     */
    private File newFile;
    private Context activity;
    private String fileName;
    private String fileType;
    private ProgressDialog pd;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private int id;
    /**
     * Becomes true once any progress is published; onPostExecute uses it to choose between the
     * success toast and the retry toast.
     */
    private boolean fileDownloaded;

    public DownloadFileAsync(Context activity, String fileName, String fileType, NotificationManager mNotifyManager, NotificationCompat.Builder mBuilder, int id, long filePk, String folder) {
        this.activity = activity;
        this.fileName = generateFileName(fileName, filePk);
        this.fileType = fileType;
        this.mNotifyManager = mNotifyManager;
        this.mBuilder = mBuilder;
        // From Android 8 a notification shows only through its channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotifyManager.createNotificationChannel(new NotificationChannel("downloads", "Downloads", NotificationManager.IMPORTANCE_LOW));
            mBuilder.setChannelId("downloads");
        }
        this.id = id;
        this.folder = folder;
    }

    /**
     * The value PK_NULL keeps the name unchanged. Any other value splits the name at its last dot and
     * rejoins it, so "a.b.pdf" comes out as "a.b" + "." + "pdf".
     */
    private String generateFileName(String fileName, long filePk) {
        if (filePk == Constants.PK_NULL)
            return fileName;
        else {
            return fileName.lastIndexOf(".") != -1 ? fileName.substring(0, fileName.lastIndexOf(".")) + "." + fileName.substring(fileName.lastIndexOf(".") + 1) : fileName;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isFileAlreadyDownloaded()) {
            // Cancelling here makes doInBackground return at its first check and routes the end of
            // the task to onCancelled. There isCancelledByUser is still false, so the existing
            // file is kept.
            cancel(true);
            openViewer(getViewerIntent(getFileFor(fileName)));
            return;
        }
        pd = new ProgressDialog(activity);
        pd.setMessage("Downloading file. Please wait...");
        pd.setMax(100);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(true);
        pd.setIndeterminate(false);
        pd.setProgressNumberFormat(null);
        pd.setProgressPercentFormat(null);
        // The back-press cancel and the Cancel button below take the same steps. Each marks the
        // notification as cancelled and sets the flag before cancel(true), so onCancelled deletes
        // the partial file, then closes the dialog.
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mBuilder.setContentText(fileName);
                mBuilder.setContentTitle("Download Cancelled");
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
                isCancelledByUser = true;
                cancel(true);
                Toast.makeText(activity, "Download Cancelled", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        pd.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mBuilder.setContentText(fileName);
                mBuilder.setContentTitle("Download Cancelled");
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
                isCancelledByUser = true;
                cancel(true);
                Toast.makeText(activity, "Download Cancelled", Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();
            }
        });
        pd.show();
        // The notification starts at 0 of 100 so onProgressUpdate can move it forward.
        mBuilder.setProgress(100, 0, false);
        mNotifyManager.notify(id, mBuilder.build());
    }

    private boolean isFileAlreadyDownloaded() {
        File existing = getFileFor(fileName);
        return existing != null && existing.exists();
    }

    /**
     * Compares canonical paths, so names with ".." or links that lead out of the directory are
     * rejected. The trailing separator stops a sibling such as "vidya_x" from matching "vidya_". A
     * path that can't be resolved counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Resolves the name under cache/vidya_, or under cache/vidya_/folder when folder is non-empty,
     * and returns null if the name leaves that directory. doInBackground builds the same path, so
     * the two must stay in step.
     */
    private File getFileFor(String fileName) {
        File directory;
        if (folder != null && !folder.equals("")) {
            directory = new File(SchoolApplication.context.getCacheDir() + File.separator + "vidya_" + File.separator + folder);
        } else {
            directory = new File(SchoolApplication.context.getCacheDir() + File.separator + "vidya_");
        }

        File toDownload = new File(directory, fileName);
        if (!isInsideDirectory(directory, toDownload)) {
            return null;
        }
        return toDownload;
    }

    @Override
    protected void onCancelled(String s) {
        // Only a user cancel removes the file, because the early cancel in onPreExecute is for a
        // file that is already complete.
        if (isCancelledByUser) {
            File partial = getFileFor(fileName);
            if (partial != null) {
                partial.delete();
            }
        }
        super.onCancelled(s);
    }

    @Override
    protected String doInBackground(String... url) {
        // True when onPreExecute found the file already on disk.
        if (isCancelled())
            return null;
        int count;

        try {
            // Spaces are encoded as %20 before the URL is opened; every other character passes
            // through as given.
            URL u = new URL(url[0].replace(" ", "%20"));
            HttpURLConnection urlc = (HttpURLConnection) u.openConnection();
            urlc.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
            urlc.setRequestProperty("Accept", "*/*");
            urlc.connect();
            // The length comes from this connection, while the bytes are read from the separate
            // stream opened below. The length is -1 when the server sends none.
            int lenghtOfFile = urlc.getContentLength();

            Log.d("ANDRO_ASYNC", "Length of file: " + lenghtOfFile);

            InputStream input = new BufferedInputStream(u.openStream());
            File directory = null;
            if (folder != null && !folder.equals("")) {
                directory = new File(SchoolApplication.context.getCacheDir() + File.separator + "vidya_" + File.separator + folder);
            } else {
                directory = new File(SchoolApplication.context.getCacheDir() + File.separator + "vidya_");
            }
            if (directory.exists() == false) {
                // mkdirs creates vidya_ and the subfolder together on the first download.
                directory.mkdirs();
            }

            File target = new File(directory, fileName);
            // A name that leaves the directory ends the task with newFile still null, so
            // onPostExecute shows "Please try later".
            if (!isInsideDirectory(directory, target)) {
                input.close();
                urlc.disconnect();
                return null;
            }
            newFile = target;
            if (newFile.createNewFile()) {
                newFile.createNewFile();
            }
            OutputStream output = new FileOutputStream(newFile);
            byte data[] = new byte[1024];
            long total = 0;
            while ((count = input.read(data)) != -1) {
                // A cancel only breaks the loop, so the streams are still flushed and closed
                // below; after a user cancel, onCancelled then removes the partial file.
                if (isCancelled())
                    break;
                total += count;
                // publishing the progress....
                try {
                    Thread.sleep(5);
                    // Each chunk waits 5 ms before its progress is published. The percentage is
                    // computed in long as total*100/length, so 512 of 2048 bytes gives 25. A zero
                    // length makes the division throw, and this catch absorbs it, so bytes are
                    // still written but no progress is published.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
            urlc.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            // A download cut off partway leaves no file, so onPostExecute shows "Please try later".
            if (newFile != null) {
                newFile.delete();
                newFile = null;
            }
        }
        return null;

    }

    @Override
    protected void onProgressUpdate(String... progress) {
        // Progress that arrives after a cancel is ignored.
        if (!isCancelled()) {
            int progressInt = Integer.parseInt(progress[0]);
            pd.setProgress(progressInt);
            mBuilder.setProgress(100, progressInt, false);
            fileDownloaded = true;
            mNotifyManager.notify(id, mBuilder.build());
        }

    }

    @Override
    protected void onPostExecute(String unused) {
        if (!isCancelled()) {
            pd.dismiss();
            mBuilder.setContentText(fileName);
            mBuilder.setContentTitle("Download complete");
            // Removes the progress bar
            mBuilder.setProgress(0, 0, false);
            // A null newFile, left by a rejected or failed download, yields a null intent and the
            // retry toast.
            Intent viewerIntent = getViewerIntent(newFile);
            if (viewerIntent != null) {
                // Tapping the finished notification opens the same viewer. The pending intent is
                // created immutable because recent Android versions require a mutability flag.
                PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, viewerIntent,
                        PendingIntent.FLAG_IMMUTABLE);
                mBuilder.setContentIntent(contentIntent);
                mNotifyManager.notify(id, mBuilder.build());
                // A file can be written with no progress ever published, for example when the
                // length is zero. In that case the retry toast shows while the viewer still opens.
                if (fileDownloaded)
                    Toast.makeText(activity, "File Downloaded", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, "Please try later", Toast.LENGTH_SHORT).show();
                openViewer(viewerIntent);
            } else {
                Toast.makeText(activity, "Please try later", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openViewer(Intent viewerIntent) {
        try {
            // When no app handles the type, startActivity throws, and the user is told the file is
            // on disk.
            activity.startActivity(viewerIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "File is downloaded but viewer not found", Toast.LENGTH_LONG).show();
        }
    }

    public Intent getViewerIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (file != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                Uri fileUri = FileProvider.getUriForFile(activity,
                        activity.getApplicationContext().getPackageName() + ".provider",
                        file);
                intent.setDataAndType(fileUri, fileType == null ? "*/*" : fileType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                Uri fileUri = Uri.fromFile(file);
                intent.setDataAndType(fileUri, fileType == null ? "*/*" : fileType);
            }
            return intent;
        } else {
            return null;
        }
    }
}
