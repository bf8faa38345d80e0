/*
 * Drives Facebook login as a lazily created singleton and copies the logged-in user's data into
 * the shared QPlayer. init registers a LoginManager callback on BaseActivity.callbackManager and
 * starts a ProfileTracker; both success paths call setUserInfo, which reads email and location
 * through an asynchronous Graph request and the id, name and picture from the current Profile.
 * Each outcome goes to fbEvent, which sends a delta event and then a tracking event chosen by a
 * numeric type. init must run first, because setUserInfo passes the stored activity to LoginUtils.
 */
package com.wellavio.texaspoker.login;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.UserData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FBLogin {
	private enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }
	/**
	 * Restored from a saved Bundle in init and consumed once by handlePendingAction; the callbacks
	 * reset it to NONE after a cancel or an authorization error.
	 */
	private PendingAction pendingAction = PendingAction.NONE;
    private final String PENDING_ACTION_BUNDLE_KEY = "com.facebook.samples.hellofacebook:PendingAction";
    public List<String> permissionNeeds = Arrays.asList("user_photos","user_likes","user_location","user_friends");
	private ProfileTracker profileTracker;
	private static FBLogin _instance;
	
	/**
	 * Creates the shared instance on the first call and returns that same one afterwards.
	 */
	public static FBLogin instance() {
		if(_instance == null) {
			_instance = new FBLogin();
		}
		return _instance;
	}
	
	/**
	 * Must be called before any login attempt, since the callbacks and setUserInfo rely on the
	 * registered callback and the activity field.
	 */
	public void init(Activity _activity, Bundle savedInstanceState) {
		activity = _activity;
		
		LoginManager.getInstance().registerCallback(BaseActivity.callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                    	// The pending action is cleared before setUserInfo, so a later profile
                    	// change does not act on it again.
                    	handlePendingAction();
                        setUserInfo();
                    }

                    @Override
                    public void onCancel() {
                        // Only a pending action triggers the alert and reset; a plain cancel
                        // changes no state and sends no tracking event.
                        if (pendingAction != PendingAction.NONE) {
                            showAlert();
                            pendingAction = PendingAction.NONE;
                        }
                    }
                   
                    @Override
                    public void onError(FacebookException exception) {
                    	// Every error is tracked with code 3001; an authorization error also logs
                    	// out so the cached token is cleared before another attempt.
                    	fbEvent(1);
                        if (exception instanceof FacebookAuthorizationException) {
                        	logout();
                        }
                        if (pendingAction != PendingAction.NONE
                                && exception instanceof FacebookAuthorizationException) {
                            showAlert();
                            pendingAction = PendingAction.NONE;
                        }
                    }

                    private void showAlert() {
                    }
                });

        // Restores a pending action kept across activity recreation; valueOf throws
        // IllegalArgumentException for a name that is not an enum constant, so null and empty
        // values are screened first.
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
            if(name!=null&&!name.equals(""))
            	pendingAction = PendingAction.valueOf(name);
        }
        
        // onSuccess can run before the Profile is loaded, and setUserInfo then reports code 3003;
        // this tracker reruns setUserInfo once the profile arrives, here before clearing the
        // pending action.
        profileTracker = new ProfileTracker() 
    	{
	        @Override
	        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
	        	setUserInfo();
	        	handlePendingAction();
	        }
	    };
	    
	    
	}
	Activity activity;
	
	/**
	 * Does nothing without a current access token; otherwise it starts an asynchronous Graph
	 * request and, without waiting, fills QPlayer from the cached Profile, so profile fields are
	 * set before email and location arrive.
	 */
	void setUserInfo() {
		
		
		// request user's facebook preferences in this moment
		if (AccessToken.getCurrentAccessToken() != null) {
			GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback(){
				@Override
				public void onCompleted(JSONObject object, GraphResponse response) {
					try {
			             // A missing email or location leaves the earlier QPlayer values;
			             // GetFBUserInfo runs even when the JSON is null, but not when reading a
			             // field throws JSONException.
			             JSONObject jsonObject = response.getJSONObject();
			             if (jsonObject != null){
			            	 
			            	 if (jsonObject.has("email"))
			            	 QPlayer.getInstance().email = jsonObject.getString ("email").toString(); 
			            	  
			                 if (jsonObject.has("location"))
			                 {
			                	 JSONObject locationObj = jsonObject.getJSONObject("location");
			                	 QPlayer.getInstance().location = locationObj.getString ("name").toString(); 
			                 }
			            	 
			                 				            	
			            }
			            UserData.instance().GetFBUserInfo();
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
			
			Bundle parameters = new Bundle();
	         parameters.putString("fields", "email,location");
	         
	         request.setParameters(parameters);
	         request.executeAsync();
			
			
			Profile profile= Profile.getCurrentProfile();
			if (profile != null) {
				QPlayer player = QPlayer.getInstance();
				player.thirdId = profile.getId();
				player.name = profile.getName();
				// Asks for a 150 by 150 picture URI; an empty result is reported as code 3002, yet
				// the login continues and is still tracked as successful.
				player.headUrl = profile.getProfilePictureUri(150, 150).toString();
				if(player.headUrl.equals("")){
					fbEvent(2);
				}
				player.thirdAccessToken = AccessToken.getCurrentAccessToken().getToken();
				LoginUtils.instance().setLoginType(activity, LoginUtils.FACEBOOK);
				fbEvent(0);
			} else {
				// A token without a loaded Profile is reported as code 3003 and QPlayer is left
				// unchanged.
				fbEvent(3);
			}
		}
	}
   
	/**
	 * Resets pendingAction to NONE before dispatching, so an action can run at most once; each
	 * case only breaks.
	 */
	private void handlePendingAction() {
	    PendingAction previouslyPendingAction = pendingAction;
	    pendingAction = PendingAction.NONE;
	
	    switch (previouslyPendingAction) {
	        case NONE:
	            break;
	        case POST_PHOTO:
	            break;
	        case POST_STATUS_UPDATE:
	            break;
	    }
	}
	
	public void logout(){
		// First check for a cached Facebook session
		if (AccessToken.getCurrentAccessToken() != null) {
			// clear facebook login status
			LoginManager.getInstance().logOut();
		}
	}
	
	/**
	 * Type 0 tracks facebook_login; types 1, 2 and 3 add error codes 3001, 3002 and 3003 and go to
	 * session_first_error for a new player, or to session_error with totalsec otherwise; any other
	 * type sends only the delta event.
	 */
	public void fbEvent(int type) {
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("account_id", QPlayer.getInstance().accountId);
		String time = DateUtil.getTime();
		event.put("first_logged_at", time);
		// The delta event is sent before the switch adds error or totalsec entries to the same
		// map.
		QGame.getInstance().DeltaEvent(event);
		int nowTime = TimerSingleton.second;
		
		switch (type) {
		case 0:
			QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "facebook_login", "facebook_login", event);
			break;
			
		case 1:
			event.put("error", 3001);
			if (QPlayer.getInstance().isNew) {
				QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_first_error", "session_first_error", event);
			} else {
				event.put("totalsec", nowTime);
				QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_error", "session_error", event);
			}
			break;
		case 2:
			event.put("error", 3002);
			if (QPlayer.getInstance().isNew) {
				QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_first_error", "session_first_error", event);
			} else {
				event.put("totalsec", nowTime);
				QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_error", "session_error", event);
			}
			break;
		case 3:
			event.put("error", 3003);
			if (QPlayer.getInstance().isNew) {
				QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_first_error", "session_first_error", event);
			} else {
				event.put("totalsec", nowTime);
				QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_error", "session_error", event);
			}
			break;
		default:
			break;
		}
		
	}
}
