/*
 * Registers a RemoteControlClientCompat with AudioManager through methods that are resolved by
 * reflection once, when the class loads. The static block sets supported only after the client
 * class and both AudioManager methods are found. registerRemoteControlClient checks that flag and
 * otherwise does nothing.
 */
package com.quavoto.inhaler;

import android.media.AudioManager;
import android.util.Log;

import java.lang.reflect.Method;

public class RemoteControlHelper 
{
	private static Method registerMethod;
	private static Method unregisterMethod;
	
	private static boolean supported = false;
	
	// The RemoteControlClient methods are looked up by reflection; if any lookup fails the helper stays unsupported
	static 
	{
		try 
        {
			Class<?> rc = RemoteControlClientCompat.getClientClass(RemoteControlHelper.class.getClassLoader());
        	registerMethod = AudioManager.class.getMethod("registerRemoteControlClient", rc);
        	unregisterMethod = AudioManager.class.getMethod("unregisterRemoteControlClient", rc);
            // Set as the last step, so a failure in any earlier lookup leaves supported false.
            supported = true;
        } 
		catch (ClassNotFoundException e) 
        {

        } 
		catch (NoSuchMethodException e) 
        {

        } 
		catch (IllegalArgumentException e) 
        {

        }
		catch (SecurityException e) 
        {

        } 
	}
	
	// register RemoteControlClient
    public static void registerRemoteControlClient(AudioManager audioManager, RemoteControlClientCompat rcw) 
    {
        if (supported) 
        {
            try 
            {
                // rcw.getClient() supplies the client object of the class the reflected method was
                // looked up with.
                registerMethod.invoke(audioManager, rcw.getClient());
            }
            catch (Exception e) 
            {
            	// Invocation failures are logged under the "RemoteControlHelper" tag rather than
            	// thrown to the caller.
            	Log.e("RemoteControlHelper", e.getMessage(), e);
            }
        }
    }
}
