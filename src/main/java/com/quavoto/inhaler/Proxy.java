package com.quavoto.inhaler;

// Holds the type of AudioPlaybackService's stream proxy field, which nothing sets or reads.
public class Proxy {
	public static class StreamProxy {
	}
}
