/*
 * Sends requests through the application's shared Volley queue and reports results to a Handler or
 * by broadcast. Each addRequset overload fills a RequestInfo, registers it with RequestManager,
 * and starts a GET or POST path chosen by the method code. A successful response reaches the
 * handler as a Message, and the POST path then unregisters the entry. Failures go to
 * ErrorListener, which broadcasts NETWORK_ERROR for connection-type errors and otherwise calls
 * retry to show the timeout dialog and raise error events. Every request is tagged with its error
 * code, which cancel uses.
 */
package com.wellavio.texaspoker.utils.http;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.ErrorLogData;
import com.wellavio.texaspoker.game.QEvent;
import com.wellavio.texaspoker.info.RequestInfo;
import com.wellavio.texaspoker.utils.NetworkUtils;
import com.wellavio.texaspoker.utils.StringUtils;

import java.io.Serializable;
import java.util.Map;

public class VolleyRequest {
	/**
	 * The request being sent; the callbacks read this field when they run, so they see whichever
	 * request was set last on this instance.
	 */
	RequestInfo requestInfo;
	/**
	 * Limit on reqCount below which a retryable request still gets a non-cancelable timeout
	 * dialog.
	 */
	static final int MAX_COUNT = 3;
	/**
	 * Echoed back under "attachment" in every success bundle.
	 */
	Serializable mAttachment = null;
	
	public VolleyRequest(){
		
	}
	
	public VolleyRequest(Serializable attachment){
		mAttachment = attachment;
	}
	
	/**
	 * Any method code other than Request.Method.POST, such as GET or PUT, takes the GET path,
	 * which does not read requestInfo.params.
	 */
	public void addRequset(Handler handler, String url, String param, int method, String errorCode, boolean isRetry){
		requestInfo =  new RequestInfo();
		requestInfo.handler = handler;
		requestInfo.url = url;
		requestInfo.method = method;
		requestInfo.errorCode = errorCode;
		requestInfo.params = param;
		requestInfo.isRetry = isRetry;
		// An entry already registered under the errorCode is replaced by this request.
		RequestManager.getInstance().add(requestInfo);
		if( requestInfo.method == Request.Method.POST ){
			startPostRequest();
		}else{
			startGetRequest();
		}
	}
	
	/**
	 * Same as the overload above with an empty parameter string, so a POST carries a null
	 * parameter map.
	 */
	public void addRequset(Handler handler, String url, int method, String errorCode, boolean isRetry){
		requestInfo =  new RequestInfo();
		requestInfo.handler = handler;
		requestInfo.url = url;
		requestInfo.method = method;
		requestInfo.errorCode = errorCode;
		requestInfo.params = "";
		requestInfo.isRetry = isRetry;
		RequestManager.getInstance().add(requestInfo);
		if( requestInfo.method == Request.Method.POST ){
			startPostRequest();
		}else{
			startGetRequest();
		}
	}
	
	/**
	 * requestInfo.handler is never set here, so the success listeners skip delivery; only the
	 * RequestManager entry and failure broadcasts take effect.
	 */
	public void addRequset( String url, int method, String errorCode, boolean isRetry){
		requestInfo =  new RequestInfo();
		requestInfo.url = url;
		requestInfo.method = method;
		requestInfo.errorCode = errorCode;
		requestInfo.params = "";
		requestInfo.isRetry = isRetry;
		RequestManager.getInstance().add(requestInfo);
		if( requestInfo.method == Request.Method.POST ){
			startPostRequest();
		}else{
			startGetRequest();
		}
	}
	
	public void addRequset( String url, String param, int method, String errorCode, boolean isRetry){
		requestInfo =  new RequestInfo();
		requestInfo.url = url;
		requestInfo.method = method;
		requestInfo.errorCode = errorCode;
		requestInfo.params = param;
		requestInfo.isRetry = isRetry;
		RequestManager.getInstance().add(requestInfo);
		if( requestInfo.method == Request.Method.POST ){
			startPostRequest();
		}else{
			startGetRequest();
		}
	}
	
	
	/**
	 * Reuses the stored RequestInfo, including its handler, params and reqCount, and sends it the
	 * same way as a new request.
	 */
	public void retryRequset(RequestInfo requestInfo){
		this.requestInfo = requestInfo;
		// This replaces any entry registered under the errorCode with this one.
		RequestManager.getInstance().add(requestInfo);
		if( requestInfo.method == Request.Method.POST ){
			startPostRequest();
		}else{
			startGetRequest();
		}
	}
	
