/*
 * An empty package-private class with no fields or methods.
 */
package com.quavoto.inhaler;

class EmptyMarker2 {
}
