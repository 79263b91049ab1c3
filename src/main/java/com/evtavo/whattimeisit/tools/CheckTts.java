/*
 * Runs a one-shot engine check: onCreate creates the engine with this activity as its init
 * listener, and the engine later calls onInit with its status. onInit picks the message, speaks it
 * only on success and sets the result. onDestroy shuts the engine down.
 */
package com.evtavo.whattimeisit.tools;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtavo.whattimeisit.R;

import java.util.Locale;

/**
 * Checks the text-to-speech engine: starts it, sets the device language and says whether that
 * worked, on screen and aloud. The result goes back as resultCode 1000 with extra "is_checked".
 */
public class CheckTts extends AppCompatActivity implements TextToSpeech.OnInitListener {

    public TextToSpeech tts;
    public TextView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_tts);
        statusView = findViewById(R.id.check_tts_status);
        // Created only after statusView is assigned, because onInit writes to that view.
        tts = new TextToSpeech(this, this);
    }

    @Override
    public void onInit(int status) {
        // setLanguage is asked only after a successful start; a failed start is treated as
        // LANG_NOT_SUPPORTED, so both paths share the check below.
        int language = status == TextToSpeech.SUCCESS ? tts.setLanguage(Locale.getDefault()) : TextToSpeech.LANG_NOT_SUPPORTED;
        // Every other setLanguage result counts as checked.
        boolean checked = language != TextToSpeech.LANG_MISSING_DATA && language != TextToSpeech.LANG_NOT_SUPPORTED;
        String message = getString(checked ? R.string.check_tts_ready : R.string.check_tts_not_ready);
        statusView.setText(message);
        if (checked) {
            tts.speak(message, TextToSpeech.QUEUE_FLUSH, null, "check_tts");
        }
        // Set whether or not the check passed, so the caller always gets the is_checked extra once
        // onInit has run.
        setResult(1000, new Intent().putExtra("is_checked", checked));
    }

    @Override
    public void onDestroy() {
        tts.shutdown();
        super.onDestroy();
    }
}
