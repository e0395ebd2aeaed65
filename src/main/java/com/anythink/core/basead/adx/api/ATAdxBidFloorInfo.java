package com.anythink.core.basead.adx.api;

/**
 * Bid floor handed in by the caller; nothing reads it yet.
 */
public class ATAdxBidFloorInfo {
}
