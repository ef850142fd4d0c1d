/*
 * Shows the phrasebook as a searchable, filterable list and hands every user action to a presenter
 * that it builds on a cache-first repository. The fragment keeps no list state of its own. The
 * search box, the filter row and row taps call the presenter, which answers through the
 * view-contract methods below with a filter label and the items to show. Lifecycle callbacks are
 * forwarded so the presenter can hold a result that arrives while paused and can drop its work on
 * destroy. Row taps reach the host activity through the interaction listener, and the filter
 * screen is opened for a result that goes back into the presenter.
 */
package com.mivania.fifa.presentation.phrasebook.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.phrasebook.filter.PhraseBookFilterActivity;
import com.mivania.fifa.presentation.phrasebook.model.Phrase;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;
import com.mivania.fifa.utils.RequestCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class PhraseBookFragment extends BaseFragment implements PhrasebookListPresenter.ViewContract, RecyclerViewListener {

    public final static String TAG = "PhraseBookFragment";

    /**
     * Host activity, set in onAttach and cleared in onDetach; it is null while detached, which
     * openDetailPage checks.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Created in onCreate, before any view exists, so it is already set when onCreateView calls
     * load and when the lifecycle callbacks forward to it.
     */
    private PhrasebookListPresenter mPresenter;

    private TextView mFilter;
    private RecyclerView mRecyclerView;
    private PhrasebookAdapter mAdapter;
    private EditText mSearchView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PhraseBookFragment() {
    }

    public static PhraseBookFragment newInstance() {
        return new PhraseBookFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The repository reads the local database first and goes to the network only when that is
        // empty. The presenter gets the app's Rx schedulers so loading runs off the main thread.
        IPhraseRepo repo = new PhrasebookRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource());
        mPresenter = new PhrasebookListPresenter(getApp().getRxSchedulers(), repo, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_phrase_book, container, false);
        mFilter = rootView.findViewById(R.id.filter);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mSearchView = rootView.findViewById(R.id.searchView);

        // The whole filter container is the tap target, not only the label inside it.
        rootView.findViewById(R.id.filterContainer).setOnClickListener(view -> {
            mPresenter.onFilterClick();
        });

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, deletions included, reruns the search. The text is trimmed, so a
                // query of only spaces counts as empty and shows the unsearched list.
                mPresenter.search(s.toString().trim());
            }
        });

        // Starts a load each time the view is created. The spinner appears at once, but the result
        // is shown only after the presenter has been resumed.
        mPresenter.load();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; attaching to any other context fails here rather
        // than later, when a row is tapped.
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
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogManager.printLog(TAG, "onActivityResult", true);
        // The request code must match the one passed to startActivityForResult in openFilterPage.
        // The "filters" extra carries the selection back. A result without it leaves the current
        // filters unchanged.
        if (requestCode == RequestCodes.FILTER_VIEW
                && data != null) {
            List<String> filters = data.getStringArrayListExtra("filters");
            if (filters == null) {
                return;
            }

            mPresenter.applyFilters(filters);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onOpenDetailPageFragmentInteraction(Phrase model);
    }

    /*presenter contract implementation*/

    @Override
    public void showLoading(boolean isShown) {
        LogManager.printLog(TAG, "showLoading -> " + isShown, true);

        if (isShown) {
            showProgressDialog("", true);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showResult(String filter, String search, List<Phrase> data) {
        LogManager.printLog(TAG, "showSuccess", true);
        setAdapter(filter, search, data);
    }

    @Override
    public void openDetailPage(int position, Phrase model) {
        LogManager.printLog(TAG, "openDetailPage", true);
        if (mListener != null) {
            mListener.onOpenDetailPageFragmentInteraction(model);
        }
    }

    @Override
    public void openFilterPage(List<String> filterList, List<String> selectedFilters) {
        LogManager.printLog(TAG, "openFilterPage", true);
        Intent intent = new Intent(getActivity(), PhraseBookFilterActivity.class);
        // The current selection is sent as the "filters" extra, the same key onActivityResult
        // reads back. The cast holds because the presenter keeps its selection in an ArrayList.
        intent.putStringArrayListExtra("filters", (ArrayList<String>) selectedFilters);
        startActivityForResult(intent, RequestCodes.FILTER_VIEW);
    }

    @Override
    public void onItemClick(View view, int type, int position, Bundle data) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        // The position indexes the presenter's filtered list, which the adapter mirrors, so it
        // maps to the row the user saw.
        mPresenter.onItemClick(position);
    }

    private void setAdapter(String filter, String search, List<Phrase> data) {
        // The adapter and layout manager are created on the first result only. Later results just
        // replace the rows and keep the same adapter attached.
        if (mAdapter == null) {
            mAdapter = new PhrasebookAdapter(this, getApp().getLocaleController());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mAdapter);
        }

        mAdapter.updateContent(data);
        // The label is the comma-joined selected filters, or empty when none are chosen.
        mFilter.setText(filter);
    }
}
