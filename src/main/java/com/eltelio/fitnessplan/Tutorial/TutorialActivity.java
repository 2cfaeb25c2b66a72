package com.eltelio.fitnessplan.Tutorial;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.eltelio.fitnessplan.R;

/**
 * Asks once for the starting age, height, weight, gender and vegan choice, which the results and
 * diet screens read from the default preferences, then sets the tutorial flag and goes back to the
 * day list.
 */
public class TutorialActivity extends AppCompatActivity {

    private SharedPreferences preferences;

    private EditText ageInput, heightInput, weightInput;
    private RadioButton maleButton, femaleButton;
    private CheckBox veganCheckBox;

//----------------------------------------------------------------------------------------------------------------------

    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_tutorial);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.tutorial_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ageInput = findViewById(R.id.edit_text_tutorial_age);
        heightInput = findViewById(R.id.edit_text_tutorial_height);
        weightInput = findViewById(R.id.edit_text_tutorial_weight);
        maleButton = findViewById(R.id.radio_button_tutorial_male);
        femaleButton = findViewById(R.id.radio_button_tutorial_female);
        veganCheckBox = findViewById(R.id.check_box_tutorial_vegan);

        veganCheckBox.setChecked(preferences.getBoolean("is_vegan", false));
    }

    /**
     * An empty field leaves the stored value as it is; text that is not a number is dropped. A
     * decimal value is stored as a float, any other as an int.
     */
    private void putNumber(SharedPreferences.Editor editor, String key, EditText input, boolean decimal) {
        try {
            if (input.length() != 0) {
                String text = input.getText().toString();
                if (decimal) {
                    editor.putFloat(key, Float.parseFloat(text));
                } else {
                    editor.putInt(key, Integer.parseInt(text));
                }
            }
        } catch (NumberFormatException ignored) {}
    }

//----------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void finishTutorial(View view) {
        SharedPreferences.Editor editor = preferences.edit();
        putNumber(editor, "age", ageInput, false);
        putNumber(editor, "height", heightInput, false);
        // Stored where ResultsActivity keeps and edits the initial weight, so later edits there last.
        putNumber(editor, "initial_weight_float", weightInput, true);
        if (maleButton.isChecked()) {
            editor.putString("gender", "male");
        } else if (femaleButton.isChecked()) {
            editor.putString("gender", "female");
        }
        editor.putBoolean("is_vegan", veganCheckBox.isChecked());
        editor.putBoolean("tutorial", true);
        editor.apply();

        // The list is still below this screen, so finishing returns to it.
        finish();
    }
}
