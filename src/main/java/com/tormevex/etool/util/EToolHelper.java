package com.tormevex.etool.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.List;

/**
 * The voice input tool the publish views share: while a recording runs it listens through the
 * system's speech recogniser, in the language chosen (English unless useChineseMode), and hands the
 * best text recognised for that recording to the recording's listener. init() sets it up once.
 */
public class EToolHelper {

    /** Gets the text recognised for one recording; "" when nothing was recognised. */
    public interface TextListener {
        void onText(String text);
    }

    private static EToolHelper instance;
    /**
     * A language tag passed as EXTRA_LANGUAGE. It is read when a recording starts, so a change
     * applies to the next one.
     */
    private String language = "en-US";
    /** The recogniser of the last recording, until its text has come. */
    private SpeechRecognizer recognizer;
    /**
     * True between startListening and either handleRecordStop or the text arriving. This stops
     * stopListening from being called twice or after end().
     */
    private boolean listening;

    public static synchronized void init() {
        if (instance == null) {
            instance = new EToolHelper();
        }
    }

    public static synchronized EToolHelper getInstance() {
        // Creates the instance if init was never called.
        init();
        return instance;
    }

    public void useEnglishMode() {
        language = "en-US";
    }

    public void useChineseMode() {
        language = "zh-CN";
    }

    /** A recording has started: listens until handleRecordStop; an earlier recording's text is dropped. */
    public void handleRecordStart(Context context, final TextListener listener) {
        // Destroying the previous recogniser drops its pending result, so the earlier listener
        // never gets its text.
        if (recognizer != null) {
            recognizer.destroy();
        }
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                // end() runs before the listener, so a listener that starts a new recording from
                // onText does not have the new recogniser destroyed.
                end();
                List<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // The first result is the best match; no results give "".
                listener.onText(texts != null && !texts.isEmpty() ? texts.get(0) : "");
            }

            @Override
            public void onError(int error) {
                end();
                // Any error, including no match, hands "", so each finished recording gets one
                // answer.
                listener.onText("");
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        // Free-form model, for dictation.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        recognizer.startListening(intent);
        listening = true;
    }

    /** A recording has ended: stops listening (once); the text of what was heard follows. */
    public void handleRecordStop() {
        if (listening) {
            listening = false;
            // This only stops listening; the text comes later through onResults or onError, which
            // then call end().
            recognizer.stopListening();
        }
    }

    /**
     * Leaves recognizer null, so a handleRecordStop after the text has come does nothing.
     */
    private void end() {
        recognizer.destroy();
        recognizer = null;
        listening = false;
    }
}
