/*
 * Shows a scrollable volunteer list for the notification filter, always led by a header row with
 * the total count, the venue, function and shift summaries, a search box and a select-all toggle.
 * Adapter position 0 is the header, and any position p > 0 maps to mItems index p - 1. A null
 * entry in mItems is drawn as a load-more row. All state arrives through update(), except the
 * search text, which the header's own watcher keeps. Header taps, search edits and row taps all go
 * to one RecyclerViewListener, told apart by the action argument.
 */
package com.mivania.fifa.presentation.notifications.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.PushVolunteerResult;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class VolunteerFilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Inputs
    private ArrayList<PushVolunteerResult.Volunteer> mItems; // can contain null values
    /**
     * Ids checked against item.id to mark a row as selected when mSelectAll is false.
     */
    private ArrayList<String> mSelectedIds;
    /**
     * Total shown in the header; it is set by update() and does not depend on mItems.size().
     */
    private int mCount;
    private String mSearchQuery;
    private boolean mSelectAll;
    private String mVenues;
    private String mFunctions;
    private String mShifts;

    /**
     * True only while setHeader() writes the search text, so the watcher can ignore that write and
     * report only user typing.
     */
    private boolean mIsEditing;

    // Internals
    private RecyclerViewListener mListener;

    // Constants
    private final String mTotalVolunteerPlaceholder;
    /**
     * View types returned by getItemViewType(); they share numbers with the actions below, but the
     * two sets are used separately.
     */
    private static final int ITEM = 1;
    private static final int LOAD_MORE = 2;
    private static final int HEADER = 3;
    /**
     * Action codes the header passes as the action argument of onItemClick; item rows pass 0
     * instead.
     */
    public final static int VENUE = 1;
    public final static int FUNCTION = 2;
    public final static int SHIFT = 3;
    public final static int SEARCH = 4;
    public final static int SELECT_ALL = 5;

    // ===========================================================================================================
    // METHODS
    // ===========================================================================================================
    public VolunteerFilterListAdapter(Context context, RecyclerViewListener listener) {
        mListener = listener;
        mItems = new ArrayList<>();
        mSelectedIds = new ArrayList<>();
        mCount = 0;
        mIsEditing = false;
        mVenues = "";
        mFunctions = "";
        mShifts = "";
        mSearchQuery = "";

        // Read once; setHeader() replaces each "@" in it with mCount.
        mTotalVolunteerPlaceholder = context.getString(R.string.total_volunteer_placeholder);
    }

    /**
     * Replaces both lists with the given contents, so the caller's list objects are not held.
     * mSearchQuery is left untouched, so typed text survives a refresh.
     */
    public void update(List<PushVolunteerResult.Volunteer> newItems, List<String> selectedIds, boolean selectAll,
                       int count, String venues, String functions, String shifts) {
        mItems.clear();
        mItems.addAll(newItems);
        mSelectedIds.clear();
        mSelectedIds.addAll(selectedIds);
        mSelectAll = selectAll;
        mCount = count;
        mVenues = venues;
        mFunctions = functions;
        mShifts = shifts;
        notifyDataSetChanged();
    }

    /**
     * Show appends a null marker and hide removes it only when it is the last entry, so hiding
     * twice does nothing. With 5 items, the null goes to index 5, which is adapter position 6
     * because of the header, and that equals the new size. On removal the size drops back to 5 and
     * position 6 is reported.
     */
    public void showLoadingMore(boolean isShow) {
        if (isShow) {
            mItems.add(null);
            notifyItemInserted(mItems.size());
        } else {
            if (mItems.size() > 0 && mItems.get(mItems.size() - 1) == null) {
                mItems.remove(mItems.size() - 1);
                notifyItemRemoved(mItems.size() + 1);
            }
        }
    }

    /**
     * Trimmed on read, so "  ann " comes back as "ann" while the header keeps showing the raw
     * text.
     */
    public String getQueryString() {
        return mSearchQuery.trim();
    }

    /**
     * Only the rows go; the header stays because getItemCount() adds one, and count, filter texts
     * and query are kept.
     */
    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the header holder gets a text watcher, and of its three callbacks only
        // afterTextChanged acts.
        if (viewType == LOAD_MORE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_load_more, parent, false);
            return new LoadMoreVH(v);
        } else if (viewType == HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_header, parent, false);
            return new HeaderVH(v, new HeaderVH.ITextWatcher() {
                @Override
                public void beforeTextChanged(int position, CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(int position, Editable s) {
                    if (mIsEditing) return;

                    // Stored before the listener is told, so the listener can read it, trimmed,
                    // through getQueryString(). Action SEARCH carries no view, position or data.
                    mSearchQuery = s.toString();
                    if (mListener != null) {
                        mListener.onItemClick(null, SEARCH, 0, null);
                    }
                }

                @Override
                public void onTextChanged(int position, CharSequence s, int start, int before, int count) {

                }
            });
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_volunteer_filter, parent, false);
            return new ItemVH(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Load-more rows have nothing to bind. Item rows read mItems at position - 1 to skip the
        // header.
        int itemViewType = getItemViewType(position);
        if (itemViewType == LOAD_MORE) {
            // region LOAD_MORE not handled
            // endregion
        } else if (itemViewType == HEADER) {
            setHeader((HeaderVH) holder);
        } else {
            // region ITEM
            ItemVH mHolder = (ItemVH) holder;
            PushVolunteerResult.Volunteer item = mItems.get(position - 1);

            // The holder gets the mItems index, not the adapter position, so the listener can
            // index the same list directly.
            mHolder.init(mListener, position - 1);
            mHolder.name.setText(item.name);
            mHolder.personalId.setText(item.volunteerId);
            // A volunteer without the mobile app never shows the selection mark, even under
            // select-all. Otherwise the mark shows under select-all or when the id is in
            // mSelectedIds.
            if (item.hasMobileApp) {
                if (mSelectAll) {
                    mHolder.selectionView.setVisibility(View.VISIBLE);
                } else {
                    if (mSelectedIds.contains(item.id)) {
                        mHolder.selectionView.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.selectionView.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                mHolder.selectionView.setVisibility(View.INVISIBLE);
            }
            // endregion
        }
    }

    /**
     * One extra slot for the header, so an empty list still gives 1 and the header always shows.
     */
    @Override
    public int getItemCount() {
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        } else {
            // A null entry (the load-more marker) picks LOAD_MORE, so onBindViewHolder never reads
            // a null volunteer.
            return mItems.get(position - 1) == null ? LOAD_MORE : ITEM;
        }
    }

    private void setHeader(HeaderVH holder) {
        holder.init(mListener, 0);
        // For example, with mCount 42 a placeholder "Total @" becomes "Total 42".
        holder.count.setText(mTotalVolunteerPlaceholder.replace("@", String.valueOf(mCount)));
        holder.venue.setText(mVenues);
        holder.function.setText(mFunctions);
        holder.shift.setText(mShifts);

        // When everything is already selected, the toggle shows the deselect label and clear icon;
        // otherwise it shows select-all.
        if (mSelectAll) {
            holder.selectionStatus.setImageResource(R.drawable.vector_clear);
            holder.selectAll.setText(R.string.deselect_all);
        } else {
            holder.selectionStatus.setImageResource(R.drawable.vector_done_all);
            holder.selectAll.setText(R.string.select_all);
        }

        // setText fires the header's watcher synchronously, so the flag must be set before it and
        // cleared after. The cursor is then moved to the end of the restored text.
        mIsEditing = true;
        holder.searchView.setText(mSearchQuery);
        holder.searchView.setSelection(mSearchQuery.length());
        mIsEditing = false;
    }

    /**
     * Holds the load-more row; nothing in it is bound.
     */
    public static final class LoadMoreVH extends RecyclerView.ViewHolder {
        // ===========================================================================================
        // CONSTRUCTOR
        LoadMoreVH(View v) {
            super(v);
        }
    }

    /**
     * Holds one volunteer row; the whole row is the click target.
     */
    public static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        // ===========================================================================================
        // FIELDS
        // Dependencies
        private RecyclerViewListener listener;
        // Inner components
        private int position;
        private TextView name;
        private TextView personalId;
        private View selectionView;

        ItemVH(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            personalId = v.findViewById(R.id.personalId);
            selectionView = v.findViewById(R.id.selectionIcon);

            v.setOnClickListener(this);
        }

        void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) { if (listener != null) listener.onItemClick(v, 0, position, null); }
    }

    /**
     * Holds the header row: four containers report filter actions, and an overlay view guards the
     * search box. Its text callbacks are forwarded to an ITextWatcher with the holder's position
     * added.
     */
    public static final class HeaderVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        // ===========================================================================================
        // FIELDS
        // Dependencies
        private RecyclerViewListener listener;
        private ITextWatcher watcher;
        // Inner components
        private int position;
        private TextView count;
        private TextView venue;
        private TextView function;
        private TextView shift;
        private EditText searchView;
        private TextView selectAll;
        private ImageView selectionStatus;
        private View fakeView;

        HeaderVH(View v, ITextWatcher watcher) {
            super(v);
            this.watcher = watcher;
            venue = v.findViewById(R.id.venueList);
            function = v.findViewById(R.id.functionList);
            // The shift summary is drawn in the view with id locationList, and taps on
            // locationContainer report SHIFT.
            shift = v.findViewById(R.id.locationList);
            count = v.findViewById(R.id.totalCountView);
            searchView = v.findViewById(R.id.searchView);
            selectAll = v.findViewById(R.id.selectAll);
            selectionStatus = v.findViewById(R.id.selectionIcon);
            fakeView = v.findViewById(R.id.fakeView);

            v.findViewById(R.id.venueContainer).setOnClickListener(this);
            v.findViewById(R.id.functionContainer).setOnClickListener(this);
            v.findViewById(R.id.locationContainer).setOnClickListener(this);
            v.findViewById(R.id.selectAllContainer).setOnClickListener(this);
            v.findViewById(R.id.fakeView).setOnClickListener(this);

            // The search box starts disabled; tapping the fakeView overlay enables it and hides
            // the overlay (see onClick).
            searchView.setEnabled(false);
            searchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Each callback is forwarded only when a watcher was given, with the position
                    // set by init(), which is 0 for the header.
                    if (HeaderVH.this.watcher != null) {
                        HeaderVH.this.watcher.beforeTextChanged(position, s, start, count, after);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (HeaderVH.this.watcher != null) {
                        HeaderVH.this.watcher.onTextChanged(position, s, start, before, count);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (HeaderVH.this.watcher != null) {
                        HeaderVH.this.watcher.afterTextChanged(position, s);
                    }
                }
            });
        }

        void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The overlay tap only enables searching and is not reported to the listener.
            if (v.getId() == R.id.fakeView) {
                searchView.setEnabled(true);
                fakeView.setVisibility(View.GONE);
            } else {
                // VENUE is the default, so any other registered container that matches none of the
                // ids below, which is only venueContainer, reports VENUE.
                int action = VENUE;
                if (v.getId() == R.id.functionContainer) {
                    action = FUNCTION;
                } else if (v.getId() == R.id.locationContainer) {
                    action = SHIFT;
                } else if (v.getId() == R.id.selectAllContainer) {
                    action = SELECT_ALL;
                }

                if (listener != null) listener.onItemClick(v, action, position, null);
            }

        }

        /**
         * Same callbacks as TextWatcher, each with the holder position added in front.
         */
        public interface ITextWatcher {
            void beforeTextChanged(int position, CharSequence s, int start, int count, int after);
            void onTextChanged(int position, CharSequence s, int start, int before, int count);
            void afterTextChanged(int position, Editable s);
        }
    }
}
