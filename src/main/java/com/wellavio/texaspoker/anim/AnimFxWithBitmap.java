/*
 * Plays a frame animation like AnimFx but keeps no bitmap array. With resType 1 it draws a named
 * drawable. Otherwise it turns the numeric frame name into a path with ResourceUrlData and loads
 * it through FrescoUtils. It then draws the result in the draw pass the handler triggers, with
 * mLoaded linking the request pass and the drawing pass. Frames are scaled to setSize, centred,
 * and mPlayID then wraps when looping or stays on the last frame.
 */
package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.utils.BitmapUtil;
import com.wellavio.texaspoker.utils.FrescoUtils;

/**
 * 操作流程：
 *         先 setAttribute 设置帧动画的名称、总帧数、名称长度(编号)
 *         接着 setFrameResId 设置索引(图片编号)
 *         或者 setFrameList 在设置了总帧数和名称长度后按编号生成资源名
 */
public class AnimFxWithBitmap extends View{
    public int mPlayID = 0;
	public boolean mIsLoop = false;
	
    String f_name;
    int mframeCount;
    int mlimit;
    public float posy;
    
    Paint mPaint = new Paint();
    public int delay=2500;
    public int curDelay=0;
    public int frameTime = 100;
    public int resType = 1;
    String[] frameBitmapID;
    private Bitmap bitmap;
    /**
     * Set by the handler on delivery and cleared by the onDraw that draws the delivered bitmap.
     */
    boolean mLoaded;
   TypedArray typeArr;
    private int bmHeight;
    private int bmWidth;
	
	public AnimFxWithBitmap(Context context) {
		super(context);
	}
	
	public AnimFxWithBitmap(Context context, AttributeSet attrs) {
		super(context, attrs);
		typeArr = context.obtainStyledAttributes(attrs, R.styleable.animFxView);
		f_name = typeArr.getString(0);
		mframeCount = typeArr.getInt(1, 0);
		mlimit = typeArr.getInt(2, 0);
		mIsLoop = typeArr.getBoolean(3, false);
		delay = typeArr.getInt(4, 0);
		frameTime = typeArr.getInt(5, 100);
		// Attributes are read by index 0 to 5: name, frame count, name length, loop flag, delay
		// and frame time.
		frameBitmapID = new String[mframeCount + 1];
		typeArr.recycle();
	}
	
	public void setAttribute(String animName, int frame, int nameLen, boolean isLoop, int delay, int frameTime) {
		f_name = animName;
		mframeCount = frame;
		mlimit = nameLen;
		mIsLoop = isLoop;
		this.delay = delay;
		this.frameTime = frameTime;
		
		// Replaces the names, so they must be filled again after this call.
		frameBitmapID = new String[mframeCount + 1];
	}
	
