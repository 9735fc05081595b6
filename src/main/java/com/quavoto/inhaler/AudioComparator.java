package com.quavoto.inhaler;

import java.util.Comparator;

final class AudioComparator implements Comparator<SidemenuItem> {
    /**
     * Orders items by ascending userId, using their difference.
     */
    public int compare(SidemenuItem a, SidemenuItem b) { return (int)(a.userId - b.userId); }
}
