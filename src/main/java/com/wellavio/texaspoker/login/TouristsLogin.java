/*
 * Sends a guest login request as a lazily created singleton: getTouristsPlayer saves the login
 * origin, hashes the sign key, builds the query with device and config fields, and posts it to the
 * ValidateSession URL, with UserData's userInfoHandler receiving the reply.
 */
package com.wellavio.texaspoker.login;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.UserData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.utils.EncryptUtil;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

public class TouristsLogin {

	private static TouristsLogin _instance;

	public static TouristsLogin instance() {
		if (_instance == null) {
			_instance = new TouristsLogin();
		}
		return _instance;
	}
	/**
	 * 游客登陆
	 */
	public void getTouristsPlayer() {
		String sign = QGame.getInstance().mSignKey;
		LoginUtils.instance().setLoginInfo(TexaspokerApplication.getAppContext(),"", getOrigin());
		// Prefixing "" turns a null key into the text "null", so MD5 always receives a string.
		sign = EncryptUtil.MD5(""+ sign);
		// regtype is 1 by default and 2 only for a TV build whose mTvType is 1.
		int regtype = 1;
		if(QConfig.getInstance().mTv && QConfig.getInstance().mTvType == 1){
			regtype = 2;	//电视
		}
		String URL = QUrlData.mapURLs.get("ValidateSession");
		String params = QGame.getInstance().ConcatLoginParams("origin=" + getOrigin() + "&sign=" + sign);
		params = params + "&devIdShort="+QGame.getInstance().mDevIDShort+"&wlanmac="+QGame.getInstance().mWLANMAC+"&regtype="+regtype+"&configid="+QConfig.getInstance().mConfigId;
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(UserData.instance().userInfoHandler, URL, params, 1, "00608",true);
	}
	
	/**
	 * With mTvPayType 2 the origin is a store id chosen by mTvType (4, 5, 3, else a default key);
	 * any other pay type reuses the origin stored by LoginUtils.
	 */
	private int getOrigin(){
		int origin = 0;
		if(QConfig.getInstance().mTvPayType == 2){//手机版支付
			if(QConfig.getInstance().mTvType == 4){//沃城_阿里合作
				origin = QGame.getInstance().getStoreId("wocheng_ali");
			}else if(QConfig.getInstance().mTvType == 5){//沃城_乐视合作
				origin = QGame.getInstance().getStoreId("wocheng_leshi");
			}else if(QConfig.getInstance().mTvType == 3){//手机版_沃城_小米
				origin = QGame.getInstance().getStoreId("wocheng_xiaomi");
			}else{//手机版沃城
				origin = QGame.getInstance().getStoreId("wocheng");
			}
		}else{
			origin = LoginUtils.instance().getLoginOrigin(TexaspokerApplication.getAppContext());
		}
		return origin;
	}
}
