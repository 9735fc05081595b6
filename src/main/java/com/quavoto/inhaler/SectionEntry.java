/*
 * Holds a section's enabled flag, timestamp and position; the constructor sets them once and only
 * getters expose them.
 */
package com.quavoto.inhaler;

public class SectionEntry {

	private int position = 0;
	private long timestamp = 0;
	private boolean enabled = false;
	
	/**
	 * Argument order is enabled, timestamp, position, the reverse of the field order.
	 */
	public SectionEntry(boolean enabled, long timestamp, int position) {
		this.position = position;
		this.timestamp = timestamp;
		this.enabled = enabled;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public int getPosition() {
		return position;
	}
}
