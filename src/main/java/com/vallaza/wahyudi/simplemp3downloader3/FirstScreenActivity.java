/*
 * Shows the start screen with two buttons: one starts SearchScreenActivity, and the other starts
 * PlayListActivity with an extra that names this screen as the caller.
 */
package com.vallaza.wahyudi.simplemp3downloader3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The launcher: opens the search or the library.
 */
public class FirstScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firstscreen);
        findViewById(R.id.btnSearch).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FirstScreenActivity.this, SearchScreenActivity.class));
            }
        });
        findViewById(R.id.btnLibrary).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FirstScreenActivity.this, PlayListActivity.class);
                // The value is a literal, so renaming the class leaves it unchanged;
                // FirstScreenActivityTest checks this exact string.
                intent.putExtra("Activity", "FirstScreenActivity");
                startActivity(intent);
            }
        });
    }
}
