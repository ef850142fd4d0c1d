/*
 * Shows a chooser with event, shift and close buttons and forwards each tap to the host through
 * OnFragmentInteractionListener. The listener is captured in onAttach and cleared in onDetach.
 * Clicks therefore reach the host only while the fragment is attached. The fragment keeps no other
 * state and does no work of its own beyond this forwarding.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseFragment;

/**
 * A simple fragment subclass.
 * Use the {@link EventSelectFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EventSelectFragment extends BaseFragment {
    public static final String TAG = "EventSelectFragment";
    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment EventSelectFragment.
     */
    public static EventSelectFragment newInstance() {
        return new EventSelectFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_select, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        view.findViewById(R.id.eventBtn).setOnClickListener(v -> openEvent());
        view.findViewById(R.id.closeBtn).setOnClickListener(v -> closeView());
        view.findViewById(R.id.shiftBtn).setOnClickListener(v -> openShift());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context passed to onAttach is the host activity, so the activity itself must
        // implement the interface. Any other host fails fast with a RuntimeException when the
        // fragment is attached, rather than later on a click.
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
        // Dropping the reference means the fragment no longer holds the activity after detach. The
        // three click handlers below check for null for this reason, and a tap after detach does
        // nothing.
        mListener = null;
    }

    private void openShift() {
        if (mListener != null) {
            mListener.onShiftFragmentInteraction();
        }
    }

    private void closeView() {
        if (mListener != null) {
            mListener.onCloseFragmentInteraction();
        }
    }

    private void openEvent() {
        if (mListener != null) {
            mListener.onEventFragmentInteraction();
        }
    }


    /**
     * Host callbacks, one per button: shiftBtn calls onShiftFragmentInteraction, closeBtn calls
     * onCloseFragmentInteraction and eventBtn calls onEventFragmentInteraction.
     */
    public interface OnFragmentInteractionListener {
        void onShiftFragmentInteraction();
        void onCloseFragmentInteraction();
        void onEventFragmentInteraction();
    }
}
