/*
 * Stand-in for the Baidu OCR SDK (a cloud recognition service): a recognition error.
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
