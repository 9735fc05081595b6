package com.quavoto.inhaler;

import android.app.PendingIntent;

import java.lang.reflect.Method;

/**
 * Reaches android.media.RemoteControlClient through reflection, so this class loads without the
 * remote control API. Every call is a no-op when remoteControlApisExist is false.
 */
public class RemoteControlClientCompat {

	static boolean remoteControlApisExist = false;
	private static Class<?> clientClass;
	private static Method editMetadataMethod, setPlaybackStateMethod, setTransportControlFlagsMethod;

	static {
		try {
			clientClass = getClientClass(RemoteControlClientCompat.class.getClassLoader());
			editMetadataMethod = clientClass.getMethod("editMetadata", boolean.class);
			setPlaybackStateMethod = clientClass.getMethod("setPlaybackState", int.class);
			setTransportControlFlagsMethod = clientClass.getMethod("setTransportControlFlags", int.class);
			remoteControlApisExist = true;
		} catch (Exception e) {
		}
	}

	private Object client;

	public static Class<?> getClientClass(ClassLoader classLoader) throws ClassNotFoundException {
		return classLoader.loadClass("android.media.RemoteControlClient");
	}

	public RemoteControlClientCompat(PendingIntent pendingIntent) {
		if (remoteControlApisExist) {
			try {
				client = clientClass.getConstructor(PendingIntent.class).newInstance(pendingIntent);
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
	}

	public Object getClient() {
		return client;
	}

	public MetadataEditorWrapper editMetadata(boolean startEmpty) {
		return new MetadataEditorWrapper(this, invoke(editMetadataMethod, startEmpty));
	}

	public void setPlaybackState(int state) {
		invoke(setPlaybackStateMethod, state);
	}

	public void setTransportControlFlags(int transportControlFlags) {
		invoke(setTransportControlFlagsMethod, transportControlFlags);
	}

	private Object invoke(Method method, Object arg) {
		if (!remoteControlApisExist) return null;
		try {
			return method.invoke(client, arg);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
