/*
 * Sends form-encoded POST requests through the application's shared Volley RequestQueue.
 * addRequset turns a parameter string into a map with StringUtils.transStringToMap and returns
 * that map from getParams. It tags the request with its URL, so cancel(url) can drop the pending
 * requests for that URL. On success, the response body goes to the caller's Handler in a Bundle
 * under the key "return". On failure the error is only logged, and the Handler receives no
 * message.
 */
package com.wellavio.texaspoker.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wellavio.texaspoker.TexaspokerApplication;

import java.util.Map;

/**
 * @className :VolleyUtil
 */
public class VolleyUtil {
	RequestQueue requestQueue;
	String url,errorCode;
	Map<String, String> map;
	String params;
	public int reqTimes=0;

	private static  VolleyUtil  instance;
	
	public static VolleyUtil getInstance(){
		if(instance==null){
			instance=new VolleyUtil();
		}
		return instance;
	}
	
	public void addRequset(String url, final Handler mHandler, String str){
		this.url=url;
		// The getParams override reads this local map; the field named map is left unchanged.
		final Map<String, String> map=StringUtils.transStringToMap(str);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						Message msg = new Message();
						Bundle data = new Bundle();
						
						Log.d("addRequset", "response -> " + response);
						data.putString("return", response);
						msg.setData(data);
						// The message keeps the default what of 0, so receivers read the body
						// through getData().getString("return").
						mHandler.sendMessage(msg);

					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.e("addRequset", error.getMessage(), error );
					}
				}) {
			protected Map<String, String> getParams() {
				return map;
			}
		};
		// The URL used as the tag is the value that cancel expects as its argument.
		stringRequest.setTag(url);
		// Add the request to the RequestQueue.
		TexaspokerApplication.getsInstance().requestQueue.add(stringRequest);
	}
	/**
	 * Cancels the queued requests whose tag matches the given one.
	 */
	public void cancel(String tag) {
		TexaspokerApplication.getsInstance().requestQueue.cancelAll(tag);
	}
}
