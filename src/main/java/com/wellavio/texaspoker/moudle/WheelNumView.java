/*
 * Animates a vertical number wheel: it inflates a layout with a ScrollView of number rows, and
 * setCurrentItem jumps the scroll to the bottom and records the chosen digit's offset. Then start
 * steps the scroll upward until that offset is reached. setCurrentItem must run before start,
 * because the runnable compares against endY, which it sets. The optional ICompleted listener is
 * told when the wheel stops.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellavio.texaspoker.R;

public class WheelNumView extends FrameLayout {


    ScrollView scroll;
    LinearLayout mlayout;
    Context context;
    public WheelNumView(Context context) {
        super(context);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.view_wheel_num,this,true);
        init();
    }
    public WheelNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.view_wheel_num,this,true);
        init();
    }
    private int height;
    private int itemH;
    private void init(){
        scroll=findViewById(R.id.scrollView);
        mlayout=findViewById(R.id.llNum);
        height=context.getResources().getDimensionPixelSize(R.dimen.y900);
        // Treats the height as ten equal rows, so a height of 900 px gives itemH 90.
        itemH=height/10;

    }
    private int endY;
    public void setCurrentItem(int num){

        scroll.setScrollY(height-itemH);
        // For num 3, pos is 6 and endY is 540 with itemH 90.
        int pos=9-num;
        endY=itemH*pos;
    }

    Handler mHandler=new Handler();
    // Scrolls up a few pixels every 10 ms until the target offset is reached
    private Runnable ScrollRunnable=new Runnable() {
        @Override
        public void run() {
            int posy=scroll.getScrollY();
            // Steps are 6 px, so the stop can land up to 5 px past endY.
            if (posy <=endY) {
                mHandler.removeCallbacks(ScrollRunnable);

                if (iCompleted!=null){
                    iCompleted.onComplete();
                }
            } else {
                scroll.scrollBy(0, -6);
                mHandler.postDelayed(this, 10L);
            }
        }
    };
    /**
     * gapTime is the delay in milliseconds before the first step.
     */
    public void start(int gapTime){
        mHandler.postDelayed(ScrollRunnable,gapTime);
    }

    ICompleted iCompleted=null;
    public void setComplete(ICompleted iCompleted){
        this.iCompleted=iCompleted;
    }
    public interface ICompleted{
        void onComplete();
    }
}
