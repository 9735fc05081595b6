/*
 * Holds a label and an untyped map, created empty with each instance.
 */
package com.quavoto.inhaler;

import java.util.HashMap;

public class PhotoTag {
	public String label;
	public HashMap entries = new HashMap();
}
