/*
 * Moves a view along a cubic Bezier curve: each frame, applyTransformation evaluates the curve
 * separately for x and y at the interpolated time and sets the matrix to that pixel offset. At
 * time 0 the offset is (fromX, fromY) and at 1 it is (toX, toY); the two control points only bend
 * the path between them.
 */
package com.wellavio.texaspoker.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 弧线位移：沿三次贝塞尔曲线从起点经两个控制点飞到终点（赢钱时筹码飞向筹码栏）。
 * 坐标都是像素，作为视图的位移。
 */
public class ArcTranslateAnimation extends Animation {
	private float mFromX, mControl1X, mControl2X, mToX;
	private float mFromY, mControl1Y, mControl2Y, mToY;

	public ArcTranslateAnimation(float fromX, float control1X, float control2X, float toX,
			float fromY, float control1Y, float control2Y, float toY) {
		mFromX = fromX;
		mControl1X = control1X;
		mControl2X = control2X;
		mToX = toX;
		mFromY = fromY;
		mControl1Y = control1Y;
		mControl2Y = control2Y;
		mToY = toY;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float x = bezier(interpolatedTime, mFromX, mControl1X, mControl2X, mToX);
		float y = bezier(interpolatedTime, mFromY, mControl1Y, mControl2Y, mToY);
		t.getMatrix().setTranslate(x, y);
	}

	/**
	 * B(t) = (1-t)^3 p0 + 3(1-t)^2 t p1 + 3(1-t) t^2 p2 + t^3 p3
	 */
	private float bezier(float t, float p0, float p1, float p2, float p3) {
		float u = 1 - t;
		// At t = 0.5 the weights are 1/8, 3/8, 3/8, 1/8, so p0 = 0, p1 = 100, p2 = 100, p3 = 0
		// gives 37.5 + 37.5 = 75, the peak of the arc.
		return u * u * u * p0 + 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t * p3;
	}
}