	/**
	 * Gets the loaded frame under the Bundle key "bitmap" and asks for a draw pass, in which onDraw
	 * draws it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			bitmap = (Bitmap)bundle.getParcelable("bitmap");
			if(bitmap != null){
				mLoaded = true;
				invalidate();
			}
		}
	};


	public void setAnimName(String animName) {
		f_name = animName;
	}

	public void setFrameCount(int mframeCount) {
		this.mframeCount = mframeCount;
		frameBitmapID = new String[mframeCount + 1];
	}

	public void setNameLen(int len) {
		this.mlimit = len;
	}

	public void setFrameTime(int frameTime) {
		this.frameTime = frameTime;
	}
	
	public void setSize(int _width,int _height){
        bmHeight = _height;
        bmWidth = _width;
	}

	public void setFrameResId(int initResId) {
		// Produces numeric names such as "101", "102" for initResId 100; the non-drawable path
		// needs this form because it parses names with Integer.parseInt.
		for (int i = 0; i < mframeCount; i++) {
			frameBitmapID[i] = "" + (initResId + i + 1);
		}
	}
	public void setStartId(int frame) {
		mPlayID = frame;
	}
	

	public void setFrameList(String tag) {
		for (int i = 0; i < mframeCount; i++) {
			// Frame numbers start at 1 and are padded to mlimit digits, e.g. "_001" for nameLen 3.
			String num = getFrame(mlimit, i + 1);
			frameBitmapID[i] = f_name + tag + "_" + num;
		}
	}
	public Bitmap getBitmap(){
	    return bitmap;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (frameBitmapID != null && frameBitmapID.length > mPlayID
				&& frameBitmapID[mPlayID] != null) {
		    
		     if(resType == 1){
	             // The name must match a drawable in the app package, since getIdentifier returns
	             // 0 for an unknown name.
	             int id = TexaspokerApplication.getAppContext().getResources()
	                     .getIdentifier(frameBitmapID[mPlayID], "drawable", TexaspokerApplication.getAppContext().getPackageName()); 
	             Drawable drawRes = TexaspokerApplication.getAppContext().getResources().getDrawable(id);
	             bitmap = ((BitmapDrawable)drawRes).getBitmap();
	             drawBmp(canvas,bitmap);
		     }else if(mLoaded){
	                // The frame the handler delivered is drawn in this pass.
	                mLoaded = false;
	                drawBmp(canvas,bitmap);
		     }else{
	                // A name that is not a decimal integer, such as one built by setFrameList,
	                // makes parseInt throw NumberFormatException.
	                String path = ResourceUrlData.getInstance().getPath(Integer.parseInt(frameBitmapID[mPlayID]));
	                Log.v("frameBitmapID",path);
	                // The frame is drawn in the draw pass that the handler asks for. mPlayID
	                // advances only in drawBmp, so each onDraw before delivery requests the same
	                // frame again.
	                FrescoUtils.instance().loadBitmap(path,handler);
	                
 		     }
		}
		
	}
	
	void drawBmp(Canvas canvas,Bitmap bitmap){
        
		if(bitmap != null){
            Bitmap bitmap1 = BitmapUtil.getInstance().ZoomImg(bitmap,bmWidth,bmHeight);
            
            if(bitmap1 != null){
                   // Centres the frame: a 300 px view and a 200 px bitmap give x = 50.
                   int x = (this.getMeasuredWidth()-bitmap1.getWidth())/2;
                   int y = (this.getMeasuredHeight()-bitmap1.getHeight())/2;
                   canvas.drawBitmap(bitmap1, x, y, mPaint); 
            }

            // Reaching the end only clamps to the last frame: with 4 frames, index 3 becomes 4 and
            // then 3 again, or 0 when looping.
            mPlayID++;
            if (!mIsLoop && mPlayID >= mframeCount) {
                mPlayID = mframeCount - 1;
            } else {
                mPlayID = mPlayID >= mframeCount ? 0 : mPlayID;
            }
		}
	}	

	/**
	 * Clears the names but keeps the array, so nothing draws until names are refilled.
	 */
	public void removeList() {
		for (int i = 0; i < mframeCount; i++) {
			frameBitmapID[i] = null;
		}
		mPlayID = 0;
		curDelay = 0;
	}

	public int getListNum() {
		return mframeCount;
	}

	/**
	 * Left-pads cur with zeros to limit digits: limit 3, cur 7 gives "007"; longer numbers are
	 * returned unchanged.
	 */
	private static String getFrame(int limit, int cur) {

		String endS = "";
		String curF = String.valueOf(cur);
		for (int i = limit; i > 0; i--) {
			if (curF.length() >= i) {
				endS = endS + curF;
				break;
			} else {
				endS = endS + "0";
			}
		}

		return endS;
	}

    /**
     * Scales both axes by QScene's win_w over the bitmap width plus 0.4.
     */
    private Bitmap big(Bitmap bmp, int win_w) {
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        float scale =  (QScene.getInstance().win_w/ bmpWidth)+0.4f;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight,
                matrix, true);
        return resizeBmp;
    }

}
