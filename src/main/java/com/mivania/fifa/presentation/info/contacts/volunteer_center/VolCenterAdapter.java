/*
 * Binds a list of volunteer centres to rows, taking localized text through the locale controller
 * and raw contact fields straight from each item. Taps on a row's seven action views are reduced
 * to one of the type constants and passed, with the row position, to a single listener, so the
 * owner decides what each action does. The adapter keeps its own copy of the list, which
 * updateContent replaces whole.
 */
package com.mivania.fifa.presentation.info.contacts.volunteer_center;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.information.VolunteerCentre;
import com.mivania.fifa.utils.LocaleController;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class VolCenterAdapter extends RecyclerView.Adapter<VolCenterAdapter.ItemVH> {
    /**
     * Click type codes passed as the second argument to onItemClick; MAP is also the fallback for
     * any view id not matched in onClick.
     */
    public static final int MAP = 1;
    public static final int PHONE = 2;
    public static final int EMAIL = 3;
    public static final int WHATSAPP = 4;
    public static final int TELEGRAM = 5;
    public static final int VK = 6;
    public static final int INSTAGRAM = 7;
    private List<VolunteerCentre> mItems = new ArrayList<>();
    private RecyclerViewListener mListener;
    private LocaleController mLocaleController;

    public VolCenterAdapter(RecyclerViewListener listener, LocaleController localeController) {
        mLocaleController = localeController;
        mListener = listener;
    }

    /**
     * Copies the given items into the adapter's own list and redraws every row. An empty list
     * leaves no rows; passing null makes addAll throw after the old items were already cleared.
     */
    public void updateContent(List<VolunteerCentre> data) {
        mItems.clear();
        mItems.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * Reads from the adapter's copy, so position must be below getItemCount(), e.g. 0 to 2 for
     * three items, or get throws IndexOutOfBoundsException.
     */
    public VolunteerCentre getItem(int position) {
        return mItems.get(position);
    }

    @Override
    @NonNull
    public ItemVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.row_vol_center, viewGroup, false);
        return new ItemVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH itemVH, int position) {
        VolunteerCentre item = mItems.get(position);
        // Listener and position are set on every bind because holders are recycled. The stored
        // position is the one at bind time and is not refreshed if rows move without rebinding.
        itemVH.init(mListener, position);
        itemVH.venue.setText(mLocaleController.getVolunteerCenterVenue(item));
        itemVH.beforeMatch.setText(mLocaleController.getVolunteerCenterBefore(item));
        itemVH.afterMatch.setText(mLocaleController.getVolunteerCenterAfter(item));
        itemVH.matchDay.setText(mLocaleController.getVolunteerCenterHasMatch(item));
        itemVH.address.setText(mLocaleController.getVolunteerCenterAddress(item));
        itemVH.location.setText(mLocaleController.getVolunteerCenterLocation(item));
        itemVH.phoneNumber.setText(item.phone);
        itemVH.email.setText(item.email);
        itemVH.whatsapp.setText(item.whatsApp);
        itemVH.telegram.setText(item.telegram);

        // Visibility is set in both branches because a recycled row may still carry the state of
        // its previous item; TextUtils.isEmpty treats null and "" alike.
        String descr = mLocaleController.getVolunteerCenterDescr(item);
        if (TextUtils.isEmpty(descr)) {
            itemVH.description.setVisibility(View.GONE);
        } else {
            itemVH.description.setVisibility(View.VISIBLE);
        }
        itemVH.description.setText(descr);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Looks up all views once per holder and registers itself as click listener on seven action
     * views, so onClick must tell them apart by id.
     */
    static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView venue, location, description, beforeMatch, afterMatch, matchDay, address, phoneNumber, email, whatsapp, telegram;
        private int position;
        private RecyclerViewListener listener;

        public ItemVH(View itemView) {
            super(itemView);
            venue = itemView.findViewById(R.id.venue);
            location = itemView.findViewById(R.id.locationName);
            description = itemView.findViewById(R.id.description);
            beforeMatch = itemView.findViewById(R.id.beforeMatch);
            afterMatch = itemView.findViewById(R.id.afterMatch);
            matchDay = itemView.findViewById(R.id.matchDay);
            address = itemView.findViewById(R.id.address);
            phoneNumber = itemView.findViewById(R.id.phone);
            email = itemView.findViewById(R.id.email);
            whatsapp = itemView.findViewById(R.id.whatsapp);
            telegram = itemView.findViewById(R.id.telegram);

            itemView.findViewById(R.id.showOnMapBtn).setOnClickListener(this);
            itemView.findViewById(R.id.phoneBtn).setOnClickListener(this);
            itemView.findViewById(R.id.emailBtn).setOnClickListener(this);
            itemView.findViewById(R.id.whatsappBtn).setOnClickListener(this);
            itemView.findViewById(R.id.telegramBtn).setOnClickListener(this);
            itemView.findViewById(R.id.vk).setOnClickListener(this);
            itemView.findViewById(R.id.instagram).setOnClickListener(this);
        }

        /**
         * Called from onBindViewHolder before any click can use these fields; until then listener
         * is null and clicks are ignored.
         */
        public void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Starts as MAP, so the map button, which has no branch of its own, yields 1; a
                // tap on phoneBtn yields 2, and one on instagram yields 7.
                int clickedType = MAP;
                if (v.getId() == R.id.phoneBtn) {
                    clickedType = PHONE;
                } else if (v.getId() == R.id.emailBtn) {
                    clickedType = EMAIL;
                } else if (v.getId() == R.id.whatsappBtn) {
                    clickedType = WHATSAPP;
                } else if (v.getId() == R.id.telegramBtn) {
                    clickedType = TELEGRAM;
                } else if (v.getId() == R.id.vk) {
                    clickedType = VK;
                } else if (v.getId() == R.id.instagram) {
                    clickedType = INSTAGRAM;
                }
                // The tapped view is passed along too; the last argument is always null here.
                listener.onItemClick(v, clickedType, position, null);
            }
        }
    }
}
