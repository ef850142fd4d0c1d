/*
 * Shows a swipeable tutorial in which each page has a title, a description and an image. The
 * titles and descriptions come from two string-array resources, and the images from a fixed list
 * of drawables. onCreate attaches a ViewPager to a nested PagerAdapter, which inflates a page view
 * when the pager asks for a position and removes it when the pager drops it. The boolean "start"
 * intent extra decides whether the skip button or the close button is shown.
 */
package com.mivania.fifa.presentation.info.tutorial;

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
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.utils.LogManager;

public class TutorialActivity extends BaseActivity {

    private ViewPager mViewPager;
    private View mSkipBtn;
    private View mCloseBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // The three sources are matched by index, so entry n of the titles, of the descriptions
        // and of the drawables all belong to page n.
        String[] titles = getResources().getStringArray(R.array.tutorial_titles);
        String[] descriptions = getResources().getStringArray(R.array.tutorial_descriptions);
        int[] ids = {
                R.drawable.tut_register,
                R.drawable.tut_shift,
                R.drawable.tut_coupon,
                R.drawable.tut_calendar,
                R.drawable.tut_sps
        };

        mViewPager = findViewById(R.id.viewPager);
        mSkipBtn = findViewById(R.id.skipBtn);
        mCloseBtn = findViewById(R.id.closeBtn);

        // The extra defaults to false, so a plain launch hides skip and shows close. INVISIBLE
        // rather than GONE keeps each button's layout space.
        boolean isStart = getIntent().getBooleanExtra("start", false);
        mSkipBtn.setVisibility(isStart ? View.VISIBLE : View.INVISIBLE);
        mCloseBtn.setVisibility(isStart ? View.INVISIBLE : View.VISIBLE);

        // Both buttons go through back handling, so leaving the tutorial behaves the same as
        // pressing the system back key.
        mSkipBtn.setOnClickListener(v -> onBackPressed());
        mCloseBtn.setOnClickListener(v -> onBackPressed());

        mViewPager.setAdapter(new TutorialAdapter(this, titles, descriptions, ids));
    }

    /**
     * Being static, the adapter holds no activity reference: it keeps the three arrays and an
     * inflater taken from the context once.
     */
    private static final class TutorialAdapter extends PagerAdapter {

        private String[] mTitles;
        private String[] mDescriptions;
        private int[] mResources;

        private LayoutInflater inflater;

        TutorialAdapter(Context context, String[] title, String[] description, int[] resId) {
            this.mTitles = title;
            this.mDescriptions = description;
            this.mResources = resId;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The page count comes from the titles alone, so the description and drawable arrays
            // must be at least this long or the lookups below fail.
            return mTitles.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LogManager.printLog(TutorialActivity.class.getSimpleName(), "onInstantiateItem", true);
            // attachToRoot is false because the view is added to the container explicitly below.
            View v = inflater.inflate(R.layout.row_tutorial, container, false);

            TextView title = v.findViewById(R.id.title);
            TextView description = v.findViewById(R.id.description);
            ImageView icon = v.findViewById(R.id.icon);

            title.setText(mTitles[position]);
            description.setText(mDescriptions[position]);
            icon.setImageResource(mResources[position]);

            container.addView(v);
            // The page key is the view itself, which is why isViewFromObject compares by identity
            // and destroyItem can cast it back to View.
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }


    }
}
