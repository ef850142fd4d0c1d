/*
 * RecyclerView adapter for sent pushes that keeps its own copy of the list and uses a null entry
 * at the end as a loading footer. updateContent replaces the whole list, and showLoadingMore adds
 * or removes the trailing null. getItemViewType maps null to the footer layout and every other
 * entry to a push row. Clicks on a push row report that row's bound position to the listener.
 */
package com.mivania.fifa.presentation.notifications.sent_list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class SentPushListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int ITEM = 2;
	private static final int FOOTER = 1;
	private List<Push> mItems;
	private RecyclerViewListener mListener;
	private String mPlaceHolder;

	public SentPushListAdapter(Context context, RecyclerViewListener listener) {
		mListener = listener;
		mItems = new ArrayList<>();
		// Template whose "@" is replaced with each push's volunteer count in onBindViewHolder.
		mPlaceHolder = context.getString(R.string.volunteer_count_placeholder);
	}

	public void updateContent(List<Push> list) {
		// Copying into its own list lets showLoadingMore add and remove the footer without
		// touching the caller's list.
		mItems.clear();
		mItems.addAll(list);
		notifyDataSetChanged();
	}

	public void showLoadingMore(boolean b) {
		if (b) {
			mItems.add(null);
			notifyItemInserted(mItems.size() - 1);
		} else if (mItems.size() > 0 && mItems.get(mItems.size() - 1) == null) {
			int last = mItems.size() - 1;
			mItems.remove(last);
			notifyItemRemoved(last);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == ITEM) {
			View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.row_sent_notification, parent, false);
			return new ItemVH(view);
		} else {
			View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.row_load_more, parent, false);
			return new LoadMoreVH(view);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) != FOOTER) {
			ItemVH vh = (ItemVH) holder;
			Push push = mItems.get(position);
			// The position is stored at bind time, so a click reports where the row was last
			// bound.
			vh.init(mListener, position);

			vh.count.setText(mPlaceHolder.replace("@", String.valueOf(push.volunteersCount)));
			vh.description.setText(push.text);
			vh.title.setText(push.title);
			vh.date.setText(push.dateTime);
		}
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (mItems.get(position) == null) {
			return FOOTER;
		} else {
			return ITEM;
		}
	}

	static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView title;
		private TextView description;
		private TextView date;
		private TextView count;
		private RecyclerViewListener listener;
		private int position;


		ItemVH(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.title);
			description = itemView.findViewById(R.id.description);
			date = itemView.findViewById(R.id.date);
			count = itemView.findViewById(R.id.volunteersCount);
			itemView.setOnClickListener(this);
		}


		void init(RecyclerViewListener listener, int position) {
			this.listener = listener;
			this.position = position;
		}


		@Override
		public void onClick(View v) {
			if (listener != null) {
				// The id is always 0 and the bundle null; the fragment uses only the position.
				listener.onItemClick(v, 0, position, null);
			}
		}

	}

	public static final class LoadMoreVH extends RecyclerView.ViewHolder {

		LoadMoreVH(View itemView) {
			super(itemView);
		}

	}

}
