/*
 * Derives a palette from one accent colour and tints or draws bitmaps with it. The constructor
 * scales the accent's HSV value into public colour fields that other screens read directly, for
 * example as tab strip colours. Both tinting methods pass their input through convertToMutable,
 * which copies the pixels into a new, drawable bitmap and recycles the input. They then filter the
 * copy with mLightenColor, which setTint can replace.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class Theme {
	public int mAccentColor;
	public int mDarkenColor;
	public int mBitDarkenColor;
	public int mTextColor;
	public int mLightenColor;
	private int mGradLightColor;
	public int mSuperDarkColor;
	public int mTransparentColor;
	
	private Context mContext;
	
	private boolean mDark;

	/**
	 * Only the HSV value is scaled; hue and saturation stay. An accent with value 0.5 gives 0.4
	 * for mDarkenColor, 0.615 for mLightenColor, 0.45 for mBitDarkenColor, 0.575 for
	 * mGradLightColor and 0.325 for mSuperDarkColor.
	 */
	public Theme(int color, boolean isDark, Context context) {
		mAccentColor = color;
		mContext = context;
		mDarkenColor = mAccentColor;
		float[] hsv = new float[3];
		Color.colorToHSV(mAccentColor, hsv);
		hsv[2] *= 0.8f; // value component
		mDarkenColor = Color.HSVToColor(hsv);

		Color.colorToHSV(mAccentColor, hsv);
		hsv[2] *= 1.23f; // value component
		mLightenColor = Color.HSVToColor(hsv);

		Color.colorToHSV(mAccentColor, hsv);
		hsv[2] *= 0.9f; // value component
		mBitDarkenColor = Color.HSVToColor(hsv);

		Color.colorToHSV(mAccentColor, hsv);
		hsv[2] *= 1.15f; // value component
		mGradLightColor = Color.HSVToColor(hsv);

		Color.colorToHSV(mAccentColor, hsv);
		hsv[2] *= 0.65f; // value component
		mSuperDarkColor = Color.HSVToColor(hsv);

		mDark = isDark;
		if (isDark)
			mTextColor = mDarkenColor;

		// mTransparentColor is mLightenColor's RGB at alpha 100 of 255; for 0xFF3366CC that is red
		// 51, green 102, blue 204.
		int red = (mLightenColor >> 16) & 0xFF;
		int green = (mLightenColor >> 8) & 0xFF;
		int blue = (mLightenColor >> 0) & 0xFF;
		mTransparentColor = Color.argb(100, red, green, blue);
	}

	/** The secondary colour then tints bitmaps in place of mLightenColor. */
	public void setTint(int tintColor, int tabsColor) {
		// Only mLightenColor changes here; mTransparentColor and the other derived fields keep
		// their constructor values.
		mLightenColor = tintColor;
	}

	/**
	 * A Canvas needs a mutable bitmap, hence the copy. The filter scales each RGB channel by
	 * mLightenColor's channel over 255 and adds 1 to blue, so a white pixel under (200, 100, 50)
	 * becomes (200, 100, 51).
	 */
	public Bitmap getColoredBitmap(Bitmap bitmap) {
		Bitmap mutableBitmap = null;
		try {
			mutableBitmap = convertToMutable(bitmap);
			android.graphics.Canvas mCanvas = new Canvas(mutableBitmap);
			Paint mPaint = new Paint(mLightenColor);
			ColorFilter mFilter = new LightingColorFilter(mLightenColor, 1);
			mPaint.setColorFilter(mFilter);
			mCanvas.drawBitmap(mutableBitmap, 0, 0, mPaint);
			bitmap.recycle();
		}
		catch (Exception e)
		{
			return bitmap;
		}
		
		return mutableBitmap;
	}
	/**
	 * Tints as getColoredBitmap does, then paints a badge in mLightenColor holding a bold white
	 * "1". Badge sizes are dp values converted by helper.dipToPixels.
	 */
	public Bitmap getRepeatOnceBitmap(Bitmap bitmap) {
		Bitmap mutableBitmap = null;
		try {
			mutableBitmap = convertToMutable(bitmap);
			android.graphics.Canvas mCanvas = new Canvas(mutableBitmap);
			Paint mPaint = new Paint(mLightenColor);
			ColorFilter mFilter = new LightingColorFilter(mLightenColor, 1);
			mPaint.setColorFilter(mFilter);
			mCanvas.drawBitmap(mutableBitmap, 0, 0, mPaint);
			bitmap.recycle();
			
			Paint circlePaint = new Paint();
			circlePaint.setColor(mLightenColor);
			// The badge rectangle runs 0 to 14 dp across, and between 4 dp and 18 dp above the
			// bitmap's bottom edge.
			RectF circleRect = new RectF(0, bitmap.getHeight() - helper.dipToPixels(mContext, 4), helper.dipToPixels(mContext, 14), bitmap.getHeight() - helper.dipToPixels(mContext, 18));
			mCanvas.drawOval(circleRect, circlePaint);
			circlePaint.setTextSize(helper.dipToPixels(mContext, 10));
			circlePaint.setFakeBoldText(true);
			circlePaint.setColor(Color.parseColor("#ffffff"));
			mCanvas.drawText("1", helper.dipToPixels(mContext, 4), bitmap.getHeight() - helper.dipToPixels(mContext, 7), circlePaint);
		}
		catch (Exception e)
		{
			return bitmap;
		}
		
		return mutableBitmap;
	}
	
	/**
	 * Builds a 96 dp square filled with the accent colour. When Lounge.mAllowLStyle is off, the
	 * bottom 4 dp (from 92 dp to 96 dp) is overlaid with black at alpha 0x1b, forming a thin
	 * darker band.
	 */
	public Bitmap getActionBarBitmap() {
		int size = helper.dipToPixels(mContext, 96);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mAccentColor);
		mPaint.setAntiAlias(true);
		canvas.drawPaint(mPaint);
		if (!Lounge.mAllowLStyle) {
			mPaint.setColor(Color.parseColor("#1b000000"));
			canvas.drawRect(0, helper.dipToPixels(mContext, 92), size, size, mPaint);
		}
		return bitmap;
	}

	/**
	 * Writes imgIn's pixels to a temporary file on external storage and recycles imgIn. It then
	 * reads the pixels into a fresh Bitmap.createBitmap result, which is mutable; the source is
	 * recycled before that copy is allocated.
	 */
	public Bitmap convertToMutable(Bitmap imgIn) {
		File file = null;
		RandomAccessFile randomAccessFile = null;
		try {
			// this is the file going to use temporally to save the bytes. 
			file = new File(Environment.getExternalStorageDirectory() + File.separator + "tempbtmp.tmp");

			// Open an RandomAccessFile
			randomAccessFile = new RandomAccessFile(file, "rw"); 

			// get the width and height of the source bitmap.
			int width = imgIn.getWidth();
			int height = imgIn.getHeight();
			Bitmap.Config type = imgIn.getConfig();

			// Copy the byte to the file
			FileChannel channel = randomAccessFile.getChannel();
			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
			imgIn.copyPixelsToBuffer(map);
			// recycle the source bitmap, this will be no longer used.
			imgIn.recycle();
			System.gc();// try to force the bytes from the imgIn to be released

			// Create a new bitmap to load the bitmap again.
			imgIn = Bitmap.createBitmap(width, height, type);
			// copyPixelsToBuffer left the buffer's position at its end; rewinding lets
			// copyPixelsFromBuffer read from the first byte.
			map.position(0);
			// load it back from temporary 
			imgIn.copyPixelsFromBuffer(map);
			// close the channel; the finally block closes the temporary file and deletes it
			channel.close();

		} catch (Exception e) {
			helper.WriteError("Mutable: " + e.getMessage());
		} finally {
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (Exception e) {
				}
			}
			if (file != null)
				file.delete();
		}
		// After a failure, imgIn is the new bitmap if it was already created, otherwise the
		// original argument.
		return imgIn;
	}
}
