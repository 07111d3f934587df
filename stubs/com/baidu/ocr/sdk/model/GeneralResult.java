/*
 * Stand-in for the Baidu OCR SDK (a cloud recognition service): the recognised lines of a picture.
 */
package com.baidu.ocr.sdk.model;

import java.util.List;

public class GeneralResult {
    private final List<WordSimple> wordList;

    public GeneralResult(List<WordSimple> wordList) {
        this.wordList = wordList;
    }

    public List<WordSimple> getWordList() {
        return wordList;
    }
}
