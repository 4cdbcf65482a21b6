/*
 * Shows the about screen from its layout; the back icon finishes the activity, returning to
 * whichever screen started it.
 */
package com.draremex.elf.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.draremex.elf.R;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
    }
}
