package com.deltadna.android.sdk;

/**
 * Stand-in for the deltaDNA SDK's DDNA (not the real SDK): analytics that send nothing.
 */
public class DDNA {

    private static DDNA sInstance;

    public static DDNA instance() {
        if (sInstance == null) {
            sInstance = new DDNA();
        }
        return sInstance;
    }

    public void setRegistrationId(String registrationId) {
    }

    public void stopSdk() {
    }
}
