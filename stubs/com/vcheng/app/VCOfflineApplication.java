package com.vcheng.app;

import android.app.Application;

/**
 * Stand-in for the TV billing SDK's VCOfflineApplication (not the real SDK): a plain Application,
 * as the billing service is not rebuilt.
 */
public class VCOfflineApplication extends Application {
}
