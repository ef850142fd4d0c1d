/*
 * Shows the FAQ questions from FaqRepo in a RecyclerView and reports a tap to the host activity
 * with the chosen FaqItem. The list is loaded once in onCreate and kept in mItems. setAdapter
 * passes mItems to the adapter, and onItemClick indexes it by the reported position, so both must
 * see the same order. The host becomes the listener in onAttach and is cleared in onDetach.
 */
package com.mivania.fifa.presentation.info.useful_material.faq.list;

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
import com.mivania.fifa.presentation.info.useful_material.faq.FaqRepo;
import com.mivania.fifa.presentation.info.useful_material.faq.model.FaqItem;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.List;

/**
 * Lists the FAQ questions. A tapped question is handed to the host activity, which opens its
 * answer.
 */
public class FaqListFragment extends BaseFragment implements RecyclerViewListener {

    public static final String TAG = FaqListFragment.class.getSimpleName();

    private OnFragmentInteractionListener mListener;
    private RecyclerView mRecyclerView;
    private FaqListAdapter mAdapter;
    private List<FaqItem> mItems;

    public FaqListFragment() {
        // Required empty public constructor
    }

    public static FaqListFragment newInstance() {
        return new FaqListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same list is given to the adapter and indexed in onItemClick.
        mItems = new FaqRepo().getFaqList();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq_list, container, false);

        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        mRecyclerView = view.findViewById(R.id.recyclerView);
        // This runs on every view creation. The adapter is built only the first time; later calls
        // just reload it with the same items.
        setAdapter(mItems);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attach fail with a RuntimeException.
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
        if (mListener != null) {
            // The reported position is used directly as an index into mItems, so position 2
            // selects the third question.
            mListener.onFaqItemSelection(mItems.get(position));
        }
    }

    private void setAdapter(List<FaqItem> items) {
        // The adapter, layout manager and divider are set up only once, because each pass would
        // add one more divider decoration to the RecyclerView.
        if (mAdapter == null && getContext() != null) {
            mAdapter = new FaqListAdapter(this, getApp().getLocaleController());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.addItemDecoration(
                    new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.update(items);
    }

    public interface OnFragmentInteractionListener {

        void onFaqItemSelection(FaqItem item);
    }
}
