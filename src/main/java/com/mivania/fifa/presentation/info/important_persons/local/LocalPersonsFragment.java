/*
 * Shows the records from LocalPersonRepo in a vertical RecyclerView with dividers, under a back
 * button. onCreate builds the repo, and onCreateView inflates the layout, wires the back button
 * and hands the repo's list to setAdapter. setAdapter creates and attaches the adapter on first
 * use and then passes the items to it.
 */
package com.mivania.fifa.presentation.info.important_persons.local;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.info.important_persons.ambassadors.AmbassadorsListAdapter;
import com.mivania.fifa.presentation.info.important_persons.ambassadors.model.Ambassador;

import java.util.List;

public class LocalPersonsFragment extends BaseFragment {

    public static final String TAG = "LocalPersonsFragment";

    private RecyclerView mRecyclerView;
    private LocalPersonRepo mRepo;
    private AmbassadorsListAdapter mAdapter;

    public static LocalPersonsFragment newInstance() {
        return new LocalPersonsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repo is created here so that it already exists when onCreateView reads from it.
        mRepo = new LocalPersonRepo();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_local_persons,
                container, false);


        // Hands the click to the host activity's back handling. The null check covers a click that
        // arrives while the fragment has no activity.
        rootView.findViewById(R.id.btn_back).setOnClickListener((v) -> {
            if (getActivity() != null)
                getActivity().onBackPressed();
        });

        mRecyclerView = rootView.findViewById(R.id.recyclerView);

        setAdapter(mRepo.getLocalPersons());

        return rootView;
    }

    private void setAdapter(List<Ambassador> items) {
        // Layout manager, divider and adapter setup run only while no adapter exists; later calls
        // reach only updateContent.
        if (mAdapter == null && getContext() != null) {
            // The adapter receives the app's locale controller, obtained through BaseFragment's
            // getApp.
            mAdapter = new AmbassadorsListAdapter(getApp().getLocaleController());

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                    DividerItemDecoration.VERTICAL));
            mRecyclerView.setAdapter(mAdapter);
        }

        mAdapter.updateContent(items);
    }
}
