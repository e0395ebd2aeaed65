package com.chartboost.heliumsdk.network

object Endpoints {
    object Sdk {
        enum class Event(private val path: String) {
            ADLOAD("/v1/event/adload"),
            BANNER_SIZE("/v1/event/banner_size"),
            HELIUM_IMPRESSION("/v1/event/impression"),
            CLICK("/v1/event/click"),
            LOAD("/v1/event/load"),
            SHOW("/v1/event/show"),
            ;

            /**
             * The server's base URL, the system property "ad.server.url" read at each call, plus the path.
             */
            val endpoint: String
                get() = System.getProperty("ad.server.url", "http://localhost") + path
        }
    }
}
