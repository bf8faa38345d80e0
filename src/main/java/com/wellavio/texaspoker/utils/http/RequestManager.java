/*
 * Keeps a process-wide list of pending requests keyed by error code, so a failed request can be
 * looked up and sent again. The single instance is created on the first getInstance call. add
 * replaces any entry with the same code and remove deletes it. Retry hands the stored entry to a
 * new VolleyRequest, which registers and sends it again.
 */
package com.wellavio.texaspoker.utils.http;

import android.os.Handler;

import com.wellavio.texaspoker.info.RequestInfo;

import java.util.ArrayList;

public class RequestManager {
	private static RequestManager instance;
	/**
	 * Holds at most one entry per errorCode. Both add methods replace an earlier entry with the same
	 * errorCode, so a retry resends the latest request.
	 */
	ArrayList<RequestInfo> arrayList = new ArrayList<RequestInfo>();
	public static RequestManager getInstance(){
		if(instance==null){
			instance = new RequestManager();
		}
		return instance;
	}
	
	public void add(Handler handler, String url, String params, int method, String errorCode, int reqCount, boolean isRetry){
		add(new RequestInfo(handler, url, params, method, errorCode, reqCount, isRetry));
	}
	public void add(RequestInfo info){
		if( info!=null ){
			remove(info.errorCode);
			arrayList.add(info);
		}
	}
	
	
	public void remove(String errorCode){
		int count = arrayList.size();
		// After a removal the index steps back and the bound shrinks, so the element shifted into
		// slot i is also checked and every match is removed.
		for(int i=0;i<count; i++){
			RequestInfo info = arrayList.get(i);
			if( info.errorCode.equals(errorCode)){
				arrayList.remove(i);
				i--;
				count = arrayList.size();
			}
		}
	}
	
	public boolean hasRequest(String errorCode){
		int count = arrayList.size();
		for(int i=0;i<count; i++){
			RequestInfo info = arrayList.get(i);
			if(info.errorCode.equals(errorCode)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first match, or null when nothing is stored under that code.
	 */
	public RequestInfo getRequest(String errorCode){
		int count = arrayList.size();
		for(int i=0;i<count; i++){
			RequestInfo info = arrayList.get(i);
			if(info.errorCode.equals(errorCode)){
				return info;
			}
		}
		return null;
	}
	
	/**
	 * Expects an entry registered under errorCode, since retryRequset reads fields of whatever
	 * getRequest returns.
	 */
	public void Retry(String errorCode){
		RequestInfo requestInfo = getRequest(errorCode);
		VolleyRequest request  = new VolleyRequest();
		request.retryRequset(requestInfo);
	}
}
