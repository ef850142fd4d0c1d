/*
 * RecyclerView adapter that lists functional areas as rows showing a name and an
 * attended-out-of-total count. It keeps its own list, which is replaced wholesale by update. Each
 * row's view holder remembers the position it was last bound to and reports clicks on the row to
 * one shared RecyclerViewListener.
 */
package com.mivania.fifa.presentation.shifts.manager.functions;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.manager_shifts.ManagerShiftFunctionalAreas;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class ShiftFunctionAdapter extends RecyclerView.Adapter<ShiftFunctionAdapter.ItemVH> {

    private List<ManagerShiftFunctionalAreas.FunctionalArea> mItems;

    private RecyclerViewListener mListener;

    public ShiftFunctionAdapter(RecyclerViewListener listener)
    {
        mListener = listener;
        mItems = new ArrayList<>();
    }

    /**
     * items must be non-null. The adapter's list is cleared and refilled rather than reassigned,
     * and notifyDataSetChanged redraws every row.
     */
    public void update(List<ManagerShiftFunctionalAreas.FunctionalArea> items)
    {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View fragmentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attended, parent, false);
        return new ItemVH(fragmentView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position)
    {
        ManagerShiftFunctionalAreas.FunctionalArea item = mItems.get(position);
        // The position is stored on each bind because holders are recycled. A click then reports
        // the row currently shown, not the one the holder was created for.
        holder.init(mListener, position);
        holder.name.setText(item.functionalAreaName);
        holder.attended.setText(String.valueOf(item.attended));
        // Attended and total go to separate views. An area with 3 of 5 attended shows "3" and
        // "/5".
        holder.total.setText("/" + String.valueOf(item.allCount));
    }

    @Override
    public int getItemCount()
    {
        return mItems.size();
    }

    public static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView name;

        private TextView total;

        private TextView attended;

        private RecyclerViewListener listener;

        private int position;

        ItemVH(View itemView)
        {
            super(itemView);

            name = itemView.findViewById(R.id.title);
            total = itemView.findViewById(R.id.totalCount);
            attended = itemView.findViewById(R.id.attendedCount);

            itemView.setOnClickListener(this);
        }

        void init(RecyclerViewListener listener, int position)
        {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View view)
        {
            if (listener != null)
            {
                // The id argument is always 0 and extra is null. Receivers tell rows apart only by
                // the position.
                listener.onItemClick(view, 0, this.position, null);
            }
        }
    }
}
