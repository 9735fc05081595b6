package com.quavoto.inhaler;

/**
 * Final and empty: it declares no members and cannot be extended.
 */
public final class Placeholder {
}
