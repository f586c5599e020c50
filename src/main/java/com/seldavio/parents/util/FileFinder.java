/*
 * Checks whether a downloaded file is already in the app cache, under the same vidya_ path that
 * DownloadFileAsync writes to. The shorter overloads fill in PK_NULL and a null folder. The
 * four-argument findFile then stores the context, name and folder in static fields that getFileFor
 * reads. Each call overwrites the previous values, so calls must not overlap.
 */
package com.seldavio.parents.util;

import android.content.Context;

import java.io.File;

public class FileFinder {
    private static Context mContext;
    private static String filename;
    private static String mFolder;

    public static boolean findFile(Context context, String fileName, long filePk) {
        return findFile(context, fileName, filePk, null);
    }

    public static boolean findFile(Context context, String fileName) {
        // PK_NULL leaves the file name unchanged.
        return findFile(context, fileName, Constants.PK_NULL);
    }

    public static boolean findFile(Context context, String fileName, String folder) {
        return findFile(context, fileName, Constants.PK_NULL, folder);
    }

    public static boolean findFile(Context context, String fileName, long filePk, String folder) {
        mContext = context;
        filename = generateFileName(fileName, filePk);

        mFolder = folder;

        return isFileAlreadyDownloaded();

    }

    private static String generateFileName(String fileName, long filePk) {
        if (filePk == Constants.PK_NULL)
            return fileName;
        else {
            return fileName.lastIndexOf(".") != -1 ? fileName.substring(0, fileName.lastIndexOf(".")) + "." + fileName.substring(fileName.lastIndexOf(".") + 1) : fileName;
        }
    }

    private static boolean isFileAlreadyDownloaded() {
        return getFileFor(mContext, filename).exists();
    }

    private static File getFileFor(Context context, String fileName) {
        File directory;

        Util.getStudentObject(context).getAdmission_no();
        // A null or empty folder checks the vidya_ root, the same choice DownloadFileAsync makes.
        if (mFolder != null && !mFolder.equals("")) {
            directory = new File(context.getCacheDir() + File.separator + "vidya_" + File.separator + mFolder);
        } else {
            directory = new File(context.getCacheDir() + File.separator + "vidya_");
        }

        return new File(directory, fileName);

    }
}
