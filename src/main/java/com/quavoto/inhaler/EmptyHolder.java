/*
 * An empty class with no fields or methods.
 */
package com.quavoto.inhaler;

class EmptyHolder {
}
