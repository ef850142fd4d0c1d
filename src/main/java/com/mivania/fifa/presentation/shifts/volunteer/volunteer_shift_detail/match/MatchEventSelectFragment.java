/*
 * Shows a small chooser with event, shift and close buttons, and reports each tap to the hosting
 * Context through OnFragmentInteractionListener. The listener is captured in onAttach and cleared
 * in onDetach, so taps reach the host only while the fragment is attached.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.match;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseFragment;

public class MatchEventSelectFragment extends BaseFragment {

    public static final String TAG = MatchEventSelectFragment.class.getSimpleName();

    private OnFragmentInteractionListener mListener;

    public MatchEventSelectFragment() {
    }

    public static MatchEventSelectFragment newInstance() {
        MatchEventSelectFragment fragment = new MatchEventSelectFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_event_select, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // eventBtn maps to onEventSelectFragmentInteraction, shiftBtn to
        // onMatchSelectFragmentInteraction and closeBtn to onCloseSelectFragmentInteraction.
        view.findViewById(R.id.eventBtn).setOnClickListener(v -> openEvent());
        view.findViewById(R.id.closeBtn).setOnClickListener(v -> closeView());
        view.findViewById(R.id.shiftBtn).setOnClickListener(v -> openShift());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other Context fails at attach time with a
        // RuntimeException naming it, rather than on the first tap.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops a detached fragment from calling its old host; the null
        // checks in the click handlers below depend on this.
        mListener = null;
    }

    private void openShift() {
        if (mListener != null) {
            mListener.onMatchSelectFragmentInteraction();
        }
    }

    private void closeView()  {
        if (mListener != null) {
            mListener.onCloseSelectFragmentInteraction();
        }
    }

    private void openEvent() {
        if (mListener != null) {
            mListener.onEventSelectFragmentInteraction();
        }
    }

    /**
     * The hosting activity implements this; the fragment only signals which button was pressed and
     * leaves the response to the host.
     */
    public interface OnFragmentInteractionListener {
        void onEventSelectFragmentInteraction();
        void onMatchSelectFragmentInteraction();
        void onCloseSelectFragmentInteraction();
    }
}
