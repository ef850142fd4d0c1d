/*
 * Lists functional managers with an avatar, a localized name and four contact fields, each with
 * its own button. updateContent copies the given list and redraws, and onBindViewHolder fills the
 * views and records the row position on the holder. A button tap is turned by the holder into one
 * of the action codes PHONE, EMAIL, WHATSAPP or TELEGRAM. That code is sent with the position to
 * the shared RecyclerViewListener, which reads the item back with getItem and decides what to
 * open.
 */
package com.mivania.fifa.presentation.info.contacts.func_manager;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.information.FunctionManager;
import com.mivania.fifa.utils.LocaleController;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class FunctionalManagerAdapter extends RecyclerView.Adapter<FunctionalManagerAdapter.ItemVH> {
    private List<FunctionManager> mItems = new ArrayList<>();
    private RecyclerViewListener mListener;
    private LocaleController mLocaleController;

    /**
     * Action codes passed as the second argument of onItemClick. The receiving screen compares
     * against these same constants, so a value changed here changes its meaning there too.
     */
    public static final int PHONE = 2;
    public static final int EMAIL = 3;
    public static final int WHATSAPP = 4;
    public static final int TELEGRAM = 5;

    public FunctionalManagerAdapter(RecyclerViewListener listener, LocaleController localeController) {
        mLocaleController = localeController;
        mListener = listener;
    }

    /**
     * Replaces all rows at once. The list must be non-null because ArrayList.addAll rejects null,
     * and an empty list clears the screen.
     */
    public void updateContent(List<FunctionManager> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }


    public FunctionManager getItem(int position) {
        // Out-of-range positions give null instead of throwing; for example, position 3 with three
        // items returns null. Callers must handle null.
        if (position < 0 || position >= mItems.size()) return null;

        return mItems.get(position);
    }


    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_func_manager, viewGroup, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH viewHolder, int i) {
        FunctionManager item = mItems.get(i);
        // Stored on the holder so the button handler can report which row it belongs to after
        // recycling.
        viewHolder.init(mListener, i);

        viewHolder.name.setText(mLocaleController.getFunctionalManagerName(item));

        // Glide.clear cancels any load still running for this recycled ImageView, so an older
        // avatar cannot arrive later and replace the placeholder. Null and "" both take this
        // branch.
        if (TextUtils.isEmpty(item.avatar)) {
            Glide.clear(viewHolder.avatar);
            viewHolder.avatar.setImageResource(R.drawable.vector_person_placeholder);
        } else
            Glide.with(viewHolder.itemView.getContext())
                    .load(item.avatar)
                    .into(viewHolder.avatar);

        // Contact texts are set as given, and nothing hides a missing one, so its button stays
        // visible either way.
        viewHolder.phoneNumber.setText(item.phone);
        viewHolder.email.setText(item.email);

        viewHolder.whatapp.setText(item.whatsapp);
        viewHolder.telegram.setText(item.telegram);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * All four contact buttons share this holder as their click listener; the row itself is not
     * clickable.
     */
    static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView avatar;
        private TextView name;

        private TextView phoneNumber;
        private TextView email;
        private TextView whatapp;
        private TextView telegram;

        private RecyclerViewListener listener;
        private int position;

        public ItemVH(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);

            phoneNumber = itemView.findViewById(R.id.phone);
            email = itemView.findViewById(R.id.email);
            whatapp = itemView.findViewById(R.id.whatsapp);
            telegram = itemView.findViewById(R.id.telegram);

            itemView.findViewById(R.id.phoneBtn).setOnClickListener(this);
            itemView.findViewById(R.id.emailBtn).setOnClickListener(this);
            itemView.findViewById(R.id.whatsappBtn).setOnClickListener(this);
            itemView.findViewById(R.id.telegramBtn).setOnClickListener(this);
        }

        public void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // PHONE is the default, so phoneBtn, or any other view wired to this handler, maps
                // to 2. A tap on whatsappBtn, for example, yields 4.
                int action = PHONE;
                if (v.getId() == R.id.emailBtn)
                    action = EMAIL;
                else if (v.getId() == R.id.whatsappBtn)
                    action = WHATSAPP;
                else if (v.getId() == R.id.telegramBtn)
                    action = TELEGRAM;

                listener.onItemClick(v, action, position, null);
            }
        }
    }

}
