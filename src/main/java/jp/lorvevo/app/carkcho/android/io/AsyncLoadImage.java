/*
 * Shows an image from a URL in an ImageView, and all of the work starts in the constructor. If
 * ImageCache already holds a bitmap for that URL, it is set at once. Otherwise the bytes are
 * fetched with AsyncHttpClient, decoded, stored in ImageCache under the same URL and then set.
 * setBitmap is the one place a bitmap reaches the view, and it passes the bitmap through
 * CircleBitmap.create first when isProfileIcon is true.
 */
package jp.lorvevo.app.carkcho.android.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import jp.lorvevo.app.carkcho.android.util.CircleBitmap;

public class AsyncLoadImage {
    
    public AsyncLoadImage(final ImageView image, final String url, final boolean isProfileIcon) {
        // A null result means nothing is cached for this URL, which sends control to the download
        // branch.
        Bitmap bitmap = ImageCache.getImage(url);
        if (bitmap != null) {
            setBitmap(image, bitmap, isProfileIcon);
        } else {
            AsyncHttpClient client = new AsyncHttpClient();
            final String[] allowedContentType = { "image/jpeg", "image/png", "application/octet-stream" };
            // With a null URL and no cached bitmap, no request is made and the view is left
            // unchanged.
            if (url != null) {
                client.get(url, new BinaryHttpResponseHandler(allowedContentType) {
                    @Override
                    public void onSuccess(byte[] binaryData) {
                        if (binaryData != null) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                            ImageCache.setImage(url, bitmap);
                            setBitmap(image, bitmap, isProfileIcon);
                        }
                    }
                    
                    @Override
                    public void onFailure(Throwable e, byte[] binaryData) {
                        e.printStackTrace();
                        // A failed response that still carries bytes is handled the same way as a
                        // success: the bytes are decoded, cached and shown.
                        if (binaryData != null) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                            ImageCache.setImage(url, bitmap);
                            setBitmap(image, bitmap, isProfileIcon);
                        }
                    }
                });
            }
        }
    }
    
    private void setBitmap(ImageView image, Bitmap bitmap, boolean isProfileIcon) {
        if (isProfileIcon) {
            image.setImageBitmap(CircleBitmap.create(bitmap));
        } else {
            image.setImageBitmap(bitmap);
        }
    }
}
