package com.lanvefen.magnifier.util;

import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.lanvefen.magnifier.MagnifierApplication;

import java.io.File;

/**
 * 图片工具类: where the app keeps its pictures, and Uris for picture files.
 */
public class BitmapUtils {
    /** The authority of the app's file provider (AndroidManifest.xml). */
    public static final String AUTHORITY = "com.lanvefen.magnifier.fileprovider";

    /**
     * A Uri other apps may read the file through.
     */
    public static Uri getUriForFile(File file) {
        return FileProvider.getUriForFile(MagnifierApplication.getContext(), AUTHORITY, file);
    }

    /**
     * A file Uri, for the app's own use.
     */
    public static Uri fromFile(File file) {
        return Uri.fromFile(file);
    }

    /**
     * The folder of the app's saved pictures, made if needed.
     */
    public static String getSavePath() {
        File folder = new File(MagnifierApplication.getContext().getExternalFilesDir(null), "Pictures");
        folder.mkdirs();
        return folder.getPath();
    }
}
