/*
 * Shows the ambassador list from AmbassadorRepo in a vertical RecyclerView with dividers, plus a
 * back button that defers to the host activity's back handling. The repository is created in
 * onCreate and read while the view is inflated, so the list is filled as soon as the view appears.
 */
package com.mivania.fifa.presentation.info.important_persons.ambassadors;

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
import com.mivania.fifa.presentation.info.important_persons.ambassadors.model.Ambassador;

import java.util.List;

public class AmbassadorsFragment extends BaseFragment {

    public static final String TAG = AmbassadorsFragment.class.getSimpleName();

    private AmbassadorsListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private AmbassadorRepo mRepo;

    public static AmbassadorsFragment newInstance() {
        return new AmbassadorsFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRepo = new AmbassadorRepo();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ambassadors, container, false);

        // Кнопка Назад
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            // onBackPressed goes to the host, which in ImportantPersonsActivity switches back to
            // the start menu.
            if (getActivity() != null) getActivity().onBackPressed();
        });

        mRecyclerView = view.findViewById(R.id.recyclerView);
        // The data is local and built on the spot, so there is no loading state or error path
        // here.
        setAdapter(mRepo.getAmbassadors());

        return view;
    }


    private void setAdapter(List<Ambassador> items) {
        // The adapter and the RecyclerView setup are created once per fragment instance; later
        // calls only replace the content.
        if (mAdapter == null && getContext() != null) {
            mAdapter = new AmbassadorsListAdapter(getApp().getLocaleController());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.updateContent(items);
    }
}
