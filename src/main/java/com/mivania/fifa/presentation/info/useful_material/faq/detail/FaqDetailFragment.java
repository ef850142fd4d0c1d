/*
 * Shows a single FAQ entry. The item is passed in the arguments bundle and read back in onCreate.
 * Its title and answer text come from the app's LocaleController when the view is built. The back
 * button hands control to the activity's onBackPressed.
 */
package com.mivania.fifa.presentation.info.useful_material.faq.detail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.info.useful_material.faq.model.FaqItem;
import com.mivania.fifa.utils.LocaleController;

/**
 * Shows one FAQ question with its answer in the language LocaleController picks.
 */
public class FaqDetailFragment extends BaseFragment {

    public static final String TAG = FaqDetailFragment.class.getSimpleName();

    /**
     * Key for the item in the arguments bundle; newInstance writes it and onCreate reads it.
     */
    private final static String ARG_PARAM = "arg_param";

    private FaqItem mItem;


    public FaqDetailFragment() {
        // Required empty public constructor
    }

    /**
     * The item goes in as a Parcelable argument so it survives the fragment being recreated.
     */
    public static FaqDetailFragment newInstance(FaqItem item) {
        FaqDetailFragment fragment = new FaqDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was created without newInstance. mItem then
        // stays null and is passed as is to LocaleController.
        if (getArguments() != null) {
            mItem = getArguments().getParcelable(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq_detail, container, false);

        TextView title = view.findViewById(R.id.title);
        TextView description = view.findViewById(R.id.description);

        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        // The text is picked when the view is created, so it follows whichever locale is in effect
        // each time the view is rebuilt.
        LocaleController localeController = getApp().getLocaleController();
        title.setText(localeController.getFaqTitle(mItem));
        description.setText(localeController.getFaqAnswer(mItem));

        return view;
    }
}
