/*
 * Shows the current player's name, level, head image and VIP background in a layout chosen by an
 * XML attribute. The two-argument constructor inflates that layout into this view and binds the
 * children; the update methods then read the QPlayer singleton and write to those children, so
 * they rely on that constructor having run. Tapping the head image plays a sound and opens the
 * information window for the player's account.
 */
package com.wellavio.texaspoker.moudle.userinfo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.window.WindowsManager;

public class UserInfoView extends RelativeLayout {
    TextView tvUserName,tvLevel;
    ImageView imageView;
    ProgressBar progress;
    SimpleDraweeView ivHeadImg;
    int layoutId;
    Context context;
    TypedArray typeArr;
    /**
     * When true, both name-setting methods pass the name through StringUtils.getSubString before
     * showing it.
     */
    public boolean limitLen = true;
    public UserInfoView(Context context) {
        super(context);
        this.context =context;
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        typeArr = context.obtainStyledAttributes(attrs, R.styleable.userInfo);
        // Attribute index 0 names the layout, which must contain tvUserName, tvLevel, pbExp,
        // ivHeadImg and imageView for the lookups below to find them.
        layoutId=typeArr.getResourceId(0,0);
        typeArr.recycle();
        LayoutInflater.from(context).inflate(layoutId,this,true);
        tvUserName = (TextView)findViewById(R.id.tvUserName);
        tvLevel = (TextView)findViewById(R.id.tvLevel);
        progress = (ProgressBar)findViewById(R.id.pbExp);
        ivHeadImg = (SimpleDraweeView)findViewById(R.id.ivHeadImg);
        imageView = (ImageView) findViewById(R.id.imageView);
        ivHeadImg.setOnClickListener(new OnClick());
    }

    class OnClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Only the head image is registered with this listener, so other ids reach the
                // default branch.
                case R.id.ivHeadImg:
                    SoundAndDisplaySettings.getInstance().playSound(5);
                    WindowsManager.getInstance().openWindow(WindowsManager.WinType.INFOMATION,QPlayer.getInstance().accountId);
                    break;
                default:
                    break;
            }
        }
    }

    public void UpdatePlayerInfos() {
        QPlayer p =QPlayer.getInstance();
        String name = p.name;
        if(limitLen){
             name = StringUtils.getSubString(p.name);
        }
        tvUserName.setText(name);
        tvLevel.setText(String.valueOf(p.level));

    }

    public void updateVipLev() {
        // players_bg is looked up on each call and may be absent from the layout, so every write
        // is guarded.
        ImageView players_bg = (ImageView)findViewById(R.id.players_bg);
        if(!QConfig.getInstance().mVIP||((QPlayer)QPlayer.getInstance()).vipLevel <=0){
            if(players_bg!=null){
                players_bg.setBackgroundResource(R.drawable.players_bg0);
            }
            return ;
        }
        // The drawable is chosen by name one above the VIP level: level 2 maps to players_bg3;
        // getIdentifier returns 0 when no such drawable exists, which falls back to players_bg0.
        int imgId = context.getResources().getIdentifier("players_bg"+(((QPlayer)QPlayer.getInstance()).vipLevel+1), "drawable",context.getPackageName());
        if(imgId > 0&&players_bg !=null){
            players_bg.setBackgroundResource(imgId);
        }else if(players_bg !=null){
            players_bg.setBackgroundResource(R.drawable.players_bg0);
        }
    }

    public void updatePlayerName() {
        QPlayer p =QPlayer.getInstance();
        String name = p.name;
        if(limitLen){
            name = StringUtils.getSubString(QPlayer.getInstance().name);
        }
        tvUserName.setText(name);
    }

    /**
     * Fresco loads the image from url asynchronously into the head view.
     */
    public void GetHead(String url) {
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url)
                .build();
        ivHeadImg.setController(controller);
    }
}
