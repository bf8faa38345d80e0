/*
 * Sends a form-encoded POST to a given address and packs the outcome into an Android Message. Its
 * Bundle holds an int under "result" (1 once the body was read, 0 after any exception) and a
 * String under "return" (the body or the exception message). Callers reach GetTask through the
 * instance created lazily by instance(). GetTask does blocking network I/O, so it cannot run on
 * Android's main thread, which rejects network calls.
 */
package com.wellavio.texaspoker.utils;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class DataTask {

	private static DataTask _instance;
	
	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static DataTask instance() {
		if (_instance == null) {
			_instance = new DataTask();
		}
		return _instance;
	}
	
	//发送POST请求，获取返回数据
    public Message GetTask(String address, String param)
    {
        HttpURLConnection urlConnection = null;
        InputStreamReader isr = null;
        Message msg = null;
        try
        {
        	//创建一个URL对象
            URL url = new URL(address);
            //创建一个Http连接
            urlConnection = (HttpURLConnection) url.openConnection();
            //使用IO流获取数据
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Charset", "utf-8");

            // The body is written only for a non-empty param, which must already be form text such
            // as key=value&key2=value2.
            if (param != null && !param.equals(""))
            {
                byte[] mydata = param.getBytes(Charset.defaultCharset()); //encoding
                DataOutputStream outStream = new DataOutputStream(urlConnection.getOutputStream());
                outStream.write(mydata);
                outStream.flush();
                outStream.close();
            }
            // A non-200 status is only logged and reading goes on; if getInputStream throws for
            // that status, the catch below returns a result-0 message.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
            	Log.d(this.toString(), "getResponseCode() not HttpURLConnection.HTTP_OK["+urlConnection.getResponseCode()+"]");
            }
            InputStream inputStream = urlConnection.getInputStream();
            Log.v("inputStream", inputStream.toString());
            isr = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(isr);
            StringBuffer strBuffer = new StringBuffer();
            String line = "";
            // readLine strips line breaks, so a multi-line body comes back joined into one string
            // with no separators.
            while ((line = reader.readLine()) != null)
            {
                strBuffer.append(line);
            }
            String result = strBuffer.toString();
            msg = new Message();
            Bundle data = new Bundle();
            data.putInt("result", 1);
            data.putString("return", result);
            msg.setData(data);
        }
        catch (Exception e)
        {
        	// Any exception, from a malformed address to a read error, yields result 0 with the
        	// exception message, which may be null.
        	msg = new Message();
            Bundle data = new Bundle();
            data.putInt("result", 0);
            data.putString("return", e.getMessage());
            msg.setData(data);
            e.printStackTrace();
        }
        finally
        {
            // Runs on both the success and failure paths; an error while closing the reader is
            // only printed, so the message built above is still returned.
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
            if(isr != null)
            {
            	try {
    				isr.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
            }
        }
        return msg;
    }
    
}
