/*
 * A horizontal strip of date cells for a RecyclerView, each showing a day number and a short month
 * name from a string-array resource. updateContent replaces the items and the selected date
 * string. When selection is enabled, a tap moves the selection to that cell's date, reports its
 * position to the listener and redraws every row so the highlight follows.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.check_in;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class HorizontalCalendarAdapter extends RecyclerView.Adapter<HorizontalCalendarAdapter.ItemVH> {

    private static final int DEFAULT_COLOR = Color.TRANSPARENT;
    private static final int SELECTED_COLOR = Color.parseColor("#C0B27F");

    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#948962");

    private RecyclerViewListener mListener;
    private List<CustomDate> mItems;
    private String mSelected;

    private String[] mMonth;
    private boolean mIsSelectable;

    /**
     * This is the cell width in pixels, set to the default display width divided by five so five
     * cells span the screen: 1080 / 5 = 216. It stays 0 without a WindowManager, and ItemVH then
     * keeps the layout's own width.
     */
    private int width = 0;

    public HorizontalCalendarAdapter(Context context, RecyclerViewListener listener) {
        mListener = listener;
        mItems = new ArrayList<>();
        mMonth = context.getResources().getStringArray(R.array.month_short);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            width = point.x / 5;
        }
    }

    /**
     * The items are copied into mItems, so later changes to the caller's list do not reach the
     * adapter until the next updateContent.
     */
    public void updateContent(List<CustomDate> items, String selected, boolean isSelectable) {
        mItems.clear();
        mItems.addAll(items);
        mSelected = selected;
        mIsSelectable = isSelectable;
        notifyDataSetChanged();
    }

    public CustomDate getItem(int i) {
        return mItems.get(i);
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.row_custom_tab, parent, false);
        return new ItemVH(view, width);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemVH holder, int position) {
        CustomDate dvm = mItems.get(position);
        holder.day.setText(String.valueOf(dvm.day));
        // month is 1-based, so month 1 reads mMonth[0]; it must lie between 1 and the array
        // length.
        holder.month.setText(mMonth[dvm.month - 1]);

        holder.itemView.setOnClickListener(view -> {
            if (!mIsSelectable) {
                return;
            }

            // getAdapterPosition can be -1 while the adapter is updating, so the position is
            // range-checked before indexing. The listener receives only the position, with null
            // for the other arguments.
            if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < mItems.size()) {
                mSelected = mItems.get(holder.getAdapterPosition()).dateString;

                if (mListener != null) {
                    mListener.onItemClick(null, 0, holder.getAdapterPosition(), null);
                }

                notifyDataSetChanged();
            }
        });

        // Both branches set the colours because a recycled holder keeps the colours of the row it
        // last showed.
        if (dvm.dateString.equals(mSelected)) {
            holder.itemView.setBackgroundColor(SELECTED_COLOR);
            holder.month.setTextColor(Color.BLACK);
        } else {
            holder.itemView.setBackgroundColor(DEFAULT_COLOR);
            holder.month.setTextColor(DEFAULT_TEXT_COLOR);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static final class ItemVH extends RecyclerView.ViewHolder {

        private TextView day, month;

        public ItemVH(View itemView, int width) {
            super(itemView);

            day = itemView.findViewById(R.id.day);
            month = itemView.findViewById(R.id.month);
            if (width != 0) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = width;
                itemView.setLayoutParams(params);
            }
        }
    }
}
