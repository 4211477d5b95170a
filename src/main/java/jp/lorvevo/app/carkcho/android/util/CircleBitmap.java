/*
 * Crops a bitmap to a circle taken from its centre square, on a transparent ARGB_8888 bitmap whose
 * side is the shorter edge of the source.
 */
package jp.lorvevo.app.carkcho.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 画像を円形に切り抜く
 */
public class CircleBitmap {

	public static Bitmap create(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// 中央を切り出す
		canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		// Example: a 300×200 source gives size 200; the translate of −50 on x moves the circle
		// centre (150, 100) with radius 100 to (100, 100) in the output. The circle stays inside
		// the source, so the CLAMP edges are never drawn.
		canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
		return output;
	}
}
