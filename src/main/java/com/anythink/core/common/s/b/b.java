/*
 * One single-thread executor. Queued loads and reports run one at a time in submission order, so a
 * slow strategy fetch delays every report queued behind it.
 */
package com.anythink.core.common.s.b;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one background thread that loads and reports run on.
 */
public class b {
    private static final b sInstance = new b();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static b a() {
        return sInstance;
    }

    public void a(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
