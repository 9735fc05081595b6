/*
 * Declares an empty class with no fields or methods.
 */
package com.quavoto.inhaler;

class EmptyPlaceholder2
{
}
