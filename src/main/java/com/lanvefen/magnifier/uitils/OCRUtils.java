/*
 * Runs general text recognition on an image file through the Baidu OCR SDK for one activity and
 * hands the result back on that activity's UI thread. Recognized words are joined one per line,
 * and SDK errors pass to the listener unchanged.
 */
package com.lanvefen.magnifier.uitils;

import android.app.Activity;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.File;

public class OCRUtils {
    Activity mActivity;

    public OCRUtils(Activity mActivity) {
        this.mActivity = mActivity;
    }



    public void recognition(String filePath, final RecognitionLisener recognitionLisener){

        // With a null listener the call does nothing, not even a request.
        if (recognitionLisener != null){
            GeneralBasicParams param = new GeneralBasicParams();
            // Direction detection lets the service read rotated images.
            param.setDetectDirection(true);
            param.setImageFile(new File(filePath));

            OCR.getInstance(mActivity).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
                @Override
                public void onResult(GeneralResult result) {
                    final StringBuffer sb = new StringBuffer();
                    for (WordSimple wordSimple : result.getWordList()) {
                        // wordSimple不包含位置信息
                        sb.append(wordSimple.getWords());
                        // Each word group ends with a newline, so groups A and B give A, newline,
                        // B, newline; an empty list gives an empty string.
                        sb.append("\n");
                    }
                    // Both outcomes are posted through runOnUiThread, so the listener can touch
                    // views directly.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recognitionLisener.recognitionSucess(sb.toString());
                        }
                    });

                }
                @Override
                public void onError(final OCRError error) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recognitionLisener.recognitionError(error);
                        }
                    });
                }
            });
        }
    }

    public interface RecognitionLisener{
        void recognitionSucess(String text);
        void recognitionError(OCRError error);
    }
}
