/*
 * Turns an image into a speech-input button that acts as its own click and recognition listener. A
 * tap checks that a recognition service exists, creates one SpeechRecognizer on first use and
 * reuses it, then starts a free-form listening session. The best result goes to the registered
 * listener, and any error shows a toast. The recogniser is destroyed when the view leaves the
 * window, and the next tap creates a new one.
 */
package com.zaldavan.gxydbs.widget.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Microphone button: a tap listens through the device's speech recogniser and hands the
 * recognised text to the listener.
 */
public class RecongnizeImageView extends ImageView implements View.OnClickListener, RecognitionListener {

    public interface RecongnizeStringListener {
        void onTextRecognized(String text);
    }

    /**
     * Optional; while it is null, recognised text is dropped.
     */
    private RecongnizeStringListener listener;
    private SpeechRecognizer recognizer;

    public RecongnizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setRecongnizeListener(RecongnizeStringListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a recognition service there is nothing for createSpeechRecognizer to bind to, so
        // the tap only shows a short toast and ends.
        if (!SpeechRecognizer.isRecognitionAvailable(getContext())) {
            Toast.makeText(getContext(), "本机不支持语音识别", Toast.LENGTH_SHORT).show();
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks for recognition in the zh-CN language tag, whatever the device locale.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        recognizer.startListening(intent);
    }

    @Override
    public void onResults(Bundle results) {
        // The list runs from most to least likely, so index 0 is the best guess; a null or empty
        // list, or no listener, reports nothing.
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty() && listener != null) {
            listener.onTextRecognized(texts.get(0));
        }
    }

    @Override
    public void onError(int error) {
        // Every error code gets the same toast, and the code itself is not shown.
        Toast.makeText(getContext(), "未能识别语音，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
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
}
