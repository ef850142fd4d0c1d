/*
 * Hosts the important-persons section in one container, swapping between a start menu fragment and
 * the FIFA, organising-committee and ambassador list fragments. The start fragment calls back
 * through OnFragmentInteractionListener, and the FIFA, organising-committee and ambassador
 * callbacks each replace the container's content. Transactions are not added to the back stack, so
 * onBackPressed does the navigation itself: from a list it returns to the start menu, and only
 * from the start menu does it leave the activity.
 */
package com.mivania.fifa.presentation.info.important_persons;

import android.os.Bundle;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.info.important_persons.ambassadors.AmbassadorsFragment;
import com.mivania.fifa.presentation.info.important_persons.fifa.FifaPersonsFragment;
import com.mivania.fifa.presentation.info.important_persons.local.LocalPersonsFragment;
import com.mivania.fifa.presentation.info.important_persons.start.ImportantPersonsFragment;
import com.mivania.fifa.utils.LogManager;

/**
 * ImportantPersonsActivity
 * Список важных персон
 * 1. Чемпионата мира
 * 2. Регионального уровня
 * 3. Послы доброй воли
 * 4. Oрганизационный комитет
 */

public class ImportantPersonsActivity extends BaseActivity implements ImportantPersonsFragment.OnFragmentInteractionListener {

    private static final String TAG = ImportantPersonsActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_important_persons);
        // The start page is shown on every creation, including recreation after a configuration
        // change, so the activity reopens on the menu.
        showStartPage();
    }


    @Override
    public void onBackPressed() {
        if (isMainViewVisible()) {
            super.onBackPressed();
        } else {
            showStartPage();
        }
    }


    // Показываем начальную страницу
    private void showStartPage() {
        // replace removes whatever fragment is already in the container, which is what lets
        // isMainViewVisible tell the pages apart by tag alone.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ImportantPersonsFragment.newInstance(), ImportantPersonsFragment.TAG)
                .commit();
    }


    // Показываем амбассадоров
    private void showAmbassadors() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, AmbassadorsFragment.newInstance(), AmbassadorsFragment.TAG)
                .commit();
    }


    // Показываем FIFA
    private void showFifaPersons() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, FifaPersonsFragment.newInstance(), FifaPersonsFragment.TAG)
                .commit();
    }


    // Показываем оргкомитет
    private void showOrgCommittee() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, LocalPersonsFragment.newInstance(), LocalPersonsFragment.TAG)
                .commit();
    }


    @Override
    public void onFifaFragmentInteraction() {
        LogManager.printLog(TAG, "onFifaFragmentInteraction", true);
        showFifaPersons();
    }


    @Override
    public void onLocalOrgFragmentInteraction() {
        LogManager.printLog(TAG, "onLocalOrgFragmentInteraction", true);
        showOrgCommittee();
    }


    @Override
    public void onAmbassadorsFragmentInteraction() {
        LogManager.printLog(TAG, "onAmbassadorsFragmentInteraction", true);
        showAmbassadors();
    }


    @Override
    public void onAuthoritiesFragmentInteraction() {
        LogManager.printLog(TAG, "onAuthoritiesFragmentInteraction", true);
    }


    // Если отображается основное меню вернем true
    private boolean isMainViewVisible() {
        ImportantPersonsFragment fragment = (ImportantPersonsFragment) getSupportFragmentManager().findFragmentByTag(ImportantPersonsFragment.TAG);
        // Because each page replaces the previous one, finding the start fragment by its tag means
        // it is the page now shown.
        return fragment != null;
    }
}
