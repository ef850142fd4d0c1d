/*
 * Sticker picker screen. It loads the sticker list and shows it in a two-column grid. On a tap it
 * returns the chosen sticker's id to the calling activity as an OK result, then closes.
 */
package com.mivania.fifa.presentation.notifications.stickers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;
import com.mivania.fifa.utils.StickerUtils;

import java.util.List;

public class StickerListActivity extends BaseActivity implements RecyclerViewListener {
    private static final String TAG = StickerListActivity.class.getSimpleName();

    private List<Sticker> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_list);
        ((TextView) findViewById(R.id.title)).setText(R.string.title_sticker);
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        StickerAdapter adapter = new StickerAdapter(this);

        // Kept in a field because onItemClick maps the tapped position back into this same list.
        // The adapter holds a copy in the same order, so positions line up.
        mItems = StickerUtils.getStickers();
        adapter.update(mItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int type, int position, Bundle bundle) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        Sticker sticker = mItems.get(position);
        Intent intent = new Intent();
        // The caller reads the choice under the "sticker_id" extra; leaving with back sets no
        // result here, so the caller gets the default canceled result.
        intent.putExtra("sticker_id", sticker.id);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
