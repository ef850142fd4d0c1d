/*
 * Shows the useful-material start screen with four entries (sustainability, code of conduct, FAQ,
 * functional materials) and forwards each tap to the hosting activity through
 * OnFragmentInteractionListener. The host is captured in onAttach and released in onDetach, so
 * taps reach it only while the fragment is attached. When the settings store holds a manager
 * profile, the code-of-conduct and functional-material entries are hidden in onCreateView, and
 * their click handlers also return early for managers.
 */
package com.mivania.fifa.presentation.info.useful_material.start;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseFragment;

public class UsefulMaterialStartFragment extends BaseFragment {

    public static final String TAG = UsefulMaterialStartFragment.class.getSimpleName();

    private OnFragmentInteractionListener mListener;

    public UsefulMaterialStartFragment() {
        // Required empty public constructor
    }


    public static UsefulMaterialStartFragment newInstance() {
        return new UsefulMaterialStartFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_useful_material_start, container, false);

        // The activity null check covers a click that arrives after the fragment has been
        // detached, when getActivity returns null.
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        // The manager-profile check runs once, when the view is built, so a profile set later only
        // takes effect after the view is recreated.
        if (getApp() != null && getApp().getSettingsDataStore().getManagerProfile() != null) {
            view.findViewById(R.id.codeOfConduct).setVisibility(View.GONE);
            view.findViewById(R.id.functionalMat).setVisibility(View.GONE);

            View faq = view.findViewById(R.id.faq);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) faq.getLayoutParams();
            // Removing the BELOW rule un-anchors the FAQ entry vertically. Setting the params back
            // is what makes the view lay itself out again with the changed rule.
            params.removeRule(RelativeLayout.BELOW);
            faq.setLayoutParams(params);
        }

        // Listeners are attached to all four entries, including ones hidden above, so the two
        // hidden handlers carry their own manager check.
        view.findViewById(R.id.sustainabilty).setOnClickListener(v -> openSustainability());
        view.findViewById(R.id.codeOfConduct).setOnClickListener(v -> openCodeOfConduct());
        view.findViewById(R.id.faq).setOnClickListener(v -> openFaq());
        view.findViewById(R.id.functionalMat).setOnClickListener(v -> openFunctionalMaterials());

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, otherwise attaching fails at once with a
        // RuntimeException instead of failing silently on the first tap.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops callbacks into a detached activity, and the null checks in
        // the open methods depend on it.
        mListener = null;
    }

    private void openFunctionalMaterials() {
        // This check repeats the one in onCreateView, so a manager cannot open functional
        // materials even if the entry is reached.
        if (getApp().getSettingsDataStore().getManagerProfile() != null) {
            return;
        }
        if (mListener != null) {
            mListener.onFunctionalMaterialFragmentInteraction();
        }
    }

    private void openFaq() {
        if (mListener != null) {
            mListener.onFaqInteraction();
        }
    }

    private void openCodeOfConduct() {
        if (getApp().getSettingsDataStore().getManagerProfile() != null) {
            return;
        }
        if (mListener != null) {
            mListener.onCodeOfConductInteraction();
        }
    }

    private void openSustainability() {
        if (mListener != null) {
            mListener.onSustainFragmentInteraction();
        }
    }

    /**
     * The host activity implements one callback per entry and decides what each entry opens.
     */
    public interface OnFragmentInteractionListener {

        void onFunctionalMaterialFragmentInteraction();

        void onFaqInteraction();

        void onCodeOfConductInteraction();

        void onSustainFragmentInteraction();
    }
}
