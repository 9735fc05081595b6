/*
 * Keeps a private list of values in insertion order beside the map. put appends and asserts that
 * both sizes match, so a put that replaces an existing key fails that assertion.
 */
package com.quavoto.inhaler;

import java.util.ArrayList;
import java.util.HashMap;

import junit.framework.Assert;

public class OrderedValueMap extends HashMap{
	private ArrayList values = new ArrayList();
	
	public void clear(){
		super.clear();
		values.clear();
	}
	
	public Object put(Object key, Object value){
		values.add(value);
		Object returnValue = super.put(key, value);
		Assert.assertTrue(size() == values.size());
		return returnValue;
	}	
	
	public Object remove(Object key){
		Object value = get(key);
		if (value != null)
			values.remove(value);
		super.remove(key);
		return value;
	}
}
