/*
 * Declares an empty package-private class with no members.
 */
package com.quavoto.inhaler;

class PlaceholderA {}
