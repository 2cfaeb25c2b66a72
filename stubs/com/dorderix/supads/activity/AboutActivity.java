// Stand-in for the supads library's AboutActivity (the library is not served): a simple screen
// that names the app, its view built in code.
package com.dorderix.supads.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setText(getString(com.eltelio.fitnessplan.R.string.app_name));
        name.setTextSize(24);
        name.setGravity(Gravity.CENTER);
        setContentView(name);
    }
}
