package com.quavoto.inhaler.fragments;

import java.util.Comparator;

/**
 * Orders by the title field, ignoring case, and throws NullPointerException if the left title is null.
 */
class TitleComparator implements Comparator {
    final ListLoadCallback callback;

    TitleComparator(ListLoadCallback a) {
        this.callback =a;
    }


    public int compareTitles(com.perm.kate.api.CatalogItem lhs, com.perm.kate.api.CatalogItem rhs) {
        return lhs.title.compareToIgnoreCase(rhs.title);
    }

    @Override
    public int compare(Object a, Object b) {
        return compareTitles((com.perm.kate.api.CatalogItem)a,(com.perm.kate.api.CatalogItem)b);
    }
}
