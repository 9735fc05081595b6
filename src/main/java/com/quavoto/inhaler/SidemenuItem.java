/*
 * Holds the data for one side-menu entry in public mutable fields.
 */
package com.quavoto.inhaler;

public class SidemenuItem {
	public String key;
	public String title;
	public String photoUrl;
	public long type;
	public long userId;
}
