/*
 * Hosts the phrase detail screen: reads the Phrase passed under the "phrase" extra and places a
 * PhrasebookDetailFragment built from it into the container view.
 */
package com.mivania.fifa.presentation.phrasebook.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.phrasebook.model.Phrase;

public class PhraseBookDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase_book_detail);

        Intent intent = getIntent();
        Phrase phrase = intent.getParcelableExtra("phrase");
        showPhraseDetailFragment(phrase);
    }

    private void showPhraseDetailFragment(Phrase phrase) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = PhrasebookDetailFragment.newInstance(phrase);
        // replace removes any fragment already in the container before adding the new one, which
        // is tagged so it can be found with findFragmentByTag.
        transaction.replace(R.id.container, fragment, PhrasebookDetailFragment.TAG).commit();
    }
}
