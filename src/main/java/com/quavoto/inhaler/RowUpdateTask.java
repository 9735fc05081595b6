/*
 * Runnable that later makes one call to ListAnimator.runAnimations with the two ints given at
 * construction, in the same order.
 */
package com.quavoto.inhaler;

class RowUpdateTask implements Runnable {
    final ListAnimator updater;
    final int first;
    final int second;

    RowUpdateTask(ListAnimator listItemAnimator, int firstValue, int i) {
        updater = listItemAnimator;
        first = firstValue;
        second = i;
    }

    @Override
    public void run() {
        updater.runAnimations(first, second);
    }
}
