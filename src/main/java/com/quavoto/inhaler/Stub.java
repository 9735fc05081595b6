/*
 * Empty package-private class with no members and no behavior.
 */
package com.quavoto.inhaler;

class Stub{
}
