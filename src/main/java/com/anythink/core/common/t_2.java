/*
 * A process-wide registry keyed by placement. It holds the developer's local extras, and it holds
 * loaders under a key made of the placement ID, an underscore and the format.
 */
package com.anythink.core.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per placement: the developer's local extras and the registered loaders by format.
 */
public class t_2 {
    private static final t_2 sInstance = new t_2();
    private final Map<String, Map<String, Object>> mLocalExtras = new ConcurrentHashMap<>();
    private final Map<String, f_2> mLoaders = new ConcurrentHashMap<>();

    public static t_2 a() {
        return sInstance;
    }

    public void a(String placementId, Map<String, Object> localExtra) {
        // ConcurrentHashMap refuses null values, so localExtra must not be null. A later call
        // replaces the earlier map.
        mLocalExtras.put(placementId, localExtra);
    }

    public Map<String, Object> b(String placementId) {
        return mLocalExtras.get(placementId);
    }

    public f_2 a(String placementId, String format) {
        // For example, placement "video" with format "50" looks up "video_50".
        return mLoaders.get(placementId + "_" + format);
    }

    public void a(String placementId, String format, f_2 loader) {
        mLoaders.put(placementId + "_" + format, loader);
    }
}
