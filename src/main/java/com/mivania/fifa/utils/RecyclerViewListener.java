/*
 * Click callback for list items, reporting the view, an item type, its position and a Bundle of
 * data.
 */
package com.mivania.fifa.utils;

import android.os.Bundle;
import android.view.View;

public interface RecyclerViewListener {
    void onItemClick(View view, int itemType, int position, Bundle data);
}
