package io.gitlab.solvelia.project_s;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.validation.ColorValidator;
import input.ValidationWatcher;
import io.gitlab.solvelia.mycolorselectorview.MyColorSelectorView;

/** The colour selector widget's example (README): a palette of four colours; the hex field is checked as it is typed. */
public class ColorSelectorExampleActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_selector_example);
        MyColorSelectorView selector = findViewById(R.id.color_selector);
        selector.hexEdit.addTextChangedListener(new ValidationWatcher(selector.hexEdit, new ColorValidator(this)));
    }
}
