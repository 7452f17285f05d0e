/*
 * Builds the shared banner ad request, then starts StartActivity and finishes, so Back does not
 * return here. adRequest is set before that start, so later screens find it filled.
 */
package com.torvovex.blurvideoandsquareblurvideo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;

public class SplashActivity extends AppCompatActivity {

    // Built once at launch and loaded by the banners of later screens.
    public static AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adRequest = new AdRequest.Builder().build();
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
}
