package com.quavoto.inhaler;

/**
 * Attribute sets of the own views (the indexes their readers use). No layout or style sets these
 * attributes, so the entries name no attribute and every view reads its defaults.
 */
public final class Attrs {
	public static final int[] FloatingActionButton = new int[8];
	public static final int[] RoundButton = new int[3];
}
