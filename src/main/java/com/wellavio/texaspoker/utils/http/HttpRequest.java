/*
 * Runs one blocking HTTP call on an AsyncTask worker thread and hands the body to a Handler on the
 * UI thread. doInBackground unpacks the execute arguments and calls Request. Request opens an
 * HttpURLConnection, writes the parameter string as the body, reads the response into a Message
 * bundle and returns it. onPostExecute then posts that Message to the handler. On any exception
 * Request returns null and calls retry, which broadcasts a timeout-dialog intent and raises error
 * events on QEvent but does not resend anything.
 */
package com.wellavio.texaspoker.utils.http;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QEvent;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;

public class HttpRequest extends AsyncTask<Object, Void, Message> {

	Handler mHandler = null;
	String url = "";

	/**
	 * Counts failures seen by retry on this instance; retry compares it against the max request
	 * count to decide whether the timeout dialog is still broadcast.
	 */
	public int reqTimes = 0;

	/**
	 * Set by doInBackground and read by retry for the broadcast intent, so retry sees an empty
	 * string when Request is called directly without execute.
	 */
	String errorCode = "";
	
	/**
	 * Optional payload echoed back under the "attachment" key of every successful result bundle.
	 */
	Serializable mAttachment = null;	
	public HttpRequest( Handler handler){
		mHandler = handler;
		reqTimes = 0;
	}
	
	public HttpRequest(Handler handler, Serializable attachment){
		mAttachment = attachment;
		mHandler = handler;
		reqTimes = 0;
	}

	@Override
	protected Message doInBackground(Object... params) {
		Message msg = null;
		// Expects url, a key=value parameter string and a method; an optional fourth element is
		// the error code and an optional fifth an Integer max request count. With fewer than
		// three, null is returned and onPostExecute sends nothing.
		if (params.length<3) {
			return msg;
		}
		int maxReqTimes = 3;
		String url = (String) params[0];
		String kvParam = (String) params[1]; //key=value&key=value...
		String method = (String) params[2];
		if(params.length>3){
			errorCode = (String) params[3];
		}else{
			errorCode = "00000";
		}
		
		if(params.length>4){
			maxReqTimes = (Integer) params[4];
		}
		this.url = url;
		msg =Request(url, kvParam, method, errorCode, maxReqTimes);
		return msg;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		// A null result means the request failed or was malformed, so the handler gets no message
		// at all; failure is signalled only through retry's broadcast and events.
		if (mHandler != null && result!=null) {
			mHandler.sendMessage(result);
		}
	}

	public Message Request(String url, String params, String Method) {
		return Request(url, params, Method, "00000");
	}

	public Message Request(String url, String params, String Method,
			String errorCode) {
		return Request(url, params, Method, errorCode, 3);
	}

	/**
	 * Returns a Message whose bundle holds the body under "return", or null on any exception.
	 * Method must be an HTTP verb string such as "GET" or "POST"; times bounds how many failures
	 * still trigger the timeout dialog.
	 */
	public Message Request(String url, String params, String Method,
			String errorCode, int times) {
		URL reqURL = null;
		HttpURLConnection uRLConnection = null;
		InputStreamReader in = null;
		Message msg = null;
		try {
			Log.v("request url=",	"url = " + url + "?" + params);
			reqURL = new URL(url);
			uRLConnection = (HttpURLConnection) reqURL.openConnection();
			// Only POST enables output; other methods still reach the body write below when params
			// is non-empty.
			if (Method.equals("POST")) {
				uRLConnection.setDoInput(true);
				uRLConnection.setDoOutput(true);
			}
			uRLConnection.setConnectTimeout(10 * 1000);
			uRLConnection.setUseCaches(false);
			uRLConnection.setRequestMethod(Method);
			uRLConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			uRLConnection.setRequestProperty("Charset", "utf-8");

			byte[] requestStringBytes = null;
			// The parameter string goes in the request body, encoded with the platform default
			// charset, and is not appended to the URL; the log line above shows it as a query
			// string only for reading.
			if (params != null && !params.isEmpty()) {
				requestStringBytes = params.getBytes(Charset.defaultCharset());

				try {
					DataOutputStream outputStream = new DataOutputStream(uRLConnection.getOutputStream());
					outputStream.write(requestStringBytes);
					outputStream.flush();
					outputStream.close();
		        }catch (SocketTimeoutException e) {
		        	e.printStackTrace();
		        	if( !"NOERROR".equals(errorCode) ){
						retry(params, Method, errorCode, times);
					}	
		        	return msg;
		        }
			}
			// A non-200 status is only logged; for error statuses getInputStream below usually
			// throws, which lands in the catch block.
			if (uRLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d(this.toString(),"getResponseCode() not HttpURLConnection.HTTP_OK[" + uRLConnection.getResponseCode() + "]");
			}
			in = new InputStreamReader(uRLConnection.getInputStream());
			BufferedReader buffer = new BufferedReader(in);
			String inputLine = null;
			StringBuffer strBuffer = new StringBuffer();
			// readLine drops line breaks, so a multi-line body is joined into one string without
			// separators.
			while (((inputLine = buffer.readLine()) != null)) {
				strBuffer.append(inputLine);
			}
			String result = strBuffer.toString();
			// Strips a leading byte-order mark so callers parsing the text do not see it as the
			// first character.
			if( result!= null  && result.startsWith("\uFEFF")){
				result =result.substring(1);
			}
               
			msg = new Message();
			Bundle returnBundle = new Bundle();
			returnBundle.putString("return", result);
			if( mAttachment != null ){
				returnBundle.putSerializable("attachment", mAttachment);
			}
			msg.setData(returnBundle);
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure, including URL parsing and reading, takes this path: msg stays
			// null and retry runs unless errorCode is "NOERROR".
			if( !"NOERROR".equals(errorCode) ){
				retry(params, Method, errorCode, times);
			}		
		} finally {
			// Runs on success and failure alike; the reader is closed after the connection is
			// dropped.
			if (uRLConnection != null) {
				uRLConnection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return msg;
	}
	
	/*
	 * 弹出再次请求对话框
	 */
	void retry(String params, String Method, String errorCode, int times){
		// Each call counts one failure; with the default limit of 3, the first three failures
		// broadcast SHOW_TIMEOUT_DIALOG and the fourth onward only log.
		reqTimes++;
		if (reqTimes <= times) {
			Intent intent = new Intent("SHOW_TIMEOUT_DIALOG");
			intent.putExtra("errorCode", this.errorCode);
			TexaspokerApplication.getAppContext().sendBroadcast(intent);
			Log.v("error", "reqTimes > 3");
		} else {
			if ("00203".equals(this.errorCode)) {
				Log.v("error", "再次请求 " + reqTimes);
			}
		}
		
		// errorCode must parse as an int or this throws NumberFormatException; the default "00000"
		// gives 0. Code 7 first raises 1004 and 1005, then every call raises the code itself
		// followed by 1001, 1006 and 1007.
		int err = Integer.parseInt(errorCode);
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
