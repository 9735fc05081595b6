package com.quavoto.inhaler.fragments;

import com.perm.kate.api.Group;

import java.util.Comparator;

/**
 * Orders groups by name without regard to case. A null name throws, and the caller's catch turns
 * that into a logged, skipped update.
 */
class GroupNameComparator implements Comparator<Group> {
    final GroupsLoadCallback owner;

    GroupNameComparator(GroupsLoadCallback owner) {
        this.owner = owner;
    }

    public int compareByName(Group o1, Group o2) {
        return o1.name.compareToIgnoreCase(o2.name);
    }

    @Override
    public int compare(Group o1, Group o2) {
        return compareByName(o1, o2);
    }
}
