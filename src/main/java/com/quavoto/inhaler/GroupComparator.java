/*
 * Comparator used by GroupsFragment2.filterGroups to order event groups by start_date, newest
 * first.
 */
package com.quavoto.inhaler;

import com.perm.kate.api.Group;

import java.util.Comparator;

public class GroupComparator implements Comparator {
    final GroupsFragment2 fragment;

    public GroupComparator(GroupsFragment2 theFragment) {
        this.fragment = theFragment;
    }

    public int compareGroups(Group o1, Group o2) {
        // Comparing o2 against o1 reverses the natural order, giving descending dates.
        return o2.start_date.compareTo(o1.start_date);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareGroups((Group) o1, (Group) o2);
    }
}
