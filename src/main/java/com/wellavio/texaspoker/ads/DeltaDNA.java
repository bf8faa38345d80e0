/*
 * Static wrappers over the DDNA singleton that forward a registration ID and stop the SDK on
 * destroy, printing rather than rethrowing any failure.
 */
package com.wellavio.texaspoker.ads;

import android.app.Activity;

import com.deltadna.android.sdk.DDNA;

public class DeltaDNA {

	public static void onCreate(Activity activity) {
	}
	
	public static void setAndroidRegistrationID(String id){
		DDNA.instance().setRegistrationId(id);
	}
	
	public static void onDestroy()
	{
		try
		{
			DDNA.instance().stopSdk();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
}
