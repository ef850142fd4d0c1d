/*
 * Shows a paged list of volunteers that the user narrows by venue, function and shift, picks from,
 * and then hands to the host activity. Lifecycle callbacks go to a NotificationFilterPresenter,
 * which holds the loaded rows, the selection and the filters, and calls back through ViewContract
 * to draw rows, toggle spinners and open the picker screens. Picker screens return through
 * onActivityResult, where the new ids go to the presenter and the list is reloaded from page one
 * with the adapter's current query. Row taps arrive from the adapter as numbered actions through
 * RecyclerViewListener, and scrolling near the end asks the presenter for the next page.
 */
package com.mivania.fifa.presentation.notifications.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.PushVolunteerResult;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.notifications.PushRepoImpl;
import com.mivania.fifa.presentation.notifications.filter.shift_filter.ShiftFilterActivity;
import com.mivania.fifa.presentation.notifications.filter.venue_filter.NotificationFilterActivity;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.EndlessRecyclerOnScrollListener;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;
import com.mivania.fifa.utils.RequestCodes;
import com.mivania.fifa.utils.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view and as the adapter's click listener; the host activity must
 * implement OnFragmentInteractionListener.
 */
public class NotificationFilterFragment extends BaseFragment
        implements NotificationFilterPresenter.ViewContract, RecyclerViewListener {

    public static final String TAG = NotificationFilterFragment.class.getSimpleName();

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private NotificationFilterPresenter mPresenter;
    private OnFragmentInteractionListener mListener;

    private VolunteerFilterListAdapter mAdapter;

    /**
     * String resource in which setAdapter replaces each "@" with the number of selected
     * volunteers.
     */
    private String mSelectedVolunteersPlaceholder;
    private TextView mTotalSelectedView;
    private View mNextBtn;

    /**
     * Day picker bottom sheet, built on first use by openDateDialog and reused after that;
     * dismissed in onDestroy.
     */
    private BottomSheetDialog mDaySelectDialog;

    /**
     * Registration mode passed to every loadVolunteers call, one of the presenter's ALL,
     * REGISTERED or NO_APP codes.
     */
    private int mSelectedMode;

    public NotificationFilterFragment() {
    }

    public static NotificationFilterFragment newInstance() {
        return new NotificationFilterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is built once per fragment instance, with a repository over the app's API
        // and database sources and this fragment as its view.
        final RxSchedulers scheduler = new RxSchedulers();
        final PushRepoImpl repo = new PushRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource());
        mPresenter = new NotificationFilterPresenter(scheduler, repo, this);

        mSelectedVolunteersPlaceholder = getString(R.string.selected_volunteer_count_placeholder);
        // Default mode; onViewCreated sets it again just before the first load.
        mSelectedMode = NotificationFilterPresenter.REGISTERED;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_filter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {

        // Views must exist before the first load, because loadVolunteers calls showLoading at
        // once, and that touches mSwipeRefreshLayout.
        initViews(view);

        selectMode(NotificationFilterPresenter.REGISTERED);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be the listener, since openSendMessageView reports the final selection to
        // it; otherwise attaching fails at once.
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
        // Cleared so that openSendMessageView does nothing after detach.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPresenter != null) {
            // Marks the view active so the presenter draws results again, including one it held
            // while paused.
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mPresenter != null) {
            // From here until resume the presenter stores incoming results instead of drawing
            // them.
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed so the sheet does not outlive the fragment.
        if (mDaySelectDialog != null) {
            mDaySelectDialog.dismiss();
        }

        if (mPresenter != null) {
            // Cancels the presenter's running tasks and drops its reference to this fragment.
            mPresenter.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogManager.printLog(TAG, "onActivityResult -> " + requestCode, true);

        // FILTER_VIEW comes back from the venue and function picker, which share one screen; the "type"
        // extra tells which list was edited.
        if (requestCode == RequestCodes.FILTER_VIEW && data != null) {

            // A type of -1 means the extra is missing; if the type, title or ids are missing, the
            // filters stay as they were.
            final int type = data.getIntExtra("type", -1);
            final String title = data.getStringExtra("title");
            final ArrayList<String> ids = data.getStringArrayListExtra("ids");
            if (type != -1 && title != null && ids != null) {
                if (type == FilterTypes.VENUE) {
                    mPresenter.setVenues(ids, title);
                } else if (type == FilterTypes.FUNCTION) {
                    mPresenter.setFunctions(ids, title);
                }
                // The presenter's setters emptied its list and reset its running flag, so this
                // reload fetches page one under the new filters. Before the first result arrives,
                // mAdapter is null and no reload happens here.
                if (mAdapter != null) {
                    loadItems(mAdapter.getQueryString());
                }
            }
        } else if (requestCode == RequestCodes.SHIFT_FILTER && data != null) {
            // SHIFT_FILTER comes back from the shift picker opened through the date dialog.
            final String title = data.getStringExtra("title");
            final ArrayList<String> ids = data.getStringArrayListExtra("ids");
            if (title != null && ids != null) {
                // setShifts replaces only the shift ids and keeps the venue and function filters.
                mPresenter.setShifts(ids, title);
                if (mAdapter != null) {
                    loadItems(mAdapter.getQueryString());
                }
            }
        }
    }

    @Override
    public void showLoading(boolean isLoading) {
        LogManager.printLog(TAG, "showLoading -> " + isLoading, true);

        // Posted to the layout's queue, so the spinner change runs on the UI thread after the
        // current call returns, even during view setup.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(isLoading));
    }

    @Override
    public void showLoadingMore(boolean isLoading) {
        LogManager.printLog(TAG, "showLoadingMore -> " + isLoading, true);

        if (mAdapter != null) {
            mAdapter.showLoadingMore(isLoading);
        }
    }

    @Override
    public void showError(ErrorResponse response) {
        LogManager.printLog(TAG, "showError -> " + response.code, true);
        showErrorDialog(response, null);
    }

    @Override
    public void showResult(final List<PushVolunteerResult.Volunteer> volunteers,
                           final int total,
                           final int registered,
                           final int notRegistered,
                           final List<String> selectedIds,
                           final boolean isSelectAll,
                           final String locationTitle,
                           final String shiftTitle,
                           final String functionTitle) {
        LogManager.printLog(TAG, "showResult -> " + volunteers.size(), true);

        // The argument order switches here: setAdapter takes the function title before the shift
        // title, which is the order update on the adapter uses.
        setAdapter(volunteers, total, registered, notRegistered, selectedIds, isSelectAll, locationTitle, functionTitle, shiftTitle);
    }

    @Override
    public void openSendMessageView(final String volunteerIds,
                                    final String venueIds,
                                    final String shiftIds,
                                    final String functionIds,
                                    final String venueTitle,
                                    final String functionTitle,
                                    final String shiftTitle,
                                    final int totalCount) {
        LogManager.printLog(TAG, "openSendMessageView", true);
        if (mListener != null) {
            // volunteerIds is null when no single volunteers were picked, as under select-all, and
            // totalCount then holds the registered count.
            mListener.onFilterFragmentInteraction(volunteerIds, venueIds, shiftIds,
                    functionIds, venueTitle, functionTitle, shiftTitle, totalCount);
        }
    }

    @Override
    public void openVenuePage(final List<String> venueIds) {
        LogManager.printLog(TAG, "openVenuePage", true);

        final Intent intent = new Intent(getActivity(), NotificationFilterActivity.class);
        intent.putExtra("type", FilterTypes.VENUE);
        // The cast needs an ArrayList; the presenter's id lists are created as ArrayList.
        intent.putStringArrayListExtra("ids", (ArrayList<String>) venueIds);
        // Shares FILTER_VIEW with the function page; onActivityResult reads the "type" extra back.
        startActivityForResult(intent, RequestCodes.FILTER_VIEW);
    }

    @Override
    public void openLocationPage(final List<String> shiftIds, final String venueIds, final String functionIds, final String date) {
        LogManager.printLog(TAG, "openLocationPage", true);

        // The shift picker gets the current shift ids, the venue and function ids as comma-joined
        // strings (null when that filter is empty), and the day chosen in the date dialog.
        final Intent intent = new Intent(getActivity(), ShiftFilterActivity.class);
        intent.putStringArrayListExtra("ids", (ArrayList<String>) shiftIds);
        intent.putExtra("venue_id", venueIds);
        intent.putExtra("function_id", functionIds);
        intent.putExtra("date", date);
        // The result comes back under SHIFT_FILTER and is handled in onActivityResult.
        startActivityForResult(intent, RequestCodes.SHIFT_FILTER);
    }

    @Override
    public void openFunctionPage(final List<String> functionIds) {
        LogManager.printLog(TAG, "openFunctionPage", true);

        final Intent intent = new Intent(getActivity(), NotificationFilterActivity.class);
        intent.putExtra("type", FilterTypes.FUNCTION);
        intent.putStringArrayListExtra("ids", (ArrayList<String>) functionIds);
        startActivityForResult(intent, RequestCodes.FILTER_VIEW);
    }

    @Override
    public void clear() {
        LogManager.printLog(TAG, "clear", true);

        // Called when the query or mode changes, so rows from the old search vanish before page
        // one of the new one arrives.
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    @Override
    public void onItemClick(final View v, int action, final int position, final Bundle extras) {

        LogManager.printLog(TAG, "onItemClick -> " + position, true);

        // Action codes sent by the adapter: 1 venue filter, 2 function filter, 3 shift day dialog,
        // 4 reload with the adapter's query, 5 toggle select-all. Any other code is a tap on the
        // volunteer row at position.
        if (action == 1) {
            mPresenter.onVenueViewClick();
        } else if (action == 2) {
            mPresenter.onFunctionViewClick();
        } else if (action == 3) {
            openDateDialog();
        } else if (action == 4) {
            // With the same query and mode, the presenter fetches only if no request is running
            // and the loaded count is a whole number of pages. A new query clears the list and
            // starts at page one.
            loadItems(mAdapter != null ? mAdapter.getQueryString() : "");
        } else if (action == 5) {
            mPresenter.onSelectAll();
        } else {
            // Position indexes the presenter's item list, which ignores values out of range.
            mPresenter.onItemClick(position);
        }
    }

    private void initViews(final View view) {

        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Pull-to-refresh is off; the layout only serves to show the loading spinner.
        mSwipeRefreshLayout.setEnabled(false);

        mTotalSelectedView = view.findViewById(R.id.selectedVolunteersCount);
        mNextBtn = view.findViewById(R.id.nextBtn);
        // The button is shown only once something is selected; see setAdapter.
        mNextBtn.setOnClickListener(v -> mPresenter.next());

        View backBtn = view.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    private void setAdapter(final List<PushVolunteerResult.Volunteer> volunteers,
                            final int total,
                            final int registered,
                            final int notRegistered,
                            final List<String> selectedIds,
                            final boolean isSelectAll,
                            final String locationTitle,
                            final String functionTitle,
                            final String shiftTitle) {
        if (mAdapter == null) {
            if (getContext() != null) {
                // The adapter and scroll listener are set up once, on the first result. Without a
                // context nothing is drawn, and the next result tries again.
                mAdapter = new VolunteerFilterListAdapter(getContext(), this);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setHasFixedSize(true);
                // Fires when the list nears its end; the presenter's page calculation decides
                // whether another page exists.
                mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
                    @Override
                    public void onLoadMore(int currentPage, int totalItems) {
                        LogManager.printLog(TAG, "onLoadMore -> " + currentPage, true);
                        // The query is read from the adapter so that paging continues the current
                        // search.
                        final String query = mAdapter != null ? mAdapter.getQueryString() : "";
                        // Deferred with post, so the presenter's view calls (load-more row, list
                        // update) run after the scroll callback returns.
                        mRecyclerView.post(() ->
                                mPresenter.loadVolunteers(getAuthToken(), query, mSelectedMode));
                    }
                });
            }
        }
        if (mAdapter != null) {
            mAdapter.update(volunteers, selectedIds, isSelectAll, registered,
                    locationTitle, functionTitle, shiftTitle);
        }

        // The Next button follows the explicit selection: hidden when it is empty, otherwise shown
        // with the count.
        if (selectedIds.isEmpty()) {
            mNextBtn.setVisibility(View.GONE);
        } else {
            mNextBtn.setVisibility(View.VISIBLE);
            mTotalSelectedView.setText(mSelectedVolunteersPlaceholder
                    .replace("@", String.valueOf(selectedIds.size())));
        }

        // Select-all overrides that. onSelectAll emptied the id list, so the button was just
        // hidden; it reappears with the registered count, e.g. registered = 40 shows 40. With zero
        // registered volunteers it stays hidden.
        if (isSelectAll && registered > 0) {
            mNextBtn.setVisibility(View.VISIBLE);
            mTotalSelectedView.setText(mSelectedVolunteersPlaceholder
                    .replace("@", String.valueOf(registered)));
        }
    }

    private void selectMode(final int mode) {
        mSelectedMode = mode;

        // An empty query means a mode change starts an unfiltered search from page one.
        loadItems("");
    }

    private void loadItems(final String query) {
        mPresenter.loadVolunteers(getAuthToken(), query, mSelectedMode);
    }

    private void openDateDialog() {
        if (mDaySelectDialog == null) {
            if (getActivity() != null) {
                // Built once; later calls show the same sheet with the same listeners.
                View sheetView = getLayoutInflater().inflate(R.layout.dialog_shift_day, null);

                mDaySelectDialog = new BottomSheetDialog(getActivity());
                mDaySelectDialog.setContentView(sheetView);
                // Each day button passes a date to the presenter, which opens the shift picker for
                // that day with the current venue and function filters.
                sheetView.findViewById(R.id.today).setOnClickListener(v -> {
                    mPresenter.onLocationViewClick(DateUtils.getDate());
                    mDaySelectDialog.dismiss();
                });
                sheetView.findViewById(R.id.yesterday).setOnClickListener(v -> {
                    // Yesterday and tomorrow are today's date moved by -1 and +1 days.
                    mPresenter.onLocationViewClick(DateUtils.incrementDateOnly(DateUtils.getDate(), -1));
                    mDaySelectDialog.dismiss();
                });
                sheetView.findViewById(R.id.tomorrow).setOnClickListener(v -> {
                    mPresenter.onLocationViewClick(DateUtils.incrementDateOnly(DateUtils.getDate(), 1));
                    mDaySelectDialog.dismiss();
                });
                sheetView.findViewById(R.id.closeBtn).setOnClickListener(v -> mDaySelectDialog.dismiss());
            }
        }

        mDaySelectDialog.show();
    }

    /**
     * Implemented by the host activity. It receives comma-joined ids (null for an empty filter),
     * the three titles and the number of recipients.
     */
    public interface OnFragmentInteractionListener {
        void onFilterFragmentInteraction(final String volunteerIds,
                                         final String venueIds,
                                         final String shiftIds,
                                         final String functionIds,
                                         final String venueTitle,
                                         final String functionTitle,
                                         final String shiftTitle,
                                         final int totalCount);
    }
}
