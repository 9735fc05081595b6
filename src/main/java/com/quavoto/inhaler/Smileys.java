package com.quavoto.inhaler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The emoji keyboard's pages. SmileysHelper's emoji, in the order of their emoN drawables, split
 * where each page's first emoji stands: faces, animals (from the dog), crown (objects, from the
 * bamboo) and cars (places, from the house).
 */
public class Smileys {
	public static final String[] faces, animals, crown, cars;

	static {
		final Map<Integer, Integer> numberOfDrawable = new HashMap<Integer, Integer>();
		for (Field f : R.drawable.class.getFields()) {
			if (f.getName().matches("emo\\d+")) {
				try {
					numberOfDrawable.put(f.getInt(null), Integer.valueOf(f.getName().substring(3)));
				} catch (IllegalAccessException e) {
				}
			}
		}
		List<String> ordered = new ArrayList<String>(SmileysHelper.emos.keySet());
		Collections.sort(ordered, new Comparator<String>() {
			public int compare(String a, String b) {
				return number(a) - number(b);
			}

			int number(String key) {
				Integer n = numberOfDrawable.get(SmileysHelper.emos.get(key));
				return n == null ? Integer.MAX_VALUE : n;
			}
		});
		String[] all = ordered.toArray(new String[ordered.size()]);
		int dog = Math.max(0, ordered.indexOf("\uD83D\uDC36"));
		int bamboo = Math.max(dog, ordered.indexOf("\uD83C\uDF8D"));
		int house = Math.max(bamboo, ordered.indexOf("\uD83C\uDFE0"));
		faces = Arrays.copyOfRange(all, 0, dog);
		animals = Arrays.copyOfRange(all, dog, bamboo);
		crown = Arrays.copyOfRange(all, bamboo, house);
		cars = Arrays.copyOfRange(all, house, all.length);
	}
}
