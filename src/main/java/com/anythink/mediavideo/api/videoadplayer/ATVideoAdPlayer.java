package com.anythink.mediavideo.api.videoadplayer;

/**
 * The app's own video player, handed to the network adapter as is.
 */
public interface ATVideoAdPlayer {
}
