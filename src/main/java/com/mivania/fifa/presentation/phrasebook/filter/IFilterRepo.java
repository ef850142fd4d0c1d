/*
 * Source of filter items, delivered once as a Single list.
 */
package com.mivania.fifa.presentation.phrasebook.filter;

import com.mivania.fifa.presentation.notifications.filter.venue_filter.model.ListItem;

import io.reactivex.Single;

import java.util.List;

public interface IFilterRepo {
    Single<List<ListItem>> getFilters();
}
