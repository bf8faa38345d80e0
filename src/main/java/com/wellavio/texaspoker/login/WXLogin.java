/*
 * Runs a two-step WeChat OAuth login through static methods and handlers. tokenRequest fills the
 * access-token URL template with the app id, app secret and code and sends it; tokenHandler saves
 * the returned token in QPlayer and calls userInfoRequest with it and the openid; userInfoHandler
 * broadcasts a VALIDATE_THIRD intent carrying the openid, nickname and picture URL and records
 * WeChat as the login type.
 */
package com.wellavio.texaspoker.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import org.json.JSONObject;

public class WXLogin {
	private static String GET_REQUEST_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
	private static String GET_REQUEST_USER_INFO = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
	
	/**
	 * Placeholder words in the template are swapped with String.replace, so each value is inserted
	 * as plain text.
	 */
	private static String getTokenRequest(String code){
		String tokenRequest = GET_REQUEST_ACCESS_TOKEN.replace("APPID", TexaspokerApplication.getsInstance().mWXAppId)
				.replace("SECRET", TexaspokerApplication.getsInstance().mWXAppSecret).replace("CODE", code);
		return tokenRequest;
	}
	
	private static String getUserInfoRequest(String access_token,String openid){
		String tokenRequest = GET_REQUEST_USER_INFO.replace("ACCESS_TOKEN", access_token).replace("OPENID", openid);
		return tokenRequest;
	}
	
	public static void tokenRequest(String code){
		try{
			String url = getTokenRequest(code);
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(tokenHandler, url, 0, "00638",false);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public static void userInfoRequest(String access_token,String openid){
		try{
			String url = getUserInfoRequest(access_token,openid);
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(userInfoHandler, url, 0, "00639",false);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * The static handlers are built with the no-argument Handler constructor when the class
	 * initializes, so the thread that first uses WXLogin must have a Looper, and replies are
	 * handled on it.
	 */
	public static Handler tokenHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				String result = msg.getData().getString("return");
				// Text with no bracket or brace is ignored; JSON missing access_token or openid
				// throws JSONException, which is caught, so the user-info step never starts.
				if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0) {
					JSONObject json = new JSONObject(result);
					String access_token = json.getString("access_token");
					String openid = json.getString("openid");
					QPlayer.getInstance().thirdAccessToken = access_token;
					userInfoRequest(access_token,openid);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	public static Handler userInfoHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				String result = msg.getData().getString("return");
				if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0) {
					JSONObject json = new JSONObject(result);
					
					String platform="weixin";
					String thirdId = json.getString("openid");
					String nickName = json.getString("nickname");
					String headerUrl = json.getString("headimgurl");

					Intent mIntent =new Intent("VALIDATE_THIRD");
					// Setting the package confines the broadcast to receivers inside this app.
					mIntent.setPackage(TexaspokerApplication.getAppContext().getPackageName());
					mIntent.putExtra("platform", platform);
					mIntent.putExtra("thirdId", thirdId);
					mIntent.putExtra("nickName", nickName);
					mIntent.putExtra("headerUrl", headerUrl);
					TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
					
					LoginUtils.instance().setLoginType(TexaspokerApplication.getAppContext(), LoginUtils.WECHAT);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
}
