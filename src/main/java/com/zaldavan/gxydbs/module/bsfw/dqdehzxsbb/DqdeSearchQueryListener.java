/*
 * Filters the shared picker list as the query text changes. It keeps every string from items that
 * contains the text, stores the result in DqdeUtils.filteredList and shows it through
 * DqdeUtils.searchAdapter.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb;

import android.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

final class DqdeSearchQueryListener implements SearchView.OnQueryTextListener {
    List items;

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        DqdeUtils.filteredList = new ArrayList<>();
        for (String s : (List<String>) items) {
            // The match is a case-sensitive substring test, so an empty query keeps every string.
            if (s.contains(newText)) {
                DqdeUtils.filteredList.add(s);
            }
        }
        DqdeUtils.searchAdapter
                .setItems(DqdeUtils.filteredList);
        DqdeUtils.searchAdapter
                .notifyDataSetChanged();
        return true;
    }
}
