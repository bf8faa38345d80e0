/*
 * Polls an HTTP tick endpoint in an endless loop and relays its replies as app-wide broadcasts.
 * run reads the "Tick" URL from QUrlData.mapURLs, POSTs QGame's tick parameters through Request
 * every mInterval milliseconds, and passes the wrapped body to parseMessage. parseMessage stores
 * last_tick on the QGame singleton and broadcasts the raw "cmds" string as a TICK_MESSAGE intent.
 * parseCmd turns chat and gift command arrays into little-endian QMessage payloads and broadcasts
 * each one as a NETWORK_MESSAGE intent.
 */
package com.wellavio.texaspoker.net;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Meant to run on its own thread: run never returns, and every pass blocks on network I/O for as
 * long as the HTTP exchange takes.
 */
public class QHttpClientThread implements Runnable
{
    private static final String TAG = "HttpClientThread";
    
    /**
     * Delay in milliseconds between passes, read again on every iteration, so a change takes
     * effect on the next sleep.
     */
    public long mInterval = 1000;
    public Handler mHandler = null;

    /**
     * Stays null until QUrlData has a "Tick" entry; run retries the lookup on each pass, so a URL
     * registered after the thread starts is picked up one interval later.
     */
    public String mUrl = null;

    public QHttpClientThread(Handler h)
    {
        mHandler = h;
    }

