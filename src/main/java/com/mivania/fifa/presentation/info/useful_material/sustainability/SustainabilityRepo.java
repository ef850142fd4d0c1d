/*
 * Supplies the fixed sustainability topics and, for each topic id, the drawable resources shown on
 * its detail pages. The list screen calls getList and hasItems to decide which rows open. The
 * detail screen calls getImages with the same string ids, so ids "2" and "5" must stay in step
 * across all three methods.
 */
package com.mivania.fifa.presentation.info.useful_material.sustainability;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.info.useful_material.sustainability.model.SustainabilityItem;

import java.util.ArrayList;
import java.util.List;

public class SustainabilityRepo {

    public List<SustainabilityItem> getList() {
        List<SustainabilityItem> sustainabilityItemList = new ArrayList<>();
        SustainabilityItem item = new SustainabilityItem();
        item.id = "1";
        item.titleRu = "Антидискриминация";

        item = new SustainabilityItem();
        item.id = "2";
        item.titleRu = "Глобальные цели в области устойчивого развития";
        item.titleEn = "17 Goals to Transform Our World";
        // An item appears in the returned list only after it is added, as here for id "2".
        sustainabilityItemList.add(item);

        item = new SustainabilityItem();
        item.id = "3";
        item.titleRu = "Здоровый образ жизни";

        item = new SustainabilityItem();
        item.id = "4";
        item.titleRu = "Наследие";

        item = new SustainabilityItem();
        item.id = "5";
        item.titleRu = "Эффективное обращение с отходами";
        item.titleEn = "Waste Management";
        sustainabilityItemList.add(item);

        return sustainabilityItemList;
    }

    /**
     * equals is called on id, so a null id throws NullPointerException. The result is true for
     * exactly the ids that getImages maps to a non-empty array.
     */
    public boolean hasItems(String id) {
        return id.equals("2") || id.equals("5");
    }

    public int[] getImages(String id) {
        // Starting from an empty array means any other id yields zero images rather than null. Id
        // "2" gives 17 drawables and id "5" gives 5.
        int[] img = new int[0];
        if (id.equals("2")) {
            img = new int[]{R.drawable.sus_1_1, R.drawable.sus_1_2, R.drawable.sus_1_3,
                    R.drawable.sus_1_4, R.drawable.sus_1_5, R.drawable.sus_1_6, R.drawable.sus_1_7,
                    R.drawable.sus_1_8, R.drawable.sus_1_9, R.drawable.sus_1_10,
                    R.drawable.sus_1_11, R.drawable.sus_1_12, R.drawable.sus_1_13,
                    R.drawable.sus_1_14, R.drawable.sus_1_15, R.drawable.sus_1_16,
                    R.drawable.sus_1_17};
        }

        if (id.equals("5")) {
            img = new int[]{R.drawable.sus_2_1, R.drawable.sus_2_2, R.drawable.sus_2_3,
                    R.drawable.sus_2_4, R.drawable.sus_2_5};
        }
        return img;
    }
}
