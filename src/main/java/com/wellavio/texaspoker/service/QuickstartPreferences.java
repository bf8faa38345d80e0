/*
 * Holds two public string constants so callers share the same keys.
 */
package com.wellavio.texaspoker.service;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

}
