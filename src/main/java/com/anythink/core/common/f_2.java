/*
 * Base of the per-placement loaders. The copy-on-write list lets the show side iterate over cached
 * ads while the background thread adds new ones.
 */
package com.anythink.core.common;

import com.anythink.core.common.g.b;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A placement's loader: holds its cached ads.
 */
public class f_2 {
    protected final List<b> mAdCaches = new CopyOnWriteArrayList<>();

    /**
     * Drops a cached ad once it is shown.
     */
    public void a(b adCache) {
        // b does not override equals, so this removes that exact instance.
        mAdCaches.remove(adCache);
    }
}
