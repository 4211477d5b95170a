/*
 * Draws the watermark drawable onto a mutable copy of a bitmap and saves the result as a
 * quality-100 JPEG named screenshot.jpg in the app's files directory. It returns false only when
 * an IOException occurs.
 */
package jp.lorvevo.app.carkcho.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.lorvevo.app.carkcho.android.R;

public class WaterMarkFactory {

	public static boolean create(Context context, Bitmap bitmap) {
		
		try{
			
			/* 書き込み可能なBitmapのコピーを取得 */
			Bitmap canvasBitmap = bitmap.copy(bitmap.getConfig(), true);
            Canvas canvas = new Canvas(canvasBitmap);

    		/* キャンバスにウォーターマークを設定 */   
            ImageView watermarkIcon = new ImageView(context);
    		watermarkIcon.setImageResource(R.drawable.watermark);
    		// For an 800 by 600 bitmap, the icon's bounds are 200 by 600 and its padding is 580
    		// left and 250 top.
    		watermarkIcon.layout(0, 0, canvas.getWidth()/4, canvas.getHeight());
    		watermarkIcon.setPadding(canvas.getWidth() * 3 / 4 - 20, canvas.getHeight()/2 - 50, 0, 0);
    		watermarkIcon.draw(canvas);

    		/* Bitmapをファイルに保存 */
            File file = new File(context.getFilesDir().getPath(), "screenshot.jpg");
			FileOutputStream fos = new FileOutputStream(file);
			canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();

		}catch(IOException e){
			return false;
		}
		return true;		
	}

}
