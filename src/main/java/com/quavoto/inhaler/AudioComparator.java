/*
 * Sorts SidemenuItem objects by their userId field; Long.compare avoids subtraction overflow.
 */
package com.quavoto.inhaler;

import java.util.Comparator;

final class AudioComparator implements Comparator<SidemenuItem> {
    /**
     * Orders items by ascending userId.
     */
    public int compare(SidemenuItem a, SidemenuItem b) { return Long.compare(a.userId, b.userId); }
}
