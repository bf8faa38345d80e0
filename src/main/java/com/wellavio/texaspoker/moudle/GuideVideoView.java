/*
 * Plays a full-screen tutorial video that pauses at fixed playback positions and waits for the
 * player to tap a highlighted area before it continues. play stores the hint and quit animation
 * views and posts a runnable that polls every 10 ms. Each tick passes the position to upate, which
 * pauses at the current step's threshold, places the hint animation and reports how long the step
 * took. The touch listener checks a tap against a per-step rectangle, then advances step and
 * resumes playback. At the last step a tap reports completion and requests the newbie reward on a
 * worker thread, and the reply handlers show a reward dialog and refresh the player's currency.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.dialog.RewardDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.EncryptUtil;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideVideoView extends VideoView {
    /**
     * Shared by all instances; play sets it true and clear sets it false, but only when the TV
     * config flag mTv is on.
     */
    public static boolean isInGuide = false;
    //播放进度检查间隔(毫秒)
    private static final int DELAY_TIME = 10;

    //手指的范围
    int rect_left,rect_top,rect_bottom,rect_right;
    //手指具体屏幕位置
    int left,top,right,bottom,w,h,hand_left;

    /**
     * Index of the current pause point, from 0 to 7. upate and both listeners branch on it, and
     * only a tap or click moves it forward.
     */
    int step = 0;
    Context context;
    /**
     * Position in ms captured by setCurrentPos and replayed into upate by CheckPlaying.
     */
    public int currentPos;
    Rect rect;
    Handler mHandler = new Handler();
    /**
     * True after construction, setSeek and clear; play and every tick while the video is playing
     * set it false.
     */
    public boolean isBack;
    /**
     * Set when a tap lands inside the current step's rectangle, and reset in the same touch event
     * after the step advances.
     */
    boolean isRestart;
    /**
     * TimerSingleton.second timestamps: step7 is taken at the pause for step 6 and step8 when the
     * final tap lands, and their difference is sent as totalsec for step 8.
     */
    int step7 = 0;
    int step8 = 0;
    GuideAnimView guideAnim;
    GuideQuitAnimView quitAnimView;
    /**
     * Used when the view is inflated from a layout; only this constructor registers the touch and
     * click listeners.
     */
    public GuideVideoView(Context context, AttributeSet attrs) {
        super( context, attrs );
        this.context = context;
        setOnTouchListener(new OnTouch());
        setOnClickListener(new OnClick());
        isBack = true;
    }



    /**
     * Programmatic constructor: it records guideStartTime, the base for the first step's duration,
     * and registers no listeners.
     */
    public GuideVideoView(Context c) {
        super(c);
        context = c;
        isBack = true;
        guideStartTime = TimerSingleton.second;
    }

    class OnTouch implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only presses are examined, and only while the video is paused, so taps during
            // playback do nothing; returning true consumes every touch event.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                int x = (int) event.getX();
                int y = (int) event.getY();

                if(!isPlaying()) {
                    switch(step){
                        case 0:
                            // Tap rectangles come from dimension resources so they scale with the
                            // screen; a press inside one marks the step as answered.
                            rect_left = context.getResources().getDimensionPixelSize(R.dimen.y806);
                            rect_top = context.getResources().getDimensionPixelSize(R.dimen.y240);;
                            rect_right = context.getResources().getDimensionPixelSize(R.dimen.y1114);
                            rect_bottom = context.getResources().getDimensionPixelSize(R.dimen.y841);
                            rect = new Rect(rect_left,rect_top,rect_right,rect_bottom);
                            if(rect.contains(x, y)){
                                isRestart = true;
                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            // Steps 1 to 4 share the same tap area.
                            rect_left = context.getResources().getDimensionPixelSize(R.dimen.y1000);
                            rect_top = context.getResources().getDimensionPixelSize(R.dimen.y850);;
                            rect_right = context.getResources().getDimensionPixelSize(R.dimen.y1400);
                            rect_bottom = context.getResources().getDimensionPixelSize(R.dimen.y1080);
                            rect = new Rect(rect_left,rect_top,rect_right,rect_bottom);
                            if(rect.contains(x, y)){
                                isRestart = true;
                            }
                            break;
                        case 5:
                            rect_left = context.getResources().getDimensionPixelSize(R.dimen.y320);
                            rect_top = context.getResources().getDimensionPixelSize(R.dimen.y930);;
                            rect_right = context.getResources().getDimensionPixelSize(R.dimen.y630);
                            rect_bottom = context.getResources().getDimensionPixelSize(R.dimen.y1080);
                            rect = new Rect(rect_left,rect_top,rect_right,rect_bottom);
                            if(rect.contains(x, y)){
                                isRestart = true;
                            }
                            break;
                        case 6:
                            rect_left = context.getResources().getDimensionPixelSize(R.dimen.y1700);
                            rect_top = context.getResources().getDimensionPixelSize(R.dimen.y900);;
                            rect_right = context.getResources().getDimensionPixelSize(R.dimen.y1920);
                            rect_bottom = context.getResources().getDimensionPixelSize(R.dimen.y1080);
                            rect = new Rect(rect_left,rect_top,rect_right,rect_bottom);
                            if(rect.contains(x, y)){
                                isRestart = true;
                            }
                            break;
                        case 7:

                            // Final step: a tap here ends the guide instead of resuming the video.
                            rect_left = context.getResources().getDimensionPixelSize(R.dimen.y1680);
                            rect_top = context.getResources().getDimensionPixelSize(R.dimen.y110);;
                            rect_right = context.getResources().getDimensionPixelSize(R.dimen.y1830);
                            rect_bottom = context.getResources().getDimensionPixelSize(R.dimen.y240);

                            rect = new Rect(rect_left,rect_top,rect_right,rect_bottom);
                            if(rect.contains(x, y)){
                                // Reports completion, hides the hint, runs the reward request on
                                // its own thread, leaves the guide, then logs the last step. For
                                // example, step7 = 300 and a tap at 312 send totalsec 12 with step
                                // 8 and the completion flag.
                                LobbyActivity.instance().SetGuideToServer();
                                if(guideAnim != null){
                                    guideAnim.setVisibility(View.GONE);
                                }
                                new Thread(NewbieGuide).start();

                                LobbyActivity.instance().SkipGuide(); //最后一步，不setseek，直接跳过
                                // quitAnimView is the one passed to play, so play must have run
                                // before this step is reached.
                                quitAnimView.hide(0,0,0,0);
                                step8 = TimerSingleton.second;
                                int time = (step8 - step7);
                                Event(time,step + 1,true);
                            }


                            break;
                    }

                    // Example: the video is paused at step 2 (58.8 s) and the player taps inside
                    // the steps 1–4 rectangle, so step becomes 3, the hint stops and playback
                    // resumes until the next pause at 65 s. Step 7 never gets here because its
                    // case does not set isRestart.
                    if(isRestart){
                        if(step != 7){
                            step++;
                            guideAnim.stop();
                            restart();
                            isRestart = false;
                        }
                    }
                }

            }
            return true;
        }

    }
    class OnClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Runs only while the hint animation is showing and the TV flag is set. It mirrors the
            // touch path, but at step 7 it finishes the guide without the reward request or the
            // step event.
            if(guideAnim.isShowAmin){
                if(QConfig.getInstance().mTv){
                    if(step != 7){
                        step++;
                        guideAnim.stop();
                        restart();
                        isRestart = false;
                    }else{
                        guideAnim.setVisibility(View.GONE);
                        LobbyActivity.instance().SkipGuide(); //最后一步，不setseek，直接跳过
                        LobbyActivity.instance().SetGuideToServer();
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses these y1920 by y1080 dimensions only when the parent leaves the size
        // unspecified and otherwise takes the spec's size, so the video's own aspect ratio is
        // never consulted.
        int mVideoWidth = context.getResources().getDimensionPixelSize(R.dimen.y1920);
        int mVideoHeight = context.getResources().getDimensionPixelSize(R.dimen.y1080);
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Removes pending polling ticks and pauses playback; upate calls it at every pause point.
     */
    public void stop(){
        handler.removeCallbacks( updateThread );
        pause();
        Log.v("video  stop","video  stop ================================="+currentPos+" , " + getCurrentPosition());
    }

    /**
     * Resumes from the paused position and posts the polling runnable again so the next threshold
     * can be detected.
     */
    private void restart(){
        start();
        handler.post( updateThread );
        Log.v("video","restart  pos= " + getCurrentPosition() + " , currentPos= " + currentPos);
    }
    /**
     * Rewinds to the start and replays from step 0, clearing the tap flag, setting isBack and
     * stopping any hint animation.
     */
    public void setSeek(){
        step = 0;
        isRestart = false;
        isBack = true;
        if(guideAnim != null){
            guideAnim.stop();
        }
        seekTo( 0 );
        start();
        handler.post( updateThread );
    }

    /**
     * Polls every 5 ms until playback has actually begun, then removes itself and runs upate once
     * with the saved currentPos, so a pause point can be checked again right after resuming.
     */
    void CheckPlaying(){
        Runnable playRunnable = new Runnable() {
            @Override
            public void run() {
                if(isPlaying()){
                    mHandler.removeCallbacks( this );
                    upate(currentPos);
                }else{
                    mHandler.postDelayed( this, 5 );
                }
            }
        };
        mHandler.post( playRunnable );
    }
    public void setCurrentPos(){
        currentPos = getCurrentPosition();

    }
    /**
     * Must run before any tick or touch reaches upate or the listeners, since they use guideAnim.
     * Playback and the quit animation start only if the video is not already playing, but the
     * polling runnable is always posted.
     */
    public void play(GuideAnimView anim,GuideQuitAnimView quitAnim){
        guideAnim = anim;
        quitAnimView = quitAnim;
        step = 0;
        isRestart = false;
        isBack = false;
        if(!isPlaying()){
            start();
            startAni(quitAnim);
        }
        handler.post( updateThread );
        if(QConfig.getInstance().mTv){
            isInGuide = true;
            requestFocus();
        }

    }
    /**
     * Sends one step record to QGame with totalsec, tutorial_id 1 and the step number, then tracks
     * it. The same map is extended afterwards, so on completion tutorial_step also carries source,
     * and account_id is added only after tutorial_complete has been tracked.
     */
    public void Event(int totalsec,int step,boolean isok){
        Map<String, Object> event = new HashMap<String, Object>();

        event.put("totalsec",totalsec);
        event.put("tutorial_id",1);
        event.put("step",step);
        QGame.getInstance().DeltaEvent( event );

        if(isok){
            event.put("source","lobby");
            QTracking.trackingWithEvents( context,"tutorial_complete","tutorial_complete",event  );
        }
        QPlayer player = QPlayer.getInstance();
        event.put( "account_id",player.accountId);
        QTracking.trackingWithEvents( context,"tutorial_step","tutorial_step",event  );


    }
    private void startAni(GuideQuitAnimView quit){
        quit.show(0, 110, 0, 110);
    }
    public int getStep(){
        return step;
    }
    public void clear(){
        handler.removeCallbacks( updateThread );
        stopPlayback();
        isBack = true;
        setVisibility( GONE );
        if(guideAnim != null){
            guideAnim.clear();
            guideAnim = null;
        }
        if(QConfig.getInstance().mTv){
            isInGuide = false;
            FocusMetroManager.getInstance().initFocus();
        }
    }
    //返回比较，不做动画
    public void clearBack(){
        handler.removeCallbacks( updateThread );
        stop();
    }
    /**
     * Base time for step 1's duration; only the single-argument constructor sets it.
     */
    int guideStartTime;
    /**
     * TimerSingleton.second values at each pause; each step's reported totalsec is its timestamp
     * minus the previous one.
     */
    int step1 = 0,step2 = 0,step3 = 0,step4 = 0,step5 = 0,step6 = 0;

    //按视频进度在各步骤暂停并显示引导动画
    void upate(int pos){
        if(step == 0 && pos >= (27000)){
            stop();
            left = context.getResources().getDimensionPixelSize(R.dimen.y632);;
            top = context.getResources().getDimensionPixelSize(R.dimen.y110);
            w = context.getResources().getDimensionPixelSize(R.dimen.y670);
            h = context.getResources().getDimensionPixelSize(R.dimen.y890);
            hand_left = context.getResources().getDimensionPixelSize(R.dimen.y300);
            guideAnim.setSize(w, h);
            guideAnim.setPos(left, top);
            guideAnim.show("square1_", 10,5,140,false);
            guideAnim.updateHandPos(hand_left);
            step1 = TimerSingleton.second;//判断大厅进入，到第一个暂停
            Event(step1 - guideStartTime,step + 1,false);
        }else if(step == 1 && pos >= (49000)){
            stop();
            left = context.getResources().getDimensionPixelSize(R.dimen.y1075);;
            bottom = -context.getResources().getDimensionPixelSize(R.dimen.y11);
            w = context.getResources().getDimensionPixelSize(R.dimen.y175);
            h = context.getResources().getDimensionPixelSize(R.dimen.y175);
            hand_left = context.getResources().getDimensionPixelSize(R.dimen.y75);
            guideAnim.setSize(w, h);
            guideAnim.setBottom(left, bottom);
            guideAnim.show("circle_", 10,5,90,false);
            guideAnim.updateHandPos(hand_left);

            step2 = TimerSingleton.second;
            int time = step2 - step1;
            Event(time,step + 1,false);
        }else if(step == 2 && pos >= (58800)){
            // Steps 2 to 4 keep the size and hand offset set at step 1 and only move the hint or
            // replay it.
            stop();
            left = context.getResources().getDimensionPixelSize(R.dimen.y1072);;
            bottom = -context.getResources().getDimensionPixelSize(R.dimen.y12);
            guideAnim.setBottom(left, bottom);
            guideAnim.show("circle_", 10,5,90,false);

            step3 = TimerSingleton.second;
            int time = step3 - step2;
            Event(time,step + 1,false);
        }else if(step == 3 && pos >= (65000)){
            stop();
            left = context.getResources().getDimensionPixelSize(R.dimen.y1048);
            guideAnim.setPos(left);
            guideAnim.show("circle_", 10,5,90,false);

            step4 = TimerSingleton.second;
            int time = step4 - step3;
            Event(time,step + 1,false);
        }else if(step == 4 && pos >= (72100)){
            stop();
            guideAnim.show("circle_", 10,5,90,false);

            step5 = TimerSingleton.second;
            int time = step5 - step4;
            Event(time,step + 1,false);
        }else if(step == 5 && pos >= (98000)){
            stop();
            left = context.getResources().getDimensionPixelSize(R.dimen.y310);;
            bottom = -context.getResources().getDimensionPixelSize(R.dimen.y20);;
            w = context.getResources().getDimensionPixelSize(R.dimen.y314);
            h = context.getResources().getDimensionPixelSize(R.dimen.y159);
            hand_left = context.getResources().getDimensionPixelSize(R.dimen.y115);
            guideAnim.setSize(w, h);
            guideAnim.setBottom(left, bottom);
            guideAnim.show("square2_", 9,5,120,false);
            guideAnim.updateHandPos(hand_left);

            step6 = TimerSingleton.second;
            int time = step6 - step5;
            Event(time,step + 1,false);
        }else if(step == 6 && pos >= (106300)){
            stop();
            left = context.getResources().getDimensionPixelSize(R.dimen.y1815);;
            top = context.getResources().getDimensionPixelSize(R.dimen.y988);;
            w = context.getResources().getDimensionPixelSize(R.dimen.y107);
            h = context.getResources().getDimensionPixelSize(R.dimen.y113);
            hand_left = context.getResources().getDimensionPixelSize(R.dimen.y10);
            guideAnim.setSize( w, h);
            guideAnim.setPos( left,top);
            guideAnim.show( "square3_",10,5,90,false);
            guideAnim.updateHandPos(hand_left);

            step7 = TimerSingleton.second;
            int time = step7 - step6;
            Event(time,step + 1,false);
        }else if(step == 7 && pos >= (110900)){//领取大礼
            // This last pause records no timestamp and sends no event; its duration is measured
            // from step7 when the final tap lands.
            stop();
            top = context.getResources().getDimensionPixelSize( R.dimen.y72 );
            left = context.getResources().getDimensionPixelSize( R.dimen.y1658 );;
            w = context.getResources().getDimensionPixelSize(R.dimen.y175);
            h = context.getResources().getDimensionPixelSize(R.dimen.y175);
            guideAnim.setSize(w, h);
            guideAnim.setPos(left,top);
            guideAnim.show("circle_",10,5,90,false);
            hand_left = context.getResources().getDimensionPixelSize(R.dimen.y60);
            guideAnim.updateHandPos(hand_left);

        }
    }
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * view, and ticks run there.
     */
    Handler handler = new Handler();
    /**
     * Reposts itself every DELAY_TIME ms whether or not the video is playing; upate is called only
     * while it is playing.
     */
    Runnable updateThread = new Runnable(){
        public void run(){
            if(isPlaying()){
                isBack = false;
                int pos = getCurrentPosition();
                upate(pos);
            }
            handler.postDelayed(updateThread, DELAY_TIME);
        }
    };

    //新手的奖励
    public void ShowAwardDialog( int type,int money ) {
        final RewardDialog buidler = new RewardDialog( ActivityUtil.getCurActivity() ,R.style.dialog_full_style);
        buidler.setTitle( R.string.com_title_getreward );
        buidler.setContentView( R.layout.dialog_reward_layout );
        buidler.addSunEffect();

        int resId = 0;
        switch(type) {
            case 1:
                resId = R.drawable.chips_3;
                break;
            case 3:
                resId = R.drawable.diamonds_3;
                break;
        }

        buidler.addItem(resId,money, true);
        buidler.show();


    }
    /**
     * Started on its own thread by the last-step tap. The sign is the lowercase MD5 of the account
     * id, the current Unix seconds and a fixed suffix, and the reply is delivered to
     * GuideNewbieHandler under request code 00202.
     */
    Runnable NewbieGuide = new Runnable(){

        @Override
        public void run() {
            QPlayer player = QPlayer.getInstance();

            long time= System.currentTimeMillis()/1000;

            String nowtime = String.valueOf(time);
            QConfig.getInstance();
            String val = player.accountId + nowtime + "SIGN_SALT_PLACEHOLDER";
            String sign = EncryptUtil.MD5(val).toLowerCase();
            String stringout = "uid="+player.accountId +"&reward_type=1&nowtime=" + nowtime+ "&sign=" + sign;
            String entity = QGame.getInstance().ConcatParams(stringout);

            String url = QUrlData.mapURLs.get("Reward");
            VolleyRequest request = new VolleyRequest();
            request.addRequset(GuideNewbieHandler, url, entity, 1, "00202", false);

        }
    };
    /**
     * Filled from the reward reply: the result flag, the amount and the reward type.
     */
    public int susses;
    public int money = 0;
    public int type;
    /**
     * Handles the reward reply. A nonzero result counts as success and triggers both a currency
     * refresh and the reward dialog, a zero result does nothing, and malformed JSON is printed and
     * ignored.
     */
    public Handler GuideNewbieHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String returinfo = bundle.getString("return");
            JSONObject json;
            try {
                json = new JSONObject(returinfo);
                susses = QGame.getJsonInt(json,"result");
                money = QGame.getJsonInt(json,"money");
                type = QGame.getJsonInt(json,"type");
                if(susses != 0){//领取成功
                    QPlayer player = QPlayer.getInstance();
                    String params = QGame.getInstance().ConcatParams("userid=" + player.accountId);
                    VolleyRequest request = new VolleyRequest();
                    String url = QUrlData.mapURLs.get("GetCurrency");//请求货币数量
                    request.addRequset(GetMonenyHandler, url, params, 1, "00630", false);//请求金额

                    ShowAwardDialog(type,money);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * Handles the currency reply. The body is read as a JSON array whose first object holds bound
     * and unbound chips and diamonds, and each total is their sum, so 500 bound and 1500 unbound
     * give money 2000. A body with neither bracket is ignored.
     */
    public Handler GetMonenyHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String ret = b.getString("return");
            if(ret.indexOf("[") >= 0 || ret.indexOf("{") >= 0){
                try {
                    QPlayer qp = QPlayer.getInstance();
                    JSONObject json = null;

                    JSONArray js = new JSONArray(ret);
                    json = js.getJSONObject(0);

                    qp.bindMoney = json.getInt("u_bindchip");
                    qp.unBindMoney = json.getInt("u_unbindchip");
                    qp.money = qp.bindMoney + qp.unBindMoney;

                    qp.bindPinkMoney = json.getInt("u_binddiamond");
                    qp.unBindPinkMoney = json.getInt("u_unbinddiamond");
                    qp.pinkMoney = qp.bindPinkMoney + qp.unBindPinkMoney;


                    updateMoney();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Notifies registered receivers of the UPDATEPLAYERMONEY action after the player's money
     * fields change.
     */
    void updateMoney(){
        Intent mIntent = new Intent("UPDATEPLAYERMONEY");
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }
}
