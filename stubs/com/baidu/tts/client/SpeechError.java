/*
 * Stand-in for the Baidu TTS SDK (a cloud speech service): a speech error, a code and a
 * description.
 */
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
