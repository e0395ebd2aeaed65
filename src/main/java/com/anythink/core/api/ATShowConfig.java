package com.anythink.core.api;

/**
 * Show settings handed in by the caller; nothing reads them yet.
 */
public class ATShowConfig {
}
