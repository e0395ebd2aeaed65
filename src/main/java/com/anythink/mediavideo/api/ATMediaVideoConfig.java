/*
 * Holds playback options for media-video ads, set through a Builder that writes straight into one
 * private instance. build() copies most options into tempLocalExtraMap under fixed keys, and
 * ATMediaVideo merges that map into adapter tracking info before each load. urlTagParams and the
 * content progress provider are kept out of the map. Builder setters called after build() still
 * change the returned object's fields, but not the map values already put.
 */
package com.anythink.mediavideo.api;

import java.util.HashMap;
import java.util.Map;

public class ATMediaVideoConfig {
    private Map<String, Object> tempLocalExtraMap;
    private String settingLanguage;
    /**
     * Defaults when a setter is not called: no autoplay, no preload, muted, countdown hidden, a
     * load timeout of 8000 and debug mode off.
     */
    private boolean autoPlay = false;
    private boolean enablePreload = false;
    private boolean videoMute = true;
    private boolean hideUICountDown = true;
    private int loadVideoTimeout = 8000;
    private boolean enableDebugMode = false;
    /**
     * Typed as Object and never put in tempLocalExtraMap; adapters can reach it only through the
     * config passed to prepareAdapterLoad.
     */
    private Object contentProgressProvider;
    private Map<String, String> urlTagParams = new HashMap<>();

    /**
     * Private so instances come only from Builder.build().
     */
    private ATMediaVideoConfig() {
    }

    public String getSettingLanguage() {
        return settingLanguage;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public Object getContentProgressProvider() {
        return contentProgressProvider;
    }

    public boolean isEnablePreload() {
        return enablePreload;
    }

    public boolean isVideoMute() {
        return videoMute;
    }

    public boolean isHideUICountDown() {
        return hideUICountDown;
    }

    public int getLoadVideoTimeout() {
        return loadVideoTimeout;
    }

    public Map<String, String> getUrlTagParams() {
        return urlTagParams;
    }

    public boolean isEnableDebugMode() {
        return enableDebugMode;
    }

    public Map<String, Object> getTempLocalExtraMap() {
        return tempLocalExtraMap;
    }

    public static class Builder {
        private ATMediaVideoConfig config;

        /**
         * Repeated build() calls refill and reassign this same map and return the same config
         * object.
         */
        private Map<String, Object> tempLocalExtraMap = new HashMap<>();


        public Builder() {
            config = new ATMediaVideoConfig();
        }

        public Builder setSettingLanguage(String language) {
            config.settingLanguage = language;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            config.autoPlay = autoPlay;
            return this;
        }

        public Builder setContentProgressProvider(Object contentProgressProvider) {
            config.contentProgressProvider = contentProgressProvider;
            return this;
        }

        public Builder setEnablePreload(boolean enablePreload) {
            config.enablePreload = enablePreload;
            return this;
        }

        public Builder setVideoMute(boolean isMute) {
            config.videoMute = isMute;
            return this;
        }

        public Builder setHideUICountDown(boolean hideUICountDown) {
            config.hideUICountDown = hideUICountDown;
            return this;
        }

        public Builder setLoadVideoTimeout(int loadVideoTimeout) {
            config.loadVideoTimeout = loadVideoTimeout;
            return this;
        }

        /**
         * Replaces rather than merges: existing tags are cleared first, and null leaves the map
         * empty.
         */
        public Builder setUrlTagParams(Map<String, String> urlTagParams) {
            config.urlTagParams.clear();
            if (urlTagParams != null) {
                config.urlTagParams.putAll(urlTagParams);
            }
            return this;
        }

        public Builder setEnableDebugMode(boolean enableDebugMode) {
            config.enableDebugMode = enableDebugMode;
            return this;
        }

        public ATMediaVideoConfig build() {
            // Example: with only setVideoMute(false) called, the map holds auto_play_ad_breaks
            // false, setting_language "" (a null language becomes empty), enable_preloading false,
            // video_mute false, hide_countdown true, load_video_timeout 8000 and enable_debug_mode
            // false.
            tempLocalExtraMap.put("auto_play_ad_breaks", config.autoPlay);
            tempLocalExtraMap.put("setting_language", config.settingLanguage != null ? config.settingLanguage : "");
            tempLocalExtraMap.put("enable_preloading", config.enablePreload);
            tempLocalExtraMap.put("video_mute", config.videoMute);
            tempLocalExtraMap.put("hide_countdown", config.hideUICountDown);
            tempLocalExtraMap.put("load_video_timeout", config.loadVideoTimeout);
            tempLocalExtraMap.put("enable_debug_mode", config.enableDebugMode);
            config.tempLocalExtraMap = tempLocalExtraMap;
            return config;
        }
    }
}
