/*
 * Shows Facebook link-share and game-request dialogs and passes their results into the game's data
 * singletons. ShowShareDialog registers a callback on the shared BaseActivity.callbackManager and
 * then shows a link post. On success it closes the share window and either hands the post id to
 * ShareData or, for a plain share, shows a popup and reports a tracking event through shareEvent.
 * gameRequest sends an invite to the given recipient ids and forwards the resulting request id
 * with the fblist string to FriendInviteData. Both results arrive through that callback manager,
 * so it must receive the activity's results.
 */
package com.wellavio.texaspoker.share;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.ShareData;
import com.wellavio.texaspoker.data.friend.FriendInviteData;
import com.wellavio.texaspoker.game.QEvent;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FBShare {
    private static FBShare instance = null;

    /**
     * Creates the single instance lazily on the first call and returns that same instance on every
     * later call.
     */
    public static FBShare getInstance() {
        if (instance == null) {
            instance = new FBShare();
        }
        return instance;
    }

    /**
     * Both fields are replaced on each ShowShareDialog call, so they hold only the most recent
     * dialog and activity.
     */
    ShareDialog shareDialog;
    Activity activity;
    public void ShowShareDialog(Activity activity) {
        this.activity = activity;
        shareDialog = new ShareDialog(activity);
        // Each call builds a new dialog and registers a fresh callback for it.
        shareDialog.registerCallback(
                BaseActivity.callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.v("onSuccess","onSuccess="+result.getPostId());
                        String postId = result.getPostId();
                        WindowsManager.getInstance().closeWindow(WindowsManager.WinType.SHARE);
                        // A non-zero ShareData reason means the share was asked for by ShareData,
                        // which then handles the post id itself. Zero means a plain share:
                        // shareEvent(0, 0, postId) falls through to the "prop" reward type with
                        // rwd_amount 0.
                        if(ShareData.getInstance().reason!=0){
                            ShareData.getInstance().Share(postId);
                        }else {
                            ShareData.getInstance().ShowDialog(R.string.com_pop_share_succeed);
                            shareEvent(0,0,postId);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.v("onCancel","onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        error.toString();
                        Log.v("onError", error.getMessage());
                    }
                });

        String message = activity.getString(R.string.com_pop_share_text_text1);
        // If the dialog cannot show link content, nothing is displayed and none of the callbacks
        // above fire.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setImageUrl(Uri.parse("https://cdn-resource.cardgame.example/public/casino/icon/logo_114x114.png"))
                    .setContentDescription(message)
                    .setContentUrl(Uri.parse("http://www.cardgame.example/shared/download.html"))
                    .build();

            shareDialog.show(linkContent);
        }
    }

    /**
     * Maps rewardType to a reward label: 1, 2 and 5 give "chip"; 3, 4 and 6 give "diamond"; 7
     * gives "exp"; any other value gives "prop". For example, rewardType 4 gives "diamond".
     * typeNum is recorded as the reward amount. The same map goes both to QGame.DeltaEvent and to
     * QTracking under the event name "facebook_share".
     */
    void shareEvent(int typeNum, int rewardType, String postId) {
        Map<String, Object> map = new HashMap<String, Object>();
        String rwdtype;
        if (rewardType == 1 || rewardType == 2 || rewardType == 5){
            rwdtype = "chip";
        } else if (rewardType == 3 || rewardType == 4 || rewardType == 6) {
            rwdtype = "diamond";
        } else if (rewardType == 7){
            rwdtype = "exp";
        } else {
            rwdtype = "prop";
        }
        map.put("reward_type_new",rwdtype);
        // The achievement id is always 0 for share events.
        map.put("achvmt_id", 0);
        map.put("story_id", postId);
        map.put("rwd_amount", typeNum);
        map.put("account_id", QPlayer.getInstance().accountId);
        QGame.getInstance().DeltaEvent(map);
        QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "facebook_share", "facebook_share", map);
    }
    /**
     * ids lists the invite recipients; fblist is final because the success callback captures it
     * and passes it back to FriendInviteData.
     */
    public void gameRequest(Activity activity, ArrayList<String> ids, final String fblist) {
        GameRequestDialog requestDialog  = new GameRequestDialog(activity);
        requestDialog.registerCallback(
                BaseActivity.callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    public void onSuccess(GameRequestDialog.Result result) {
                        String requestId = result.getRequestId();
                        FriendInviteData.getInstance().InviteFriend(fblist,requestId);
                    }

                    // A cancelled request leaves FriendInviteData untouched, so no invite is
                    // recorded.
                    public void onCancel() {
                    }

                    // Failures are logged and reported through QEvent only; FriendInviteData is
                    // not called.
                    public void onError(FacebookException ex) {
                        int second = TimerSingleton.second;
                        String result = ex.getMessage();
                        Log.v("result", result);
                        ex.printStackTrace();
                        QEvent.getInstance().errorCodeEvent(3004);
                    }

                });
        String message = activity.getString(R.string.com_pop_friend_invite_text_text3);
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(message)
                .setRecipients(ids)
                .build();
        requestDialog.show(content);
    }
}
