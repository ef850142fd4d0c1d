/*
 * Binds Ambassador entries to row_ambassador rows, showing the localized name and role and loading
 * the photo with Glide. The adapter keeps its own list, refilled by updateContent, and each row's
 * ItemVH can pass clicks on to a RecyclerViewListener.
 */
package com.mivania.fifa.presentation.info.important_persons.ambassadors;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivania.fifa.R;
import com.mivania.fifa.presentation.info.important_persons.ambassadors.model.Ambassador;
import com.mivania.fifa.utils.LocaleController;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class AmbassadorsListAdapter extends RecyclerView.Adapter<AmbassadorsListAdapter.ItemVH> {

    private List<Ambassador> mItems;
    private LocaleController mLocaleController;


    public AmbassadorsListAdapter(LocaleController localeController) {
        this.mItems = new ArrayList<>();
        mLocaleController = localeController;
    }


    public void updateContent(List<Ambassador> items) {
        // Copies the given entries into the adapter's own list, so later changes to the caller's
        // list do not reach the rows, and a null argument throws from addAll. notifyDataSetChanged
        // then rebinds every visible row.
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public @NonNull
    ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ambassador, parent, false);
        return new ItemVH(v);
    }


    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        Ambassador item = mItems.get(position);
        holder.userName.setText(mLocaleController.getAmbassadorName(item));
        holder.userPosition.setText(mLocaleController.getAmbassadorPosition(item));

        // -1 marks an entry without a photo: the pending Glide load is cleared and the image
        // emptied, so a recycled row does not keep the previous person's picture.
        if (item.imageRes == -1) {
            Glide.clear(holder.userImage);
            holder.userImage.setImageBitmap(null);
        } else {
            Glide.with(holder.itemView.getContext()).load(item.imageRes).into(holder.userImage);
        }
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /** ViewHolder */

    final static class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView userName;
        private TextView userPosition;
        private ImageView userImage;
        private RecyclerViewListener listener;
        private int position;


        public ItemVH(View v) {
            super(v);
            userName = v.findViewById(R.id.name);
            userPosition = v.findViewById(R.id.position);
            userImage = v.findViewById(R.id.avatar);
            v.setOnClickListener(this);
        }


        public void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks reach the listener only after init has set one, and they are reported with id
            // 0 and the position stored by init.
            if (listener != null) listener.onItemClick(v, 0, position, null);
        }
    }
}
