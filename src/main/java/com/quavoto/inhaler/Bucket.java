/*
 * Plain field holder: name, data, ids, thumbnail and a selection count that starts at zero.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;

public class Bucket  {
	String name;
	String data;
	String bucketID;
	int id;
	Bitmap thumb;
	Long mini_thumb;
	int selectedCount = 0;
}
