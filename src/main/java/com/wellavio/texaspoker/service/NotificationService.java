/*
 * A started service that polls a notification URL once a minute on a background thread and posts
 * each new item as a system notification. onStartCommand builds a template notification, replaces
 * any running poll thread, and loads the dealer list. Each poll runs Request() synchronously, and
 * parseMessage() shows the items whose ids are not yet in historyNotifys and records a tracking
 * event for each. A separate Handler receives dealer-list responses, turns dealer ids into names
 * through getDealerName(), and posts them as one combined notification. Tapping any notification
 * opens LobbyActivity.
 */
package com.wellavio.texaspoker.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.DealerData;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.DealerBaseInfo;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.LobbyActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationService extends Service
{
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	/**
	 * Fixed id for the dealer-list notification, so each new one replaces the previous one.
	 */
	private int messageNotificationID = 1;
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	/**
	 * Comma-separated dealer names built by dealerListHandler; cleared after each post so names do
	 * not carry over.
	 */
	private String notificationContent="";
	/**
	 * Ids already shown during this service's life, kept in memory, so an item returned by several
	 * polls is shown once.
	 */
	private ArrayList<Integer> historyNotifys = new ArrayList<Integer>();
	/**
	 * Milliseconds between polls, so one minute.
	 */
	private final int intervalTime = 60000;
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		//数据初始化
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.app_icon;
		messageNotification.tickerText = getString(R.string.moble_fun_noticeice_text);
		// The settings fill the template's alarm fields, which showNotification() copies onto each
		// dealer notification.
		SoundAndDisplaySettings.getInstance().setAlarmParams(TexaspokerApplication.getAppContext(), messageNotification);
		messageNotificatioManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		messageIntent = new Intent(this,LobbyActivity.class);
		messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);
		
		
		//启动客服消息查询线程
		if (messageThread != null) {
			messageThread.isRunning = false;
			messageThread.interrupt();
		}
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();
		
		// Loaded after the thread starts; getDealerName() tolerates a null list.
		list = DealerData.getInstance().getList();
		
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Posts under id 0 every time, so a newer item replaces an older one still in the tray, while
	 * historyNotifys stops the same id from showing again.
	 */
	private void showNotification(int id,String title,String content,int alarm) {
		if(!historyNotifys.contains(id)){
			messageNotification.when = System.currentTimeMillis();
			messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
		        .setSmallIcon(R.drawable.app_icon)
		        .setContentTitle(title)
		        .setContentText(content)
		        .setAutoCancel(true)
		        .setSound(defaultSoundUri)
		        .setContentIntent(messagePendingIntent);
	        NotificationManager notificationManager =
	                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notice = notificationBuilder.build();
	        notificationManager.notify(0 /* ID of notification */, notice);
	        notificationContent = "";
	        historyNotifys.add(id);
		}
	}
	
	private void showNotification() {
		// Nothing to post when no dealer names were collected.
		if(notificationContent == null || "".equals(notificationContent))
			return;

		messageNotification.when = System.currentTimeMillis();
		messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
		

		String title = getString(R.string.moble_fun_noticeice_title);
		String content = getString(R.string.moble_fun_noticeice_content,notificationContent);
		Notification notice = new NotificationCompat.Builder(this)
		        .setSmallIcon(R.drawable.app_icon)
		        .setTicker(messageNotification.tickerText)
		        .setWhen(messageNotification.when)
		        .setContentTitle(title)
		        .setContentText(content)
		        .setAutoCancel(true)
		        .setContentIntent(messagePendingIntent)
		        .build();
		// The builder does not set these, so they are copied from the template to apply the user's
		// sound and vibration settings.
		notice.defaults = messageNotification.defaults;
		notice.sound = messageNotification.sound;
		notice.vibrate = messageNotification.vibrate;
		messageNotificatioManager.notify(messageNotificationID, notice);
		notificationContent = "";
	}
	
	@Override
	public void onDestroy()
	{
		if (messageThread != null) {
			messageThread.isRunning = false;
			messageThread.interrupt();
		}
		super.onDestroy();
	}
	
	/**
	 * Polling loop; isRunning is volatile so a stop written from the main thread is seen here on
	 * the next pass.
	 */
	class MessageThread extends Thread
	{
		public volatile boolean isRunning = true;
		
		@Override
		public void run()
		{
			while(isRunning)
			{
				try
				{
					String urlValue = QUrlData.mapURLs.get("Notification");
					String param = QGame.getInstance().ConcatParams("uid=" + QPlayer.getInstance().accountId);
					// With no URL configured, the loop just sleeps and tries again.
					if(urlValue != null)
					{
						// Request() returns null on failure; the exception parseMessage() then
						// throws is caught below, and polling continues after the sleep.
						Message msg = Request(urlValue, param, "POST","00628");
						parseMessage(msg);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				try
				{
					Thread.sleep(intervalTime);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Blocking HTTP call that returns the whole response body in a Message bundle under "return",
	 * or null when any step throws. A status other than 200 is only logged; the body is still read
	 * when the connection allows it.
	 */
	public Message Request(String url,String requestString,String requestType,String errorcode)
	{
		Message msg = null;
		HttpURLConnection conn = null;
		InputStreamReader read = null;
		try
		{
            URL httpURl = new URL(url);
            conn = (HttpURLConnection) httpURl.openConnection();
            // Only POST enables output, so a body is sent only for POST.
            if (requestType.equals("POST"))
            {
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
            }
            conn.setUseCaches(false);
            conn.setRequestMethod(requestType);
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            conn.setRequestProperty("Charset", "utf-8");
            
            if (requestString != null && !requestString.equals(""))
            {
                    // Encoded with the platform default charset, regardless of the "utf-8" header
                    // above.
                    byte[] mydata = requestString.getBytes(Charset.defaultCharset());
                    OutputStream out = conn.getOutputStream();
                    DataOutputStream dos = new DataOutputStream(out);
                    dos.write(mydata);
                    dos.flush();
                    dos.close();
            }
            
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
            {
                    Log.d(this.toString(), "getResponseCode() not HttpURLConnection.HTTP_OK["+conn.getResponseCode()+"]");
            }
            read = new InputStreamReader(conn.getInputStream());
            BufferedReader buffRead = new BufferedReader(read);
            StringBuffer response = new StringBuffer();
            String temp;
            // readLine() drops line breaks, so a multi-line body is joined into one line, which
            // the JSON parser still accepts.
            while ((temp = buffRead.readLine()) != null) 
            {
                    response.append(temp);
            }
          
            msg =new Message();
            Bundle bundle =new Bundle();
            String jsonString = response.toString();
            bundle.putString("return", jsonString);
            msg.setData(bundle);
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        finally
        {
            if (conn != null)
            {
                    conn.disconnect();
            }
            try
            {
                    if (read != null)
                    {
                            read.close();
                    }
            }
            catch (IOException ioe)
            {
                    ioe.printStackTrace();
            } 
        }
        return msg;
	}
	
	
	/**
	 * Expects a JSON array of objects with notification_id, notification_title,
	 * notification_content and notification_alarm. The try covers the whole loop, so one bad item
	 * stops the items after it.
	 */
	void parseMessage(Message msg){
		String jsonString = msg.getData().getString("return");
		
		try{
			JSONArray ja = new JSONArray(jsonString);
			int len = ja.length();
			for(int i = 0; i < len; i++){
				JSONObject jo = (JSONObject) ja.opt(i);
				int notification_id = QGame.getJsonInt(jo, "notification_id");
				String notification_title = jo.getString("notification_title");
				String notification_content = jo.getString("notification_content");
				int notification_alarm = jo.getInt("notification_alarm");
				showNotification(notification_id, notification_title, notification_content, notification_alarm);
				// Runs for every item, including ids already shown and so skipped by
				// showNotification().
				msgEvent(notification_id);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the id and account id through DeltaEvent and then as a tracking event.
	 */
	void msgEvent(int num){
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("msg_id", num);
		event.put("account_id", QPlayer.getInstance().accountId);	
		QGame.getInstance().DeltaEvent(event);
		QTracking.trackingWithEvents(getApplicationContext(), "msg_local_notif_clicked", "msg_local_notif_clicked", event);
	}
	
	
	
	/**
	 * Last result handled by dealerListHandler, so an identical response is ignored.
	 */
	private String flagContent;

    /**
     * Bound to the thread that creates the service. It accepts only text containing "[" or "{"
     * that differs from the last one handled. Example: d_girlid 3 and 7 named A and B build
     * "A,B,", trimmed to "A,B" before posting.
     */
    Handler dealerListHandler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String result = b.getString("return");
			if((result.indexOf("[")>=0||result.indexOf("{")>=0)&&!result.equals(flagContent)){
				flagContent = result;
			    try
			    {
					JSONArray ja = new JSONArray(result);
					int len = ja.length();
					for(int i= 0;i < len;i ++)
					{
						JSONObject jo =  (JSONObject) ja.opt(i);
						int grilId = jo.getInt("d_girlid");
						notificationContent += getDealerName(grilId) + ",";
			    	}
					// drop the trailing comma
					if (notificationContent.length() > 1){
						notificationContent = notificationContent.substring(0, notificationContent.length() - 1);
					}
					showNotification();
				}
			    catch(Exception e)
			    {
			        e.printStackTrace();
			    } 
			}
		}
	};
    
	List<DealerBaseInfo> list;

	/**
	 * Linear search returning the first match's name, or "" when the list is null or has no such
	 * id.
	 */
	String getDealerName(int grilId){
		String dealerName = "";
		if (list != null){
			int len = list.size();
			for (int i = 0; i < len; i++){
				DealerBaseInfo info = list.get(i);
				int id = info.id;
				if (grilId != id)
					continue;
				
				dealerName = info.getDealerName();
				break;
			}
		}
		return dealerName;
	}
}
