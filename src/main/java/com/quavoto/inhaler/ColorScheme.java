/*
 * Derives a palette of shades from one base color and uses it to draw or recolor bitmaps. The
 * constructor fixes every shade from baseColor, while tinting uses multiplyColor, which stays 0
 * until setTint sets it. applyTint and drawBadge both pass the bitmap through makeMutable first.
 * makeMutable copies the pixels out to a memory-mapped temporary file on external storage and back
 * into a fresh bitmap, which is then drawn onto itself through a lighting filter.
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

public class ColorScheme
{

	public int baseColor;
	public int multiplyColor;
	public int addColor = Color.WHITE;
	public int selectedColor;
	public int darkColor;
	public int brightColor;
	public int translucentColor;
	public int semiTransparentColor;
	public int mediumColor;
	public int darkerColor;
	private int lightMidColor;
	public int darkestColor;
	private Context context;
	private boolean highlighted;

	public ColorScheme(int baseColor, boolean highlighted, Context context)
	{
		this.baseColor = baseColor;
		this.context = context;
		this.darkColor = this.baseColor;
		float hsv[] = new float[3];
		// Each shade keeps the base hue and saturation and scales only the value. For a base value
		// of 0.8, dark gets 0.696, medium 0.72, darker 0.56 and darkest 0.52. HSVToColor also
		// makes every shade fully opaque, whatever the base alpha.
		Color.colorToHSV(this.baseColor, hsv);
		hsv[2] *= 0.87f;
		this.darkColor = Color.HSVToColor(hsv);
		Color.colorToHSV(this.baseColor, hsv);
		hsv[2] *= 1.23f;
		this.brightColor = Color.HSVToColor(hsv);
		Color.colorToHSV(this.baseColor, hsv);
		hsv[2] *= 0.9f;
		this.mediumColor = Color.HSVToColor(hsv);
		Color.colorToHSV(this.baseColor, hsv);
		hsv[2] *= 1.15f;
		this.lightMidColor = Color.HSVToColor(hsv);
		Color.colorToHSV(this.baseColor, hsv);
		hsv[2] *= 0.65f;
		this.darkestColor = Color.HSVToColor(hsv);
		Color.colorToHSV(this.baseColor, hsv);
		hsv[2] *= 0.7f;
		this.darkerColor = Color.HSVToColor(hsv);
		this.highlighted = highlighted;
		// Otherwise selectedColor keeps its default of 0.
		if( highlighted )
		{
			this.selectedColor = this.darkColor;
		}
		// brightColor's RGB is reused with alpha 180 and 253 out of 255.
		int r = (brightColor >> 16) & 0xFF;
		int g = (brightColor >> 8) & 0xFF;
		int b = (brightColor >> 0) & 0xFF;
		translucentColor = Color.argb(180, r, g, b);
		semiTransparentColor = Color.argb(253, r, g, b);
	}

	public Bitmap createTileBitmap()
	{
		final int size = helper.dipToPixels(Lounge.context, 96f);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(baseColor);
		paint.setAntiAlias(true);
		canvas.drawPaint(paint);

		// Outside the L style, a faint dark strip is drawn over the bottom 4dp of the tile.
		if( !Lounge.mAllowLStyle )
		{
			paint.setColor(Color.parseColor("#1b000000"));
			canvas.drawRect(0, helper.dipToPixels(Lounge.context, 96f - 4f), size, size, paint);
		}

		return bitmap;
	}

	public Bitmap applyTint(Bitmap d)
	{
		try
		{
			Bitmap mutable = makeMutable(d);
			Canvas c = new Canvas(mutable);

			Paint p = new Paint(multiplyColor);
			// LightingColorFilter scales each channel by multiplyColor's matching channel over 255
			// and then adds the add color, here 1, which lifts blue by one.
			ColorFilter filter = new LightingColorFilter(multiplyColor, 1);
			p.setColorFilter(filter);
			c.drawBitmap(mutable, 0, 0, p);
			d.recycle();
			d = mutable;
		}
		catch( Exception e )
		{
		}

		return d;
	}

	public void setTint(int multiplyColor, int addColor)
	{
		this.multiplyColor = multiplyColor;
		this.addColor = addColor;
	}

	public Bitmap drawBadge(Bitmap d)
	{
		try
		{
			Bitmap mutable = makeMutable(d);
			Canvas c = new Canvas(mutable);

			Paint p = new Paint(brightColor);
			ColorFilter filter = new LightingColorFilter(brightColor, 1);
			p.setColorFilter(filter);
			c.drawBitmap(mutable, 0, 0, p);
			d.recycle();

			Paint circlePaint = new Paint();
			circlePaint.setColor(brightColor);
			c.drawOval(new RectF(0, d.getHeight()-helper.dipToPixels(Lounge.context, 4f), helper.dipToPixels(Lounge.context, 14f), d.getHeight()-  helper.dipToPixels(Lounge.context, 18f)), circlePaint);

			circlePaint.setTextSize( helper.dipToPixels(Lounge.context, 10f));
			circlePaint.setFakeBoldText( true);
			circlePaint.setColor(Color.parseColor("#ffffff"));
			c.drawText( "1", helper.dipToPixels(Lounge.context, 4f), d.getHeight() - helper.dipToPixels(Lounge.context, 7f), circlePaint);
			d = mutable;
		}
		catch( Exception e )
		{
		}

		return d;
	}

	public Bitmap makeMutable(Bitmap d)
	{
		File file = null;
		RandomAccessFile memoryFile = null;
		try
		{
			MappedByteBuffer buffer;
			int width = d.getWidth();
			int height = d.getHeight();
			Bitmap.Config bitmapConfig = d.getConfig();

			file = new File(Environment.getExternalStorageDirectory() + File.separator + "tempbtmp" + ".tmp");
			// A temporary file with a fixed name is mapped for rowBytes times height bytes, for
			// example 40,000 bytes for 100 rows of 400 bytes.
			memoryFile = new RandomAccessFile(file, "rw");
			FileChannel channel = memoryFile.getChannel();

			// Create Bitmap buffer
			buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, d.getRowBytes() * height);
			d.copyPixelsToBuffer(buffer);
			// The source is recycled before createBitmap allocates its replacement, so the two
			// pixel buffers are not held at the same time.
			d.recycle();
			System.gc();
			d = Bitmap.createBitmap(width, height, bitmapConfig);
			// copyPixelsToBuffer moved the buffer position to the end, so it is rewound before the
			// pixels are read back.
			buffer.position(0);
			d.copyPixelsFromBuffer(buffer);
			channel.close();
			memoryFile.close();
			file.delete();
		}
		catch( Exception e )
		{
			helper.WriteDebug( "Mutable: " + e.getMessage());
			if( memoryFile != null )
			{
				try
				{
					memoryFile.close();
				}
				catch( Exception ignored )
				{
				}
			}
			if( file != null )
			{
				file.delete();
			}
		}

		return d;
	}
}
