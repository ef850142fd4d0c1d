/*
 * Shows the FIFA persons screen: a back button that hands off to the host activity's back
 * handling, and a vertical, divided list filled from FifaPersonRepo. The repo is created in
 * onCreate, which runs before onCreateView uses it. The adapter's locale controller comes from
 * getApp, provided by BaseFragment.
 */
package com.mivania.fifa.presentation.info.important_persons.fifa;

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
import com.mivania.fifa.presentation.info.important_persons.fifa.model.FifaPerson;

import java.util.List;

public class FifaPersonsFragment extends BaseFragment {
    public static final String TAG = "FifaPersonsFragment";
    private FifaPersonRepo mRepo;
    private FifaPersonListAdapter mAdapter;
    private RecyclerView mRecyclerView;

    public static FifaPersonsFragment newInstance(){
        return new FifaPersonsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRepo = new FifaPersonRepo();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fifa_persons, container, false);
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            // getActivity returns null while the fragment is detached, so a click at that moment
            // is ignored.
            if(getActivity() != null){
                getActivity().onBackPressed();
            }
        });
        mRecyclerView = view.findViewById(R.id.recyclerView);
        setAdapter(mRepo.getAmbassadors());
        return view;
    }

    private void setAdapter(List<FifaPerson> items) {
        // The layout manager, divider and adapter are set up only on the first call made with a
        // context attached. This keeps dividers from stacking, and later calls only replace the
        // content through updateContent.
        if(mAdapter == null && getContext() != null) {
            mAdapter = new FifaPersonListAdapter(getApp().getLocaleController());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.updateContent(items);
    }
}
