package com.lanvefen.magnifier.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具类: writes texts and pictures to files, and shares a file with other apps.
 */
public class FileUtils {
    /**
     * Writes the text as UTF-8 to dir/name, making the folder if needed. Returns the file's path,
     * or null when it cannot be written.
     */
    public static String saveText(String text, String dir, String name) {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(text);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Offers the file to the apps that take one, through the app's file provider.
     */
    public static void shareFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(file.getName().endsWith(".txt") ? "text/plain" : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, BitmapUtils.getUriForFile(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, file.getName()));
    }

    /**
     * Saves the picture as a JPEG in the app's picture folder, named by the time. Returns its path,
     * or null when it cannot be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File file = new File(BitmapUtils.getSavePath(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
