package com.evtavo.whattimeisit.ui;

import android.os.Bundle;

import b.b.k.l;

public class InterstitialAdActivity extends l {

    @Override
    public void onBackPressed() {
        InterstitialAdHelper.handleBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // finish() only marks the activity for closing, and super.onCreate still runs afterwards.
        finish();
        super.onCreate(savedInstanceState);
    }
}