	void startGetRequest(){
		// When offline nothing is queued; the broadcast carries the error code and the entry stays
		// registered in RequestManager for a later Retry.
		if( NetworkUtils.isNetworkAvailable() ){
			CustomStringRequest stringRequest = new CustomStringRequest(requestInfo.method, requestInfo.url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Message msg = new Message();
					Bundle returnBundle = new Bundle();
					String result = response;
					if( response!= null  && response.startsWith("\uFEFF")){
						result = response.substring(1);
					}					
					returnBundle.putString("return", result);
					if( mAttachment != null ){
						returnBundle.putSerializable("attachment", mAttachment);
					}
					msg.setData(returnBundle);
					// Unlike the POST listener, success here does not remove the RequestManager
					// entry, so it stays available under its error code.
					if( requestInfo.handler != null ){
						requestInfo.handler.sendMessage(msg);
					}
					
				}
			}, new ErrorListener());
			// 10 second initial timeout with Volley's default retry count and backoff multiplier;
			// the POST path uses 3 seconds.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Tagging by error code lets cancel(errorCode) drop every queued request that shares
			// that code.
			stringRequest.setTag(requestInfo.errorCode);
			TexaspokerApplication.getsInstance().requestQueue.add(stringRequest);
		}else{
			Intent intent = new Intent("NETWORK_ERROR");
			intent.putExtra("errorCode", requestInfo.errorCode);
			TexaspokerApplication.getAppContext().sendBroadcast(intent);
		}
	}
	void startPostRequest(){
		if( NetworkUtils.isNetworkAvailable() ){
			Map<String, String> map = null;
			// Null or empty params leave the map null, so getParams returns null and no form
			// fields are added.
			if( requestInfo.params != null && !requestInfo.params.equals("")){
				map =  StringUtils.transStringToMap(requestInfo.params);
			}
			// The anonymous subclass below can capture only an effectively final local, hence the
			// copy.
			final Map<String, String> finalMap = map;
			
			
			CustomStringRequest stringRequest = new CustomStringRequest(requestInfo.method, requestInfo.url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Message msg = new Message();
					Bundle returnBundle = new Bundle();
					String result = response;
					if( response!= null  && response.startsWith("\uFEFF")){
						result = response.substring(1);
					}					
					returnBundle.putString("return", result);
					if( mAttachment != null ){
						returnBundle.putSerializable("attachment", mAttachment);
					}
					msg.setData(returnBundle);
					if( requestInfo.handler != null ){
						requestInfo.handler.sendMessage(msg);
					}
					// Success unregisters the entry so RequestManager.Retry can no longer resend
					// it.
					RequestManager.getInstance().remove(requestInfo.errorCode);
				}
			},new ErrorListener()){
				@Override
				protected Map<String, String> getParams() {
					return finalMap;
				}
			};
			// 3 second initial timeout, shorter than GET's 10, again with Volley's defaults for
			// retries and backoff.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy( 3*1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			stringRequest.setTag(requestInfo.errorCode);
			TexaspokerApplication.getsInstance().requestQueue.add(stringRequest);
		}else{
			Intent intent = new Intent("NETWORK_ERROR");
			intent.putExtra("errorCode", requestInfo.errorCode);
			TexaspokerApplication.getAppContext().sendBroadcast(intent);
		}
	}
	
	public void cancel(String tag){
		TexaspokerApplication.getsInstance().requestQueue.cancelAll(tag);
	}	
	
	class ErrorListener implements Response.ErrorListener{
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// Timeout, server, auth-failure, network and no-connection errors count as network
			// errors here and get the NETWORK_ERROR broadcast; any other VolleyError goes through
			// retry.
			if( VolleyErrorHelper.isNetWorkError(volleyError)){
				Intent intent = new Intent("NETWORK_ERROR");
				intent.putExtra("errorCode", requestInfo.errorCode);
				TexaspokerApplication.getAppContext().sendBroadcast(intent);
			}else{
				retry(requestInfo);
			}
		}			
	}
	
	/**
	 * reqCount is read but not changed here, so a retryable request shows the dialog only while
	 * its stored count is below 3, while a non-retryable one always shows it with isCancel true.
	 */
	void retry(RequestInfo requestInfo){
		ErrorLogData.getInstance().uploadErrorLog(requestInfo.errorCode);
		if( requestInfo.isRetry ){
			if( requestInfo.reqCount < MAX_COUNT ){
				Intent intent = new Intent("SHOW_TIMEOUT_DIALOG");
				intent.putExtra("errorCode", requestInfo.errorCode);
				intent.putExtra("isCancel", false);
				TexaspokerApplication.getAppContext().sendBroadcast(intent);
			}
		}else{
			Intent intent = new Intent("SHOW_TIMEOUT_DIALOG");
			intent.putExtra("errorCode", requestInfo.errorCode);
			intent.putExtra("isCancel", true);
			TexaspokerApplication.getAppContext().sendBroadcast(intent);
		}
		
		// errorCode must parse as an int; code 7 additionally raises 1004 and 1005 before the code
		// itself, and every call then raises 1001, 1006 and 1007.
		int err = Integer.parseInt(requestInfo.errorCode);
		if( err==7 ){
			QEvent.getInstance().errorCodeEvent(1004);
			QEvent.getInstance().errorCodeEvent(1005);
		}		
		QEvent.getInstance().errorCodeEvent( err );
		QEvent.getInstance().errorCodeEvent( 1001 );
		QEvent.getInstance().errorCodeEvent( 1006 );
		QEvent.getInstance().errorCodeEvent( 1007 );
		
	}	
}
