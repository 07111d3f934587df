/*
 * Stand-in for the Baidu TTS SDK (a cloud speech service): the synthesizer's listener, called for
 * each utterance. Audio data arrives in the SDK's newer four-argument form, which hands on to the
 * older three-argument one; a listener overrides the form it knows.
 */
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);

    default void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
    }

    default void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType) {
        onSynthesizeDataArrived(utteranceId, audioData, progress);
    }

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError speechError);
}
