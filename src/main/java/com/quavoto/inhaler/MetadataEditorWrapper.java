/*
 * Wraps an editor object through reflection, so the calls compile and run where the remote control
 * APIs do not exist. The constructor looks up putString, putBitmap, putLong, clear and apply once.
 * Each wrapper method forwards to its cached Method only when
 * RemoteControlClientCompat.remoteControlApisExist is true, and does nothing otherwise. The put
 * methods return this, so calls can be chained and finished with apply().
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;

import java.lang.reflect.Method;

public class MetadataEditorWrapper {

	private Object editor; // MetadataEditor instance, accessed through reflection

	private Method putLongMethod;
	private Method putStringMethod;
	private Method putBitmapMethod;
	private Method clearMethod;
	private Method applyMethod;
	final RemoteControlClientCompat support;
 
	MetadataEditorWrapper(final RemoteControlClientCompat a, Object editor)
	{
		// A null editor is rejected only when the APIs exist. When they do not, null is accepted
		// and never dereferenced.
		if (RemoteControlClientCompat.remoteControlApisExist && editor == null)
			throw new IllegalArgumentException(
					"Remote Control API's exist, should not be given a null MetadataEditor");
		support = a; if (RemoteControlClientCompat.remoteControlApisExist) {
			Class<?> MetadataEditorClass = editor.getClass();

			try {
				this.putStringMethod = MetadataEditorClass.getMethod("putString", int.class, String.class);
				this.putBitmapMethod = MetadataEditorClass.getMethod("putBitmap", int.class, Bitmap.class);
				this.putLongMethod   = MetadataEditorClass.getMethod("putLong",   int.class, long.class);
				this.clearMethod     = MetadataEditorClass.getMethod("clear");
				this.applyMethod     = MetadataEditorClass.getMethod("apply");
			} catch (Exception e) {
				// Any lookup failure is rethrown, so construction fails instead of leaving null
				// Method fields.
				throw new RuntimeException(e.getMessage(), e);
			}
		}
		this.editor = editor;
	}

	/**
	 * Equivalent to calling MetadataEditor.putLong(int key, long newValue).
	 */
	public MetadataEditorWrapper putLong(int key, long newValue) {
		if (RemoteControlClientCompat.remoteControlApisExist) {
			try {
				// key and newValue are boxed and unboxed by invoke to match the int and long
				// parameters.
				this.putLongMethod.invoke(editor, key, newValue);
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
		return this; 
	}

	/**
	 * Equivalent to calling MetadataEditor.putString(int key, String newValue).
	 */
	public MetadataEditorWrapper putString(int key, String newValue) {
		if (RemoteControlClientCompat.remoteControlApisExist) {
			try {
				this.putStringMethod.invoke(editor, key, newValue);
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
		return this; 
	}

	
	/**
	 * Will call MetadataEditor.apply().
	 */
	public void apply()	{
		if (RemoteControlClientCompat.remoteControlApisExist) { 
			try {
				// Casting null to Object[] passes no arguments to the no-argument apply, instead
				// of passing one null argument.
				this.applyMethod.invoke(editor, (Object[])null);
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);                                    
			}
		}
	}
	
}
