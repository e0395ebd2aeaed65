/*
 * An unchanging snapshot of a placement's state. The media video loader fills isLoading from its
 * load flag and isReady from whether any ad is cached.
 */
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final boolean isLoading;
    private final boolean isReady;

    public ATAdStatusInfo(boolean isLoading, boolean isReady) {
        this.isLoading = isLoading;
        this.isReady = isReady;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isReady() {
        return isReady;
    }

    @Override
    public String toString() {
        return "ATAdStatusInfo{isLoading=" + isLoading + ", isReady=" + isReady + "}";
    }
}
