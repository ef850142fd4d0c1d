/*
 * Lets the user pick Russian or English, applies and stores the choice through the app object,
 * then opens the tutorial for a result. When the tutorial returns, the registration screen starts
 * and this one closes.
 */
package com.mivania.fifa.presentation.change_locale;

import android.content.Intent;
import android.os.Bundle;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.info.tutorial.TutorialActivity;
import com.mivania.fifa.presentation.register.RegisterActivity;

public class SelectLocaleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_locale);

        findViewById(R.id.russianBtn).setOnClickListener(v -> {
            setLanguage("ru");
            getApp().storeLocale("ru");
            openTutorialPage();
        });
        findViewById(R.id.englishBtn).setOnClickListener(v -> {
            getApp().storeLocale("en");
            setLanguage("en");
            openTutorialPage();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code from the tutorial counts, so leaving it with back or by finishing it
        // both lead to registration.
        if (requestCode == 101) {
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
        }
    }

    private void openTutorialPage() {
        Intent intent = new Intent(SelectLocaleActivity.this, TutorialActivity.class);
        // The "start" flag is passed to the tutorial. The request code 101 must match the check in
        // onActivityResult.
        intent.putExtra("start", true);
        startActivityForResult(intent, 101);
    }
}
