/*
 * Closes itself on creation: finish() runs before super.onCreate and no layout is set, while back
 * press keeps the default behavior.
 */
package com.evtavo.whattimeisit.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class InterstitialAdActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        finish();
        super.onCreate(savedInstanceState);
    }
}
