package com.quavoto.inhaler;

/** The emoji pages under the names the emoji page fragment uses. */
public class EmojiCodes {
	public static final String[] faces = Smileys.faces, nature = Smileys.animals, objects = Smileys.crown, places = Smileys.cars;
}
