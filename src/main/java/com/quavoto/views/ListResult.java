/*
 * Holds two lists and a flag; empty() yields present false with both lists null, and of() yields
 * present true with the given lists.
 */
package com.quavoto.views;

import java.util.List;

class ListResult {
	public final boolean present;
	public final List first;
	public final List second;

	private ListResult(boolean present, List a, List b) {
		this.present = present;
		first = a;
		second = b;
	}

	public static ListResult empty() {
		return new ListResult(false, null, null);
	}

	public static ListResult of(List a, List b) {
		return new ListResult(true, a, b);
	}
}