    public void run()
    {
        mUrl = QUrlData.mapURLs.get("Tick");
        
        while(true)
        {
            try
            {
                String param = null;

                // Parameters are fetched on every pass, even while the URL is still missing;
                // Request writes them unchanged as the body under a form-urlencoded content type.
                param = QGame.getInstance().GetTickParams();

                if(mUrl != null)
                {
                	DecimalFormat format=new DecimalFormat("#.0000");
                	Log.d(TAG, ">>>>"+mUrl+"?"+param);
                    // Request returns null when any step throws.
                    Message msg = Request(mUrl, param, "POST");
                    parseMessage(msg);
                }
                else
                {
                    mUrl = QUrlData.mapURLs.get("Tick");
                }                
            }
            catch(Exception e)
            {
                // Catching everything keeps the loop alive: a failed request or an unparsable
                // reply only skips this pass.
                Log.w(TAG, "Tick poll pass failed", e);
            }
           
            try
            {
                // The sleep sits outside the try above, so failing passes are spaced by mInterval
                // too; an interrupt is only logged and does not end the loop.
                Thread.sleep(mInterval);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    
    /**
     * Performs one blocking HTTP exchange and wraps the response body in an android Message under
     * the key "return"; the result is null if connecting, writing or reading throws.
     */
    public Message Request(String url, String params, String Method)
    {
        URL urlConnection = null;
        StringBuffer strBuffer = null;
        InputStreamReader httpIn = null;
        DataOutputStream ouputStream = null;
        Message msg = null;
        HttpURLConnection httpConn = null;
        
        try
        {
            urlConnection = new URL(url);

            httpConn = (HttpURLConnection) urlConnection.openConnection();
            // doOutput must be set before getOutputStream is used for the body below, and it is
            // set only for POST.
            if( Method.equals("POST") )
            {
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
            }
            
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod(Method);
            httpConn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            httpConn.setRequestProperty("Charset", "utf-8");

            // A body is written only for non-null, non-empty params; its bytes come from the JVM
            // default charset.
            if (params != null && !params.equals(""))
            {
                byte[] requestStringBytes = params.getBytes(Charset
                        .defaultCharset());
                ouputStream = new DataOutputStream(
                        httpConn.getOutputStream());
                ouputStream.write(requestStringBytes);
                ouputStream.flush();
                ouputStream.close();
            }

            // getResponseCode sends the request and reads the status; a non-OK code is only
            // logged, but for statuses of 400 and above getInputStream throws, so the catch leaves
            // msg null.
            int respCode = httpConn.getResponseCode();
            if (HttpURLConnection.HTTP_OK != respCode)
            {
                Log.d(toString(), "getResponseCode() not HttpURLConnection.HTTP_OK["+httpConn.getResponseCode()+"]");
            }

            httpIn = new InputStreamReader(httpConn.getInputStream());
            BufferedReader bufReader = new BufferedReader(httpIn);
            strBuffer = new StringBuffer();

            String line;
            // readLine strips line terminators and the lines are appended with no separator, so a
            // body of "{\"a\":\n1}" arrives as "{\"a\":1}".
            while ((line = bufReader.readLine()) != null)
            {
                strBuffer.append(line);
            }

            String result = strBuffer.toString();
            msg = new Message();
            Bundle data = new Bundle();
            data.putString("return", result);
            msg.setData(data);

        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // Runs on success and failure alike, so the connection is always released; an
            // IOException from closing the reader is only logged.
            if (httpConn != null)
            {
                httpConn.disconnect();
            }
            if (httpIn != null)
            {
                try
                {
                    httpIn.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return msg;
    }

    /**
     * @function : Cmd协议类型
     * 
     * RESP_CARD         101 牌
     * RESP_CHAT          11 普通聊天
     * RESP_CHAT_GIFT     12 送礼聊天
     * RESP_CHAT_TIP      13 小费聊天
     * RESP_BET_MONEY     14 下注额
     * RESP_USERINFO      15 用户信息
     * RESP_ENTER_ROOM    17 房间消息
     * RESP_SERVER_ERROR  18 服务器错误
     * */
    
	void parseMessage(Message msg) {
		int result;
		JSONObject jsonObject;

		// msg must be non-null and carry a "return" string, as Request builds it on success.
		String dataString = msg.getData().getString("return");
		// A body with a '[' but no top-level object still reaches the JSONObject constructor,
		// which throws, and the catch below swallows it.
		if(dataString.indexOf("[") >= 0 || dataString.indexOf("{") >= 0 )//如果接收到返回值
		{
			try{
				jsonObject = new JSONObject(dataString);
				result = QGame.getJsonInt(jsonObject, "result");
				// Any result other than 1 is dropped with nothing stored or broadcast.
				if(result == 1)
				{
					//解析last_tick
					QGame game = QGame.getInstance();
					game.mLastTick = QGame.getJsonDouble(jsonObject, "last_tick");
					DecimalFormat format=new DecimalFormat("#.0000");
					// The pattern "#.0000" always prints four decimals and no forced integer
					// digit: 1234.5 becomes "1234.5000" and 0.25 becomes ".2500".
					String lastTick=format.format(game.mLastTick);
					Log.d(TAG, "<<<<"+lastTick);
					Intent mIntent = new Intent("TICK_MESSAGE");
					
					String mCmds =QGame.getJsonString(jsonObject, "cmds");           
					Log.v("cmds==",""+mCmds);
					// The cmds value is forwarded unparsed as a String extra under "msgData".
					mIntent.putExtra("msgData", mCmds);
					// Sent through the application context, so this works from this worker thread
					// without an Activity.
					TexaspokerApplication.getAppContext().sendBroadcast(mIntent);

				}
			}
			catch (Exception e1){
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Acts only when QConfig.mChat is 2 and the command id is RESP_CHAT (11) or RESP_CHAT_GIFT
	 * (12); any other id does nothing. "content" holds a JSON array encoded as a string, and each
	 * element becomes one broadcast. Malformed content throws out of the method and aborts the
	 * remaining elements.
	 */
	void parseCmd(JSONObject cmd) throws Exception{
		String cmdContent_send;
		int cmdid = QGame.getJsonInt(cmd, "id");
		if(QConfig.getInstance().mChat == 2)
		{
		 if(cmdid == QTickType.RESP_CHAT){
        	cmdContent_send = QGame.getJsonString(cmd, "content");
        	JSONArray cmdContentArray;
        	JSONObject cmdContent;
        	cmdContentArray = new JSONArray(cmdContent_send);
        	int len = cmdContentArray.length();
        	for(int i = 0;i<len ;i++)
        	{
        		String cmdName = "";
        		String cmdChatContent = "";
        		String cmdTime = "";
        		int charId = 0;
               	int accountId = 0;
               	int cmdRoomId = 0;
               	int cmdUserId = 0;
               	int chatState = 0;
        		// An element that is not a JSONObject fails this cast and the exception
        		// propagates.
        		cmdContent = (JSONObject) cmdContentArray.opt(i);
        		charId=QGame.getJsonInt(cmdContent, "userid");
        		// accountId repeats charId, while cmdRoomId and cmdUserId stay 0 for chat lines.
        		accountId=charId;
        		cmdRoomId = cmdUserId;
        		cmdName = QGame.getJsonString(cmdContent, "name");
        		cmdChatContent = QGame.getJsonString(cmdContent, "content");
        		cmdTime = QGame.getJsonString(cmdContent, "time");
        		QGame.getJsonInt(cmdContent, "viplev");

        		DecimalFormat format=new DecimalFormat("#.0000");
            	// Float.parseFloat throws NumberFormatException when "time" is missing or
            	// non-numeric, which ends the loop before this element is broadcast.
            	Log.d(TAG,""+format.format(Float.parseFloat(cmdTime))+":["+cmdName+"]"+cmdChatContent);

            	// Chat payload layout: five ints (20 bytes), then fixed 64- and 256-byte strings,
            	// 340 bytes in total; with server version "0.5.7" the accountId int is left out,
            	// giving 336 bytes, and every later field sits 4 bytes earlier.
            	QMessage msg = new QMessage(4342529, 512);
        		msg.order(ByteOrder.LITTLE_ENDIAN);
             	msg.writeInt(charId);
             	if (!(QConfig.getInstance().mServerVersion.equals("0.5.7"))) {
             		msg.writeInt(accountId);
                }
             	msg.writeInt(cmdRoomId);
             	msg.writeInt(cmdUserId);
             	msg.writeInt(chatState);
             	msg.writeString(64, cmdName, "UTF-8"); 
             	msg.writeString(256, cmdChatContent, "UTF-8");
             	// Rewinding makes available() return the whole written length (340 here) and lets
             	// readBytes copy from the first byte.
             	msg.setPosition(0);
    			int msgLen = msg.available();

    			Bundle data = new Bundle();
    			data.putInt("msgType", msg.getType());
    			if (msgLen > 0) {
    				byte[] msgData = new byte[msgLen];
    				msg.readBytes(msgData);
    				data.putByteArray("msgData", msgData);
    			}
    			Intent mIntent;
    			mIntent = new Intent("NETWORK_MESSAGE");
    			mIntent.putExtras(data);
    			TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
        		
        	}
            
		 }else if(cmdid == QTickType.RESP_CHAT_GIFT){
			//礼物
			 cmdContent_send = QGame.getJsonString(cmd, "content");
			 JSONArray cmdContentArray;
			 JSONObject cmdContent;
			 cmdContentArray = new JSONArray(cmdContent_send);
	         int len = cmdContentArray.length();
	         for(int i = 0;i<len ;i++)
	         {
	        	int newGiftId =0 ;
	        	int newGiftCount = 0;
	     		int charId = 0;
	           	int accountId = 0;
	           	int newMemType = 0;
	           	String newGiftName ="";
	           	int dealId = 0;
	           	int roomId = 0;
	           	int sendGiftCount = 0;
	           	int giftEffect = 0;
	           	int clubId = 0;
	           	String dealName ="";
	           	int giftSound = 0;
	           	int giftEffectType = 0;
	           	int newGiftResult = 1;
	           	String giftTime = "";
	           	int vipLevel = 0;
	             
	     		cmdContent = (JSONObject) cmdContentArray.opt(i);
	     		newGiftId = QGame.getJsonInt(cmdContent, "giftId");
	     		newGiftCount = QGame.getJsonInt(cmdContent, "num");
	     		charId = QGame.getJsonInt(cmdContent, "charId");
	     		accountId = QGame.getJsonInt(cmdContent, "accountId");
	     		newMemType = QGame.getJsonInt(cmdContent, "type");
	     		newGiftName = QGame.getJsonString(cmdContent, "playerName");
	     		dealId = QGame.getJsonInt(cmdContent, "dealerId");
	     		roomId = QGame.getJsonInt(cmdContent, "channelId");
	     		sendGiftCount = QGame.getJsonInt(cmdContent, "sendCount");
	     		giftEffect = QGame.getJsonInt(cmdContent, "giftEffect");
	     		clubId = QGame.getJsonInt(cmdContent, "spaceId");
	     		dealName = QGame.getJsonString(cmdContent, "dealerName");
	     		giftSound = QGame.getJsonInt(cmdContent, "giftLevel");
	     		giftEffectType = QGame.getJsonInt(cmdContent, "platform");
	     		newGiftResult = QGame.getJsonInt(cmdContent, "result");
	     		giftTime = QGame.getJsonString(cmdContent, "time");
	     		vipLevel = QGame.getJsonInt(cmdContent, "viplev");
	     	    DecimalFormat format=new DecimalFormat("#.0000");
	         	Log.d(TAG,""+format.format(Float.parseFloat(giftTime))+":["+newGiftName+"] 送给 ["+dealName+"] 礼物");

	         	// Gift payload layout: four or five leading ints, a 64-byte player name, five
	         	// ints, a 64-byte dealer name and four ints, 184 bytes in total or 180 when
	         	// accountId is omitted.
	         	QMessage msg = new QMessage(4342530, 512);
	     		msg.order(ByteOrder.LITTLE_ENDIAN);
	     		msg.writeInt(newGiftId);
	     		msg.writeInt(newGiftCount);
	         	msg.writeInt(charId);
	         	
	         	// Same version rule as for chat: "0.5.7" omits accountId, so receivers must expect
	         	// that shorter layout.
	         	if (!(QConfig.getInstance().mServerVersion.equals("0.5.7"))) {
	         		msg.writeInt(accountId);
	            }
	         	
	         	msg.writeInt(newMemType);
	         	// Names longer than 64 encoded bytes are cut off and shorter ones are zero-padded,
	         	// keeping every later offset fixed.
	         	msg.writeString(64, newGiftName, "UTF-8"); 
	         	msg.writeInt(dealId);
	         	msg.writeInt(roomId);
	         	msg.writeInt(sendGiftCount);
	         	msg.writeInt(giftEffect);
	         	msg.writeInt(clubId);
	         	msg.writeString(64, dealName,"UTF-8");
	         	msg.writeInt(giftSound);
	         	msg.writeInt(giftEffectType);
	         	msg.writeInt(newGiftResult);
	         	msg.writeInt(vipLevel);
	         	
	         	msg.setPosition(0);
				int msgLen = msg.available();

				Bundle data = new Bundle();
				data.putInt("msgType", msg.getType());
				if (msgLen > 0) {
					byte[] msgData = new byte[msgLen];
					msg.readBytes(msgData);			
					data.putByteArray("msgData", msgData);
				}
				Intent mIntent = new Intent("NETWORK_MESSAGE");
				mIntent.putExtras(data);
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	 	
	      
	         }
		  }
		}
	}

}
