/*
 * Lists the sustainability topics and opens a topic's detail only when the repository has images
 * for it. The list is loaded once in onCreate and used both to fill the adapter and to resolve
 * clicked positions, so adapter positions line up with mItems. The fragment acts as the adapter's
 * click listener: onItemClick filters by hasItems, then hands the chosen item to the host
 * activity, which must implement OnFragmentInteractionListener.
 */
package com.mivania.fifa.presentation.info.useful_material.sustainability.list;

import android.content.Context;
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
import com.mivania.fifa.presentation.info.useful_material.sustainability.SustainabilityRepo;
import com.mivania.fifa.presentation.info.useful_material.sustainability.model.SustainabilityItem;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.List;

public class SustainabilityListFragment extends BaseFragment implements RecyclerViewListener {

    public static final String TAG = SustainabilityListFragment.class.getSimpleName();

    private OnFragmentInteractionListener mListener;
    private RecyclerView mRecyclerView;
    private SustainabilityAdapter mAdapter;
    private SustainabilityRepo mRepo;
    private List<SustainabilityItem> mItems;

    public SustainabilityListFragment() {
        // Required empty public constructor
    }

    public static SustainabilityListFragment newInstance() {
        return new SustainabilityListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRepo = new SustainabilityRepo();
        // Loading in onCreate rather than onCreateView keeps the same list when the view is
        // rebuilt.
        mItems = mRepo.getList();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sustain_list, container, false);

        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        mRecyclerView = view.findViewById(R.id.recyclerView);
        setAdapter(mItems);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        mListener = null;
    }

    @Override
    public void onItemClick(View view, int viewType, int position, Bundle arg) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        // position indexes the same list that was given to the adapter, so it names the tapped
        // row. Topics for which hasItems is false ignore the tap.
        if (!mRepo.hasItems(mItems.get(position).id)) {
            return;
        }
        if (mListener != null) {
            mListener.onSustainabilityListInteraction(mItems.get(position));
        }
    }

    private void setAdapter(List<SustainabilityItem> items) {
        // The layout manager, divider and adapter are set up only while mAdapter is still null, so
        // the divider decoration is not added twice. update then loads the items.
        if (mAdapter == null && getContext() != null) {
            mAdapter = new SustainabilityAdapter(this, getApp().getLocaleController());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.addItemDecoration(
                    new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.update(items);
    }

    /**
     * The host activity implements this to open the detail screen for the chosen topic.
     */
    public interface OnFragmentInteractionListener {

        void onSustainabilityListInteraction(SustainabilityItem item);
    }
}
