/*
 * Shows the manager's venues in a vertical list with a total count, and reports the tapped venue
 * to the host activity. The venue list is read once in onCreate from the settings data store using
 * the auth token. VenueAdapter draws it once the view exists, and taps come back through the
 * RecyclerViewListener callback, where the row position indexes the same list. The host must
 * implement OnFragmentInteractionListener, which is checked when the fragment attaches.
 */
package com.mivania.fifa.presentation.shifts.manager.venues;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.ManagerData;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.List;

/**
 * Venue list for manager to view the venues he is under.
 */
public class ManagerVenueFragment extends BaseFragment implements RecyclerViewListener {
    public static final String TAG = "ManagerVenueFragment";

    /**
     * Set to the host in onAttach and cleared in onDetach, so it is null whenever the fragment is
     * detached.
     */
    private OnFragmentInteractionListener mListener;

    private VenueAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mCountView;

    /**
     * Loaded in onCreate and kept for the fragment's life; the adapter holds a copy in the same
     * order, which is why a click position can index this list directly.
     */
    private List<ManagerData.Venue> mVenues;

    public ManagerVenueFragment() {
        // Required empty public constructor
    }

    public static ManagerVenueFragment newInstance() {
        ManagerVenueFragment fragment = new ManagerVenueFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mVenues = getApp().getSettingsDataStore().getManagerData(getAuthToken()).venues;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_venue, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mCountView = view.findViewById(R.id.totalCountView);

        String totalText = getString(R.string.total);
        // The label and count are joined with no separator, so with three venues the text is the
        // total string followed directly by "3".
        mCountView.setText(totalText + String.valueOf(mVenues.size()));

        setAdapter(mVenues);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the callback,
        // instead of failing later on a click.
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
        mListener = null;
    }

    @Override
    public void onItemClick(View view, int section, int position, Bundle args) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        // The tap is forwarded only when the hosting activity is MainActivity and a listener is
        // attached; otherwise it is only logged.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            if (mListener != null) {
                mListener.onVenueFragmentInteraction(mVenues.get(position));
            }
        }
    }

    private void setAdapter(List<ManagerData.Venue> venues) {
        // The adapter and layout manager are attached only the first time; later calls only
        // refresh the adapter's items.
        if (mAdapter == null) {
            mAdapter = new VenueAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mAdapter);
        }

        mAdapter.update(venues);
    }

    public interface OnFragmentInteractionListener {
        void onVenueFragmentInteraction(ManagerData.Venue venue);
    }
}
