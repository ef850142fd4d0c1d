/*
 * Inflates the start menu of the important persons section and turns each of its three entry
 * buttons into one call on the host activity. The activity becomes the listener when the fragment
 * is attached. The back button goes through the activity's onBackPressed. The listener is held
 * only between onAttach and onDetach, so every click checks it for null first.
 */
package com.mivania.fifa.presentation.info.important_persons.start;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseFragment;

/**
 * Start menu of the important persons section: FIFA, the local organising committee and the
 * ambassadors. Each tap is forwarded to the host activity through OnFragmentInteractionListener.
 */
public class ImportantPersonsFragment extends BaseFragment {

    public static final String TAG = ImportantPersonsFragment.class.getSimpleName();

    private OnFragmentInteractionListener mListener;

    public ImportantPersonsFragment() {
        // Required empty public constructor
    }

    public static ImportantPersonsFragment newInstance() {
        return new ImportantPersonsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_important_persons, container, false);

        // getActivity() returns null once the fragment is detached, hence the check before going
        // back.
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        view.findViewById(R.id.fifa).setOnClickListener(v -> {
            if (mListener != null) mListener.onFifaFragmentInteraction();
        });
        view.findViewById(R.id.localOrg).setOnClickListener(v -> {
            if (mListener != null) mListener.onLocalOrgFragmentInteraction();
        });
        view.findViewById(R.id.ambassadors).setOnClickListener(v -> {
            if (mListener != null) mListener.onAmbassadorsFragmentInteraction();
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener. Any other host makes attach fail at once with a
        // RuntimeException.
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
        // Cleared here so the fragment keeps no reference to a host that is going away.
        mListener = null;
    }

    /**
     * Implemented by the host activity, which receives one call per tapped entry.
     */
    public interface OnFragmentInteractionListener {

        void onFifaFragmentInteraction();

        void onLocalOrgFragmentInteraction();

        void onAmbassadorsFragmentInteraction();

        void onAuthoritiesFragmentInteraction();
    }
}
