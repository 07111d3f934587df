/*
 * Stand-in for the MagicCamera library (not served): writes a picture to a file as a JPEG and
 * tells the listener, on the main thread, which file it wrote (null when it could not).
 */
package com.seu.magicfilter.helper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavePictureTask {
    public interface OnPictureSaveListener {
        void onSaved(File result);
    }

    private final File file;
    private final OnPictureSaveListener listener;

    public SavePictureTask(File file, OnPictureSaveListener listener) {
        this.file = file;
        this.listener = listener;
    }

    public void execute(Bitmap bitmap) {
        File saved = null;
        if (file != null && bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                saved = file;
            } catch (IOException e) {
                saved = null;
            }
        }
        final File result = saved;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSaved(result);
                }
            }
        });
    }
}
