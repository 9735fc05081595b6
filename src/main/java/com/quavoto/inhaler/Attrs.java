package com.quavoto.inhaler;

/**
 * Attribute sets of the own views (the indexes their readers use). No layout or style sets
 * FloatingActionButton's attributes, so its entries name no attribute and it reads its defaults.
 */
public final class Attrs {
	public static final int[] FloatingActionButton = new int[8];
	public static final int[] RoundButton = R.styleable.RoundButton;
}
