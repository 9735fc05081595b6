/*
 * Declares an empty public class with no members or behavior.
 */
package com.quavoto.inhaler;

public class EmptyStub {
}
