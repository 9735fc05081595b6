/*
 * Holds three static collections that any code in the process shares through the class itself,
 * with no instance state.
 */
package com.quavoto.inhaler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CacheRegistry {

	public static Map cacheMap=new HashMap();
	
	public static ArrayList cacheList=new ArrayList();
	
	public static Map cacheIndex=new HashMap();
	
}
