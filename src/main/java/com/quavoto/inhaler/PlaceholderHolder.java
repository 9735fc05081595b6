/*
 * Declares a package-private class with no fields or methods.
 */
package com.quavoto.inhaler;

class PlaceholderHolder {
}
