/*
 * Shows one sustainability topic as swipeable image pages with a "current/total" counter.
 * newInstance stores the topic as a Parcelable argument and onCreate reads it back. Its id picks
 * both the drawables from SustainabilityRepo and the adapter: id "5" pairs each image with a
 * string from a resource array, and every other id shows images alone. The counter text is
 * rewritten from the pager's scroll callback.
 */
package com.mivania.fifa.presentation.info.useful_material.sustainability.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.info.useful_material.sustainability.SustainabilityRepo;
import com.mivania.fifa.presentation.info.useful_material.sustainability.model.SustainabilityItem;
import com.mivania.fifa.utils.LogManager;

public class SustainDetailFragment extends BaseFragment {

    public static final String TAG = SustainDetailFragment.class.getSimpleName();

    private final static String ARG_PARAM = "arg_param";

    private SustainabilityItem mItem;
    private SustainabilityRepo mRepo;


    public SustainDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Passing the item through arguments lets the system restore it when it recreates the
     * fragment. Without arguments mItem stays null, and onCreateView then fails.
     */
    public static SustainDetailFragment newInstance(SustainabilityItem item) {
        SustainDetailFragment fragment = new SustainDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mItem = getArguments().getParcelable(ARG_PARAM);
        }
        mRepo = new SustainabilityRepo();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sustain_detail, container, false);

        ViewPager viewPager = view.findViewById(R.id.viewPager);
        TextView title = view.findViewById(R.id.title);
        TextView count = view.findViewById(R.id.count);

        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        // mItem must be non-null here, which holds only when the fragment was built through
        // newInstance.
        title.setText(getApp().getLocaleController().getSustainability(mItem));
        int[] images = mRepo.getImages(mItem.id);
        if (mItem.id.equals("5")) { //waste
            String[] texts = getResources().getStringArray(R.array.sus_2_texts);
            // ImageWithTextAdapter reads texts at the same index as images, so the sus_2_texts
            // array needs at least as many entries as there are images (5 for this id).
            viewPager.setAdapter(new ImageWithTextAdapter(getContext(), images, texts));
        } else {
            viewPager.setAdapter(new ImageAdapter(getContext(), images));
        }
        int totalCount = images.length;
        // For id "2" totalCount is 17, so the counter starts at "1/17" before any scroll event
        // arrives.
        count.setText("1/" + totalCount);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                // position is the leftmost page shown during a scroll. Dragging forward from the
                // third page keeps "3/17" until the fourth page settles. Dragging backward from
                // the fourth page shows "3/17" as soon as the third page comes into view.
                count.setText(String.valueOf(position + 1) + "/" + totalCount);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    /**
     * Builds one page per drawable id. Pages are inflated only when the pager asks for them and
     * are removed again in destroyItem.
     */
    private static final class ImageAdapter extends PagerAdapter {

        private int[] mResources;
        private LayoutInflater inflater;

        ImageAdapter(Context context, int[] resources) {
            mResources = resources;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mResources.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LogManager.printLog(TAG, "onInstantiateItem", true);

            View view = inflater.inflate(R.layout.row_sustain_item, container, false);
            ImageView icon = view.findViewById(R.id.icon);
            // position runs from 0 to getCount() - 1, so it always indexes mResources within
            // range.
            icon.setImageResource(mResources[position]);

            // The adapter must add the page to the container itself. The returned view is also the
            // key that isViewFromObject compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view here keeps the pager from holding every page it has inflated.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Same paging scheme as ImageAdapter, plus a caption per page. The page count follows the
     * image array, not the text array.
     */
    private static final class ImageWithTextAdapter extends PagerAdapter {

        private int[] mResources;
        private String[] mTexts;
        private LayoutInflater inflater;

        ImageWithTextAdapter(Context context, int[] resources, String[] texts) {
            mResources = resources;
            mTexts = texts;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mResources.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LogManager.printLog(TAG, "onInstantiateItem", true);

            View view = inflater.inflate(R.layout.row_sustain_item_with_text, container, false);
            ImageView icon = view.findViewById(R.id.icon);
            TextView text = view.findViewById(R.id.text);

            icon.setImageResource(mResources[position]);
            // This throws ArrayIndexOutOfBoundsException if mTexts is shorter than mResources.
            text.setText(mTexts[position]);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
