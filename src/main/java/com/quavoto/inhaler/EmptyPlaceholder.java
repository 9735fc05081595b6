/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quavoto.inhaler;

class EmptyPlaceholder {
}
