/*
 * Receives events as untyped Objects from adapters that ATMediaVideo prepares.
 */
package com.anythink.mediavideo.api;

public interface OnIMAEventListener {
    void onEvent(Object event);
}
