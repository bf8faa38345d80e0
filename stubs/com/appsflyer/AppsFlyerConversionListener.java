package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK's AppsFlyerConversionListener (not the real SDK). There is no
 * attribution service, so nothing calls it.
 */
public interface AppsFlyerConversionListener {

    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
