package com.quavoto.inhaler;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
	private Map cache = Collections.synchronizedMap(new LinkedHashMap(10, 1.5f, true));

	private long currentSize = 0;
	private long maxSize = 1000000;

	public MemoryCache() {
		// use 25% of available heap size (estimated)
		setMaxSize(Runtime.getRuntime().maxMemory() / 4);
	}

	public void setMaxSize(long new_size) {
		maxSize = new_size;
		Log.i("MemoryCache", "MemoryCache will use up to " + maxSize / 1024. / 1024. + "MB");
	}

}
