/*
 * Renders events as rows showing localized text, a start time, and accept, decline and show-on-map
 * buttons. Each button tap is reported to a RecyclerViewListener as an action code together with
 * the row position. Each row's button state is derived from the event's isGoing string and its
 * seat counts. The adapter keeps its own list, which updateContent replaces wholesale.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.list;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.LocaleController;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.ItemVH> {
    /**
     * Action codes passed as param to RecyclerViewListener.onItemClick. EventDetailFragment
     * compares against these same constants.
     */
    public final static int SHOW_ON_MAP = 1;
    public final static int DECLINE = 2;
    public final static int ACCEPT = 3;
    /**
     * Text colours for the outlined accept and decline styles. The filled styles use white text
     * instead.
     */
    private static final int GREEN = Color.parseColor("#007832");
    private static final int RED = Color.parseColor("#a80008");

    private List<Event> mItems = new ArrayList<>();
    private RecyclerViewListener mListener;
    private LocaleController mLocaleController;

    public EventListAdapter(RecyclerViewListener listener, LocaleController localeController) {
        mListener = listener;
        mLocaleController = localeController;
    }

    public void updateContent(List<Event> list) {
        // Copies the caller's items into the adapter's own list, so later changes to the caller's
        // list do not alter the rows. Every row is then rebound.
        mItems.clear();
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_event, parent, false);
        return new ItemVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        bind(holder, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private void bind(ItemVH holder, int position) {
        Event event = mItems.get(position);
        // The holder's stored position is refreshed on every bind, because holders are recycled
        // across rows.
        holder.setListener(mListener, position);
        holder.title.setText(mLocaleController.getEventTitle(event));
        holder.description.setText(mLocaleController.getEventDescription(event));
        holder.startTime.setText(DateUtils.extractTime(event.startDateTime));
        holder.locationName.setText(mLocaleController.getEventLocationName(event));
        holder.locationAddress.setText(mLocaleController.getEventLocationAddress(event));
        // A row not yet answered, with a seat count given and availableCount equal to "0", shows
        // the no-seats label in place of both buttons. INVISIBLE keeps their space, so the row
        // height stays the same.
        if (TextUtils.isEmpty(event.isGoing) && !TextUtils.isEmpty(event.placesCount)
                && !TextUtils.isEmpty(event.availableCount) && event.availableCount.equals("0")) {
            holder.acceptBtn.setVisibility(View.INVISIBLE);
            holder.declineBtn.setVisibility(View.INVISIBLE);
            holder.noSeats.setVisibility(View.VISIBLE);
        } else {
            holder.acceptBtn.setVisibility(View.VISIBLE);
            holder.declineBtn.setVisibility(View.VISIBLE);
            holder.noSeats.setVisibility(View.INVISIBLE);
            // Empty isGoing means unanswered, and both buttons are enabled and outlined. "true"
            // fills and disables accept, while "false" fills and disables decline.
            if (TextUtils.isEmpty(event.isGoing)) {
                holder.acceptBtn.setEnabled(true);
                holder.acceptBtn.setTextColor(GREEN);
                holder.acceptBtn.setBackgroundResource(R.drawable.selector_green_stroke);
                holder.declineBtn.setEnabled(true);
                holder.declineBtn.setTextColor(RED);
                holder.declineBtn.setBackgroundResource(R.drawable.selector_red_stroke);
            } else if (event.isGoing.equals("true")) {
                holder.acceptBtn.setEnabled(false);
                holder.acceptBtn.setTextColor(Color.WHITE);
                holder.acceptBtn.setBackgroundResource(R.drawable.selector_btn_green);
                holder.declineBtn.setEnabled(true);
                holder.declineBtn.setTextColor(RED);
                holder.declineBtn.setBackgroundResource(R.drawable.selector_red_stroke);
            } else if (event.isGoing.equals("false")) {
                // A user who has declined can accept again only while seats remain. When
                // availableCount is "0", accept is disabled but still shown.
                if (!TextUtils.isEmpty(event.placesCount) && !TextUtils.isEmpty(event.availableCount)
                        && event.availableCount.equals("0")) {
                    holder.acceptBtn.setEnabled(false);
                } else {
                    holder.acceptBtn.setEnabled(true);
                }
                holder.acceptBtn.setTextColor(GREEN);
                holder.acceptBtn.setBackgroundResource(R.drawable.selector_green_stroke);
                holder.declineBtn.setEnabled(false);
                holder.declineBtn.setTextColor(Color.WHITE);
                holder.declineBtn.setBackgroundResource(R.drawable.selector_btn_red);
            }
        }


    }

    /**
     * Holds the row views and routes all three button clicks through one onClick, tagged with the
     * row's last bound position.
     */
    static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title;
        private TextView description;
        private TextView startTime;
        private TextView locationName;
        private TextView locationAddress;
        private Button showOnMapBtn;
        private Button declineBtn;
        private Button acceptBtn;
        private View noSeats;

        private RecyclerViewListener listener;
        private int position;

        ItemVH(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            startTime = itemView.findViewById(R.id.startTime);
            locationName = itemView.findViewById(R.id.locationName);
            locationAddress = itemView.findViewById(R.id.locationAddress);
            showOnMapBtn = itemView.findViewById(R.id.showOnMapBtn);
            declineBtn = itemView.findViewById(R.id.declineBtn);
            acceptBtn = itemView.findViewById(R.id.acceptBtn);
            noSeats = itemView.findViewById(R.id.noSeats);
            showOnMapBtn.setOnClickListener(this);
            declineBtn.setOnClickListener(this);
            acceptBtn.setOnClickListener(this);
        }

        void setListener(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The default is SHOW_ON_MAP, because only the three buttons use this listener: a
                // click that is neither decline nor accept must come from the map button. The
                // bundle is always null.
                int param = SHOW_ON_MAP;
                if (view.getId() == declineBtn.getId()) {
                    param = DECLINE;
                } else if (view.getId() == acceptBtn.getId()) {
                    param = ACCEPT;
                }
                listener.onItemClick(view, param, position, null);
            }
        }
    }
}
