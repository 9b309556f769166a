package com.melriza.ykgjj.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.melriza.ykgjj.R;

/**
 * First-run guide: "立即体验" records that the guide was seen (the "isFirstIn" preference that
 * WelcomeActivity reads) and opens the main screen.
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_start).setOnClickListener(v -> {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("isFirstIn", "1").apply();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
