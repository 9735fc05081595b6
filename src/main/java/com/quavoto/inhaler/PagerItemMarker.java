package com.quavoto.inhaler;

/**
 * Empty marker interface that declares no methods.
 */
interface PagerItemMarker {

}
