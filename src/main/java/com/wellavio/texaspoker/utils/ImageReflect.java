package com.wellavio.texaspoker.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;

/**
 * 倒影：TV 版荷官卡片、大厅按钮下方的镜像。
 */
public class ImageReflect {

	/**
	 * 把视图画成一张同样大小的图；还没布局的视图先按布局参数量出大小（大厅按钮在 onCreate 里就取倒影）。
	 */
	public static Bitmap convertViewToBitmap(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			view.measure(spec(lp == null ? 0 : lp.width), spec(lp == null ? 0 : lp.height));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Mirror image reflectH pixels high: the band of src that ends cutTop pixels above its bottom
	 * edge, flipped upside down so the bottom row comes first, fading from half opacity to
	 * transparent. reflectH is limited to what src has above the cut.
	 */
	public static Bitmap createCutReflectedImage(Bitmap src, int cutTop, int reflectH) {
		int width = src.getWidth();
		int height = src.getHeight();
		if (reflectH > height - cutTop) {
			reflectH = height - cutTop;
		}
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap flipped = Bitmap.createBitmap(src, 0, height - cutTop - reflectH, width, reflectH, matrix, false);

		Bitmap reflection = Bitmap.createBitmap(width, reflectH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(reflection);
		canvas.drawBitmap(flipped, 0, 0, null);
		// 渐隐：从上到下 alpha 0x80 -> 0
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, 0, 0, reflectH, 0x80ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, 0, width, reflectH, paint);
		return reflection;
	}

	private static int spec(int size) {
		return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}
}
