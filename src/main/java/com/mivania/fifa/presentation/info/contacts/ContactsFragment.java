/*
 * Shows the contacts list and turns each button tap into a call on the host activity's listener,
 * which opens the matching page. For a manager profile only the hotline button does anything. The
 * check-in point, volunteer center, functional managers and urgent message buttons return early.
 * The back button forwards to the activity's own back handling.
 */
package com.mivania.fifa.presentation.info.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseFragment;

public class ContactsFragment extends BaseFragment {

    public static final String TAG = "ContactsFragment";
    private OnFragmentInteractionListener mListener;

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    public ContactsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);

        rootView.findViewById(R.id.btn_back).setOnClickListener(v -> {
            // The click can arrive after detach, when there is no activity to go back on.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        rootView.findViewById(R.id.funcManagers)
                .setOnClickListener(v -> openFunctionalManagersPage());
        rootView.findViewById(R.id.volCenter).setOnClickListener(v -> openVolunteerCenter());
        rootView.findViewById(R.id.checkInPoint).setOnClickListener(v -> openCheckInPoint());
        rootView.findViewById(R.id.hotline).setOnClickListener(v -> openHotline());
        rootView.findViewById(R.id.urgentMessageBtn)
                .setOnClickListener(v -> openUrgentMessage());
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, and attaching to any other context throws at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so taps arriving after detach are dropped by the null checks below.
        mListener = null;
    }

    private void openHotline() {
        // Hotline is the one page open to both managers and volunteers, so it skips the profile
        // check.
        if (mListener != null) {
            mListener.onOpenHotlineFragmentInteraction();
        }
    }

    private void openCheckInPoint() {
        // The manager check runs before the listener check, so a manager's tap does nothing even
        // while the fragment is attached.
        if (getApp().getSettingsDataStore().getManagerProfile() != null) {
            return;
        }
        if (mListener != null) {
            mListener.onOpenCheckInFragmentInteraction();
        }
    }

    private void openVolunteerCenter() {
        if (getApp().getSettingsDataStore().getManagerProfile() != null) {
            return;
        }
        if (mListener != null) {
            mListener.onOpenVolunteerCenterFragmentInteraction();
        }
    }

    private void openFunctionalManagersPage() {
        if (getApp().getSettingsDataStore().getManagerProfile() != null) {
            return;
        }
        if (mListener != null) {
            mListener.onOpenFunctionalManagerFragmentInteraction();
        }
    }

    private void openUrgentMessage() {
        if (getApp().getSettingsDataStore().getManagerProfile() != null) {
            return;
        }
        if (mListener != null) {
            mListener.onOpenUrgentMessageFragmentInteraction();
        }
    }

    /**
     * Implemented by ContactsActivity, with one method per page it can open.
     */
    public interface OnFragmentInteractionListener {
        void onOpenHotlineFragmentInteraction();

        void onOpenCheckInFragmentInteraction();

        void onOpenVolunteerCenterFragmentInteraction();

        void onOpenFunctionalManagerFragmentInteraction();

        void onOpenUrgentMessageFragmentInteraction();
    }
}
