/*
 * Declares an empty class with no fields or methods.
 */
package com.quavoto.views;

public class AttachHelper {
}
