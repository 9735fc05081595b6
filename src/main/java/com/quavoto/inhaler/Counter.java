/*
 * Holds process-wide static counters and a flag, with no logic of its own.
 */
package com.quavoto.inhaler;

public class Counter {

    public static int ACTIVITIES_COUNT = 0;
    public static int PLAYER_COUNT = 0;
    public static boolean player_in_front=false;

}
