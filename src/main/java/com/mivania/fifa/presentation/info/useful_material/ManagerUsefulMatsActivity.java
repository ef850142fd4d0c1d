/*
 * Hosts either the FAQ list or the sustainability list in a single container, chosen by the
 * "isFaq" intent extra, with sustainability as the default. When an item is picked in either list,
 * that fragment calls back into this activity. The activity then adds a detail fragment over the
 * list with a back-stack entry, so back returns to the list.
 */
package com.mivania.fifa.presentation.info.useful_material;

import android.os.Bundle;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.info.useful_material.faq.detail.FaqDetailFragment;
import com.mivania.fifa.presentation.info.useful_material.faq.list.FaqListFragment;
import com.mivania.fifa.presentation.info.useful_material.faq.model.FaqItem;
import com.mivania.fifa.presentation.info.useful_material.sustainability.detail.SustainDetailFragment;
import com.mivania.fifa.presentation.info.useful_material.sustainability.list.SustainabilityListFragment;
import com.mivania.fifa.presentation.info.useful_material.sustainability.model.SustainabilityItem;
import com.mivania.fifa.utils.LogManager;

public class ManagerUsefulMatsActivity extends BaseActivity implements
        SustainabilityListFragment.OnFragmentInteractionListener,
        FaqListFragment.OnFragmentInteractionListener {

    private static final String TAG = ManagerUsefulMatsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_useful_mats);
        // On a restore, the fragments saved in the container come back by themselves, so adding a
        // list again here would stack a second copy.
        if (savedInstanceState != null) return;

        boolean isFaq = getIntent().getBooleanExtra("isFaq", false);

        if (isFaq) {
            showFaqFragment();
        } else {
            showSustainabilityFragment();
        }
    }

    /**
     * The list is not put on the back stack, so back from the list leaves the activity.
     */
    private void showSustainabilityFragment() {
        SustainabilityListFragment fragment = SustainabilityListFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, SustainabilityListFragment.TAG)
                .commit();
    }

    /**
     * Using add instead of replace keeps the list fragment alive under the detail. Popping the
     * back-stack entry removes only the detail and shows the list again.
     */
    private void showSustainabilityDetailFragment(SustainabilityItem item) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, SustainDetailFragment.newInstance(item), SustainDetailFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    private void showFaqFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, FaqListFragment.newInstance(), FaqListFragment.TAG)
                .commit();
    }

    private void showFaqDetailFragment(FaqItem faqItem) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, FaqDetailFragment.newInstance(faqItem), FaqDetailFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Both selection callbacks are invoked by the list fragments, which this activity serves as
     * listener.
     */
    @Override
    public void onSustainabilityListInteraction(SustainabilityItem item) {
        LogManager.printLog(TAG, "onSustainabilityListInteraction", true);
        showSustainabilityDetailFragment(item);
    }

    @Override
    public void onFaqItemSelection(FaqItem item) {
        LogManager.printLog(TAG, "onFaqItemSelection", true);
        showFaqDetailFragment(item);
    }
}
