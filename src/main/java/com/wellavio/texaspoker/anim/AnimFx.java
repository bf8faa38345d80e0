/*
 * Plays a frame animation inside a View, advancing one frame per onDraw call. Frame names come
 * from setFrameResId or setFrameList. With resType 1 each name is looked up as a drawable;
 * otherwise pre-scaled bitmaps from setBitmaps are used by index. Each frame is scaled to the
 * setSize dimensions and centred. The index then wraps when looping, or stops on the last frame
 * and leaves EffectAnimManager when not. Set the frame count before filling names or bitmaps,
 * because that is when the arrays are allocated.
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
import android.view.View;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.utils.BitmapUtil;
import com.wellavio.texaspoker.utils.effect.EffectAnimManager;

import java.util.ArrayList;

/**
 * 操作流程：
 *         先 setAttribute 设置帧动画的名称、总帧数、名称长度(编号)
 *         用 setSize 设置高宽 (注意：必须在setBitmaps之前设置)
 *         接着 setBitmaps 设置 bitmaps
 *         最后 setFrameResId 或者 setFrameList 设置每帧的资源
 */
public class AnimFx extends View{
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
    /**
     * 1 selects drawable lookup by name in onDraw; any other value draws from frameBitmap.
     */
    public int resType = 1;
    /**
     * One slot longer than the frame count; the fillers write only the first mframeCount slots, so
     * the last stays null and onDraw skips it.
     */
    String[] frameBitmapID; 
    Bitmap[] frameBitmap;
    private Bitmap bitmap;
    Canvas mCanvas;
   TypedArray typeArr;
    private int bmHeight;
    private int bmWidth;
	
	public AnimFx(Context context) {
		super(context);
	}
	
	public AnimFx(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by index 0 to 5: name, frame count, name length, loop flag, delay
		// and frame time, with the defaults shown.
		typeArr = context.obtainStyledAttributes(attrs, R.styleable.animFxView);
		f_name = typeArr.getString(0);
		mframeCount = typeArr.getInt(1, 0);
		mlimit = typeArr.getInt(2, 0);
		mIsLoop = typeArr.getBoolean(3, false);
		delay = typeArr.getInt(4, 0);
		frameTime = typeArr.getInt(5, 100);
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
		
		// Both arrays are replaced, so names and bitmaps set earlier are lost and must be filled
		// again.
		frameBitmapID = new String[mframeCount + 1];
		frameBitmap = new Bitmap[mframeCount + 1];
	}
	
	/**
	 * Draws a Bitmap taken from the Bundle key "bitmap" onto the canvas saved by onDraw in bitmap
	 * mode; drawBmp also advances the frame.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			bitmap = (Bitmap)bundle.getParcelable("bitmap");
			if(mCanvas != null && bitmap != null){
				drawBmp(mCanvas, bitmap);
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
	public int getFrameCount() {
		return mframeCount;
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
	
	/**
	 * 这里的纹理是已经导入到内存中的，按 setSize 设定的高宽缩放后保存。
	 * 
	 * @param _bitmaps
	 */
	public void setBitmaps(ArrayList<Bitmap> _bitmaps){
	    
	    // Bitmaps are scaled to bmWidth by bmHeight, so setSize must come first; entries beyond
	    // mframeCount + 1 are scaled but not stored, and a null list leaves frameBitmap as it was.
	    if(_bitmaps != null){
	        
	        frameBitmap = new Bitmap[mframeCount+1];
	        
	        for(int i=0;i<_bitmaps.size();i++){
	            Bitmap bmp = _bitmaps.get(i);
	            bmp = BitmapUtil.getInstance().ZoomImg(bmp,bmWidth,bmHeight);
	            
	            if(i < frameBitmap.length){
	                frameBitmap[i] = bmp;
	            }
	        }
	    }
	}

	public void setFrameResId(int initResId) {
		for (int i = 0; i < mframeCount; i++) {
			// Names are consecutive numbers after initResId: 100 with 3 frames gives "101", "102",
			// "103".
			frameBitmapID[i] = "" + (initResId + i + 1);
		}
	}
	public String[] getFrameRes() {
		return frameBitmapID;
	}
	
	public void setStartId(int frame) {
		mPlayID = frame;
	}
	

	public void setFrameList(String tag) {
		for (int i = 0; i < mframeCount; i++) {
			// Frame numbers start at 1 and are zero-padded to mlimit digits, so with nameLen 3
			// frame 1 ends in "_001".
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
	             // The name is resolved on every draw and must match a drawable in the app
	             // package, since getIdentifier returns 0 for an unknown name.
	             int id = TexaspokerApplication.getAppContext().getResources()
	                     .getIdentifier(frameBitmapID[mPlayID], "drawable", TexaspokerApplication.getAppContext().getPackageName()); 
	             Drawable drawRes = TexaspokerApplication.getAppContext().getResources().getDrawable(id);
	             bitmap = ((BitmapDrawable)drawRes).getBitmap();
		     }else{
	                mCanvas = canvas;
	                
	                if(frameBitmap == null)return;
	                bitmap = frameBitmap[mPlayID];
	                
 		     }
		     
		     if(bitmap != null){
		         bitmap =  BitmapUtil.getInstance().ZoomImg(bitmap,bmWidth,bmHeight);
		         if(bitmap != null){
		             
	                   // Centres the frame: a 300 px wide view and a 200 px bitmap give x = 50; a
	                   // bitmap wider than the view gives a negative offset.
	                   int x = (this.getMeasuredWidth()-bitmap.getWidth())/2;
	                   int y = (this.getMeasuredHeight()-bitmap.getHeight())/2;
	                   canvas.drawBitmap(bitmap, x, y, mPaint);
		         }

                 // With 3 frames, drawing index 2 makes mPlayID 3; looping wraps it to 0, a
                 // one-shot stays at 2 and is removed from EffectAnimManager, and later draws show
                 // frame 2 again.
                 mPlayID++;
                 if (!mIsLoop && mPlayID >= mframeCount) {
                     mPlayID = mframeCount - 1;
                     EffectAnimManager.getInstance().removeFrameObject(this);
                 } else {
                     mPlayID = mPlayID >= mframeCount ? 0 : mPlayID;
                 }
		     }
		}
		
	}
	
	/**
	 * Scales, centres and advances like onDraw; a null bitmap neither draws nor advances.
	 */
	void drawBmp(Canvas canvas,Bitmap bitmap){
        
		if(bitmap != null){
            Bitmap bitmap1 = BitmapUtil.getInstance().ZoomImg(bitmap,bmWidth,bmHeight);
            
            if(bitmap1 != null){
                int x = (this.getMeasuredWidth()-bitmap1.getWidth())/2;
                int y = (this.getMeasuredHeight()-bitmap1.getHeight())/2;
				float floatX = x;
				float floatY = y;
				try {
					canvas.drawBitmap(bitmap1, floatX, floatY, mPaint);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

            mPlayID++;
            if (!mIsLoop && mPlayID >= mframeCount) {
                mPlayID = mframeCount - 1;
                EffectAnimManager.getInstance().removeFrameObject(this);
            } else {
                mPlayID = mPlayID >= mframeCount ? 0 : mPlayID;
            }
		}
	}

	/**
	 * Clears the names but keeps the arrays, so nothing is drawn until names are filled again.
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
	 * Left-pads cur to limit digits: limit 3, cur 7 appends "0", "0", then "7" to give "007"; a
	 * number at least limit digits long is returned as is, and limit 0 gives an empty string.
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
     * Scales both axes by QScene's win_w over the bitmap width plus 0.4 and returns a new bitmap.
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
