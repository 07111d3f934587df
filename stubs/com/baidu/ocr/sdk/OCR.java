/*
 * Stand-in for the Baidu OCR SDK (a cloud recognition service, not reachable here): general
 * recognition hands the picture to Debian's tesseract program (Chinese and English data) and
 * returns its non-blank lines as the SDK's result. As with the SDK, the listener is called on a
 * background thread; a picture that cannot be read, or a missing tesseract, ends in onError.
 */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OCR {
    private static final OCR INSTANCE = new OCR();

    public static OCR getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * A call needs no access token here, whereas the real SDK fails any recognition made before
     * its token has been initialised.
     */
    public void recognizeGeneralBasic(final GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onResult(new GeneralResult(recognize(params)));
                } catch (OCRError error) {
                    listener.onError(error);
                }
            }
        }).start();
    }

    private List<WordSimple> recognize(GeneralBasicParams params) throws OCRError {
        if (params.getImageFile() == null || !params.getImageFile().isFile()) {
            throw new OCRError("image file not found");
        }
        List<String> command = new ArrayList<>();
        command.add("tesseract");
        command.add(params.getImageFile().getAbsolutePath());
        command.add("stdout");
        command.add("-l");
        command.add("chi_sim+eng");
        // For direction detection, tesseract runs in page segmentation mode 1, which is automatic
        // layout with orientation detection, but the result carries no direction, unlike the real
        // SDK's.
        if (params.isDetectDirection()) {
            command.add("--psm");
            command.add("1");
        }
        try {
            Process process = new ProcessBuilder(command).start();
            List<WordSimple> words = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    words.add(new WordSimple(line.trim()));
                }
            }
            String errors = read(process.getErrorStream());
            if (process.waitFor() != 0) {
                throw new OCRError("recognition failed: " + errors.trim());
            }
            return words;
        } catch (java.io.IOException e) {
            throw new OCRError("recognition failed: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new OCRError("recognition interrupted");
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
