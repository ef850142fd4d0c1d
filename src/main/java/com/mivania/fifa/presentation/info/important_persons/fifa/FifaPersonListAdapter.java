/*
 * Binds a list of FifaPerson entries to rows inflated from the ambassador row layout. Name and
 * position text come from LocaleController, and photos are loaded with Glide. The adapter owns its
 * list: updateContent replaces the whole list and redraws every row. The ViewHolder registers
 * itself as the row's click listener, but it reports clicks only after init has given it a
 * listener and a position.
 */
package com.mivania.fifa.presentation.info.important_persons.fifa;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivania.fifa.R;
import com.mivania.fifa.presentation.info.important_persons.fifa.model.FifaPerson;
import com.mivania.fifa.utils.LocaleController;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class FifaPersonListAdapter extends RecyclerView.Adapter<FifaPersonListAdapter.ItemVH> {
    private List<FifaPerson> mItems;
    private LocaleController mLocaleController;

    public FifaPersonListAdapter(LocaleController localeController) {
        mLocaleController = localeController;
        mItems = new ArrayList<>();
    }

    /**
     * Copies the items into the adapter's own list instead of keeping the caller's reference, so
     * later edits to the passed list don't show. Passing null makes addAll throw.
     */
    public void updateContent(List<FifaPerson> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ambassador, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        FifaPerson item = mItems.get(position);
        holder.userName.setText(mLocaleController.getFifaPersonName(item));
        holder.userPosition.setText(mLocaleController.getFifaPersonPosition(item));

        // -1 marks an entry with no photo. Clearing Glide's request and the bitmap stops a
        // recycled row from still showing the previous person's image.
        if(item.imageRes == -1) {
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

    static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerViewListener listener;
        private int position;
        private TextView userName;
        private TextView userPosition;
        private ImageView userImage;

        public ItemVH(View itemView) {
            super(itemView);
            this.userName = itemView.findViewById(R.id.name);
            this.userPosition = itemView.findViewById(R.id.position);
            this.userImage = itemView.findViewById(R.id.avatar);
            itemView.setOnClickListener(this);
        }

        /**
         * Until this is called, listener stays null and onClick does nothing.
         */
        public void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Sends the position stored by init, with 0 and null for the other arguments.
                listener.onItemClick(v, 0, position, null);
            }
        }
    }
}
