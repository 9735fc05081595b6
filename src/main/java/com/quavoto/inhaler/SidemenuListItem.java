/*
 * Plain data holder for one side-menu row; create sets only text, checked and type, and leaves the
 * other fields at their defaults.
 */
package com.quavoto.inhaler;

public class SidemenuListItem {
	public String type;
	public long some_long;
	public long some_id;
	public boolean checked;
	public String some_string;
	public String text;
	public static SidemenuListItem create(String txt, Boolean chkd, String type) {
		SidemenuListItem smi = new SidemenuListItem();
		smi.text = txt;
		smi.checked = chkd; 
		smi.type = type;
		return smi;
	}
}
