/*
 * Wraps one Android TextToSpeech engine, switched to Chinese once it starts, and turns its
 * progress into the synthesizer listener's calls. A reading that starts gives synthesize-start
 * then speech-start, one that ends gives synthesize-finish then speech-finish, and one that fails
 * gives a single error. The speaking flag is written by speak, stopSpeak and the engine's done and
 * error callbacks, which can run on another thread, so it is volatile.
 */
package com.lanvefen.magnifier.uitils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

import java.util.Locale;

/**
 * 朗读工具类: reads text aloud in Chinese through Android's text-to-speech engine and reports each
 * reading to a speech synthesizer listener (start, then finish, or an error).
 */
public class TextToSpeechUtils {
    /**
     * Every reading carries this one id, so the listener cannot tell readings apart.
     */
    private static final String UTTERANCE_ID = "magnifier";
    private final TextToSpeech textToSpeech;
    private volatile boolean speaking;

    public TextToSpeechUtils(Context context, final SpeechSynthesizerListener listener) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The language is set only when the engine starts without error; nothing here
                    // tries again after a failure.
                    textToSpeech.setLanguage(Locale.CHINA);
                }
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                listener.onSynthesizeStart(utteranceId);
                listener.onSpeechStart(utteranceId);
            }

            @Override
            public void onDone(String utteranceId) {
                speaking = false;
                listener.onSynthesizeFinish(utteranceId);
                listener.onSpeechFinish(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                speaking = false;
                listener.onError(utteranceId, new SpeechError(TextToSpeech.ERROR, "speech failed"));
            }
        });
    }

    /**
     * Whether a reading started here has neither finished nor been stopped.
     */
    public boolean isSpeaking() {
        return speaking;
    }

    public void speak(String text) {
        // A true flag means only that the reading was queued, not that it has begun. QUEUE_FLUSH
        // drops whatever was still being read.
        speaking = textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID) == TextToSpeech.SUCCESS;
    }

    public void stopSpeak() {
        // Cleared here rather than left to the callbacks, so isSpeaking turns false at once.
        speaking = false;
        textToSpeech.stop();
    }
}
