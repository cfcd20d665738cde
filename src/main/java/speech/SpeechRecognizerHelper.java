/*
 * Wraps a platform speech recognizer whose listening starts in the constructor, so building an
 * instance is what begins a session. Of the recognizer's callbacks only onResults does anything:
 * it forwards the candidate list to the caller's callback, while errors, partial results and level
 * changes are dropped. stop() both stops and destroys the recognizer, so an instance serves a
 * single session.
 */
package speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Listens for one phrase as soon as it is built and hands the recognised candidates, best first,
 * to the callback. stop() ends listening and frees the recognizer.
 */
public final class SpeechRecognizerHelper implements RecognitionListener {
    private final SpeechRecognizer recognizer;
    private final ResultCallback callback;

    public interface ResultCallback {
        void onResults(ArrayList<String> list);
    }

    public SpeechRecognizerHelper(Context context, ResultCallback callback) {
        this.callback = callback;
        this.recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        this.recognizer.setRecognitionListener(this);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Free-form language model; listening starts only after this object is registered as the
        // listener, so no early callback is lost.
        this.recognizer.startListening(intent);
    }

    /**
     * After destroy the recognizer cannot be used again; another phrase needs a new helper.
     */
    public final void stop() {
        recognizer.stopListening();
        recognizer.destroy();
    }

    @Override
    public void onResults(Bundle results) {
        // Bundle.getStringArrayList returns null when the key is absent, so the callback may
        // receive null.
        callback.onResults(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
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

    /**
     * An error ends the session without calling the callback.
     */
    @Override
    public void onError(int error) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
