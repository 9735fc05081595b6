/*
 * Replaces the shared static Session2.config with a fresh load from Session2.configSource each
 * time it runs.
 */
package com.quavoto.inhaler;

final class ConfigLoadRunnable
	implements Runnable
{
	public void run()
	{
		Session2.config = Session2.loadConfig(Session2.configSource);
	}
}
