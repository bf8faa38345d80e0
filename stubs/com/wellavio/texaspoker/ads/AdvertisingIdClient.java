package com.wellavio.texaspoker.ads;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the store's advertising-id service (not the real service). There is no such
 * service, so asking for the id fails with an IOException and GoogleAds sends nothing.
 */
public class AdvertisingIdClient {

    public static final class AdInfo {

        private final String mId;

        private AdInfo(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("No advertising-id service");
    }
}
