/*
 * Keeps keys and values in two parallel lists that add grows together, so index i pairs the i-th
 * key with the i-th value. Duplicate keys are allowed and nothing looks up a value by key.
 */
package com.quavoto.inhaler;

import java.util.ArrayList;

public class StringPairList {

	private ArrayList keys=new ArrayList();
	private ArrayList values=new ArrayList();
	
	public StringPairList(){
		
	}
	
	public void add (String key, String value){
		this.keys.add(key);
		this.values.add(value);		
	}
	
	public String[] getKeys(){
		String[] stringArray = new String[keys.size()];
		for (int i=0;i<keys.size();i++){
			stringArray[i]=((String)keys.get(i));
		}
		
		return stringArray;
	}
	
	public String getKey(int i){
		return ((String)this.keys.get(i));
	}
	
	public String getValue(int i){
		return ((String)this.values.get(i));
	}
	
}
