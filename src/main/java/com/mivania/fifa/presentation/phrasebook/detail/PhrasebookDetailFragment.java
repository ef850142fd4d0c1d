/*
 * Shows one phrase with its Russian text on the source side and a translation on the destination
 * side, chosen by tapping one of five language views. The phrase arrives through the arguments
 * bundle from newInstance and is read in onCreate; onCreateView binds the views and draws the
 * first translation. Each tap goes through setMode, which highlights the tapped view, stores the
 * new state in mState and then calls setValues. setValues reads mState to fill the destination
 * flag, text and transcription.
 */
package com.mivania.fifa.presentation.phrasebook.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.phrasebook.model.Phrase;
import com.mivania.fifa.utils.LocaleController;

public class PhrasebookDetailFragment  extends BaseFragment {

    public static final String TAG = PhrasebookDetailFragment.class.getSimpleName();
    private static final String ARG_PARAM = "arg_param";

    private Phrase mPhrase;
    private LocaleController mLocaleController;

    /**
     * Codes for mState. Each is tied to one tappable view in onCreateView and to one branch in
     * both setMode and setValues, so adding a language means touching all three places.
     */
    private static final int APP_LOCALE = 0;
    private static final int GERMAN = 1;
    private static final int FRENCH = 2;
    private static final int PORTUGAL = 3;
    private static final int SPANISH = 4;
    private int mState;

    private View mFirstView;
    private ImageView mFirstViewImage;
    private View mSecondView;
    private View mThirdView;
    private View mFourthView;
    private View mFifsView;
    /**
     * Highlight color for the selected language view; the other four views are set transparent.
     */
    private int mSelectColor;

    private TextView mSourceText;
    private ImageView mSourceImage;
    private ImageView mDestImage;
    private TextView mDestText;
    private TextView mTranscription;

    /**
     * Passes the phrase through the arguments bundle so it is still there when the system
     * recreates the fragment, which a constructor parameter would not be.
     */
    public static PhrasebookDetailFragment newInstance(Phrase phrase) {
        PhrasebookDetailFragment fragment = new PhrasebookDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM, phrase);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPhrase = getArguments().getParcelable(ARG_PARAM);
        }
        mLocaleController = getApp().getLocaleController();
        // Every new fragment starts in the APP_LOCALE state, whose branch shows the English text.
        mState = APP_LOCALE;
        mSelectColor = getResources().getColor(R.color.colorOliveLight);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phrasebook_detail, container, false);

        mFirstView = view.findViewById(R.id.first);
        mFirstViewImage = view.findViewById(R.id.firstImage);
        mSecondView = view.findViewById(R.id.second);
        mThirdView = view.findViewById(R.id.third);
        mFourthView = view.findViewById(R.id.fourth);
        mFifsView = view.findViewById(R.id.five);

        mSourceText = view.findViewById(R.id.sourceText);
        mSourceImage = view.findViewById(R.id.sourceIcon);
        mDestImage = view.findViewById(R.id.destIcon);
        mDestText = view.findViewById(R.id.destText);
        mTranscription = view.findViewById(R.id.destTextTranscript);

        // The views map in order to state codes 0 to 4, and each tap switches the translation.
        mFirstView.setOnClickListener(v -> setMode(APP_LOCALE));
        mSecondView.setOnClickListener(v -> setMode(GERMAN));
        mThirdView.setOnClickListener(v -> setMode(FRENCH));
        mFourthView.setOnClickListener(v -> setMode(PORTUGAL));
        mFifsView.setOnClickListener(v -> setMode(SPANISH));

        // The source side is fixed to the Russian text and icon, and only the destination side
        // changes with the mode. This relies on mPhrase having been read from the arguments in
        // onCreate.
        mSourceImage.setImageResource(R.drawable.ic_rus);
        mSourceText.setText(mPhrase.ru);

        // setMode is not called here, so view backgrounds stay as the layout sets them until the
        // first tap.
        setValues();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills the destination icon, text and transcription for the current mState. Transcriptions go
     * through Html.fromHtml, so their markup is rendered as styled text. A state outside 0 to 4
     * matches no branch and leaves the views unchanged.
     */
    private void setValues() {
        if (mState == APP_LOCALE) {
            mDestImage.setImageResource(R.drawable.uk_round);
            mDestText.setText(mPhrase.en);
            mTranscription.setText(Html.fromHtml(mPhrase.enTranscription));
        }
        else if (mState == GERMAN) {
            mDestImage.setImageResource(R.drawable.ic_deu);
            mDestText.setText(mPhrase.de);
            mTranscription.setText(Html.fromHtml(mPhrase.deTranscription));
        }
        else if (mState == FRENCH) {
            mDestImage.setImageResource(R.drawable.ic_france);
            mDestText.setText(mPhrase.fr);
            mTranscription.setText(Html.fromHtml(mPhrase.frTranscription));
        }
        else if (mState == PORTUGAL) {
            mDestImage.setImageResource(R.drawable.ic_prt);
            mDestText.setText(mPhrase.por);
            mTranscription.setText(Html.fromHtml(mPhrase.porTranscription));

        }
        else if (mState == SPANISH) {
            mDestImage.setImageResource(R.drawable.ic_esp);
            mDestText.setText(mPhrase.es);
            mTranscription.setText(Html.fromHtml(mPhrase.esTranscription));
        }
    }

    /**
     * Sets exactly one of the five views to the highlight color and the rest to transparent; for
     * example, state 2 (FRENCH) highlights the third view. An unknown state skips every branch but
     * is still stored.
     */
    private void setMode(int state) {
        if (state == APP_LOCALE) {
            mFirstView.setBackgroundColor(mSelectColor);
            mSecondView.setBackgroundColor(Color.TRANSPARENT);
            mThirdView.setBackgroundColor(Color.TRANSPARENT);
            mFourthView.setBackgroundColor(Color.TRANSPARENT);
            mFifsView.setBackgroundColor(Color.TRANSPARENT);
        }
        else if (state == GERMAN) {
            mFirstView.setBackgroundColor(Color.TRANSPARENT);
            mSecondView.setBackgroundColor(mSelectColor);
            mThirdView.setBackgroundColor(Color.TRANSPARENT);
            mFourthView.setBackgroundColor(Color.TRANSPARENT);
            mFifsView.setBackgroundColor(Color.TRANSPARENT);
        }
        else if (state == FRENCH) {
            mFirstView.setBackgroundColor(Color.TRANSPARENT);
            mSecondView.setBackgroundColor(Color.TRANSPARENT);
            mThirdView.setBackgroundColor(mSelectColor);
            mFourthView.setBackgroundColor(Color.TRANSPARENT);
            mFifsView.setBackgroundColor(Color.TRANSPARENT);
        }
        else if (state == PORTUGAL) {
            mFirstView.setBackgroundColor(Color.TRANSPARENT);
            mSecondView.setBackgroundColor(Color.TRANSPARENT);
            mThirdView.setBackgroundColor(Color.TRANSPARENT);
            mFourthView.setBackgroundColor(mSelectColor);
            mFifsView.setBackgroundColor(Color.TRANSPARENT);
        }
        else if (state == SPANISH) {
            mFirstView.setBackgroundColor(Color.TRANSPARENT);
            mSecondView.setBackgroundColor(Color.TRANSPARENT);
            mThirdView.setBackgroundColor(Color.TRANSPARENT);
            mFourthView.setBackgroundColor(Color.TRANSPARENT);
            mFifsView.setBackgroundColor(mSelectColor);
        }
        // mState must be stored before setValues runs, because setValues reads the field rather
        // than taking a parameter.
        mState = state;
        setValues();
    }
}
