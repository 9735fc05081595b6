package com.quavoto.inhaler;

/**
 * Shared static counters and a flag.
 */
public class SyncCounters {

    /**
     * Static and unsynchronized: the values last for the process and are shared by every caller.
     */
    public static int pendingCount = 0;
    public static int loadedCount = 0;
    public static int count = 0, counter = 0, startedActivities = 0;
    public static boolean isRunning = false;
        
}
