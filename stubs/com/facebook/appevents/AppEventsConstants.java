package com.facebook.appevents;

/**
 * Stand-in for the Facebook SDK's AppEventsConstants (not the real SDK).
 */
public class AppEventsConstants {

    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
}
