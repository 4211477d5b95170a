/*
 * Static helpers for the app. They cover one shared AsyncHttpClient, an install UUID kept in
 * preferences, and base request parameters: uuid, an optional token, latitude and longitude from a
 * live or a cached location. There are also file-path and display-string builders and small dialog
 * and system helpers. getUUID feeds both createBaseGetParameter overloads, and getVersionName
 * feeds the client's user agent. mMyAsyncHttpClient is the only state shared between calls.
 */
package jp.lorvevo.app.carkcho.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.metaio.sdk.jni.LLACoordinate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.ui.ar.CarkchoViewerActivity;
import jp.lorvevo.app.carkcho.android.ui.view.AboutDialogView;

public class Utils {
	/**
	 * Held in a static field, so the client outlives any one activity and is shared by every
	 * caller.
	 */
	private static AsyncHttpClient mMyAsyncHttpClient;

	/**
	 * Query parameter names shared by both createBaseGetParameter overloads.
	 */
	private interface ParamKeys{
		String UUID = "uuid";
		String TOKEN = "token";
		String LAT = "lat";
		String LNG ="lng";
	}
	public static String getVersionName(Context activity ){
		// Stays empty when the package lookup fails, so the user agent then carries an empty
		// version.
		String version = "";
		PackageManager pm = activity.getPackageManager();

		try {
			PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static AsyncHttpClient getMyAsyncHttpClient(Context context){

		// The client is built once. Later calls ignore their context, and the user agent keeps the
		// version from the first call.
		if(mMyAsyncHttpClient!=null){
			return mMyAsyncHttpClient;
		}else{

			mMyAsyncHttpClient = new AsyncHttpClient();
			String userAgent = "";
			// The resulting text reads "CARKCHO Android; version " followed by the version name,
			// the OS release and the product, each ending in "; ".
			userAgent += "CARKCHO Android; "+ "version ";
			userAgent += getVersionName(context) + "; ";
			userAgent += Build.VERSION.RELEASE + "; ";
			userAgent += Build.PRODUCT + "; ";
			mMyAsyncHttpClient.setUserAgent(userAgent);

			return mMyAsyncHttpClient;
		}
	}
	public static String getUUID(Context activity){
		String uuid =MyPreferencesManager.loadUUID(activity);
		// The id is generated once and then persisted, so later calls return the same value.
		if(uuid==null){
			uuid=UUID.randomUUID().toString();
			MyPreferencesManager.saveUUID(activity, uuid);
		}
		return uuid;
	}

	/**
	 * Sends uuid and the activity's current location, plus the token when one is stored; the UUID
	 * is created and saved on first use.
	 */
	public static RequestParams createBaseGetParameter(CarkchoViewerActivity mCarkchoViewerActivity){
		RequestParams params = new RequestParams();

		String uuid = getUUID(mCarkchoViewerActivity);
		params.put(ParamKeys.UUID, uuid);
		String token = MyPreferencesManager.loadToken(mCarkchoViewerActivity);
		// The token is sent only once one has been saved.
		if(token!=null){
			params.put(ParamKeys.TOKEN, token);
		}
		// Throws if the activity has no location yet.
		LLACoordinate llaCoordinate = mCarkchoViewerActivity.getLocation();
		String lat = String.valueOf( llaCoordinate.getLatitude());
		String lng = String.valueOf(llaCoordinate.getLongitude());
		params.put(ParamKeys.LAT, lat);
		params.put(ParamKeys.LNG, lng);

		return params;
	}
	/**
	 * Same parameters as the activity overload, for callers without a CarkchoViewerActivity.
	 */
	public static RequestParams createBaseGetParameter(Context context){
		RequestParams params = new RequestParams();

		String uuid = getUUID(context);
		params.put(ParamKeys.UUID, uuid);
		String token = MyPreferencesManager.loadToken(context);
		if(token!=null){
			params.put(ParamKeys.TOKEN, token);
		}
		// Uses the cached location rather than a live one, and throws if nothing is cached.
		LLACoordinate llaCoordinate = CarkchoViewerActivity.getCacheLocation();
		String lat = String.valueOf( llaCoordinate.getLatitude());
		String lng = String.valueOf(llaCoordinate.getLongitude());
		params.put(ParamKeys.LAT, lat);
		params.put(ParamKeys.LNG, lng);

		return params;
	}

	public static boolean isNotNull(Object object){
		return object != null;
	}
	public static boolean isNotNullOrEmpty(String string){
		// Only null and "" count as empty; a string of spaces passes.
		return string != null && !"".equals(string);
	}
	public static boolean isNotNullOrEmpty(List<?> list){
		return list != null && list.size()!=0;
	}

	public static String createFilename(String url){
		// Example: "a/b.png" has its slash at 1, giving "b.png". A leading slash at index 0, as in
		// "/b.png", is not stripped, and a string with no slash comes back unchanged.
		int lastIndexSlash=url.lastIndexOf("/");
		if (0 < lastIndexSlash) {
			url = url.substring(url.lastIndexOf("/")+ 1);
		}
		return url;
	}




	/**
	 * Example: files dir + "/" + channelId + "/b.png" for a URL ending in b.png. The directory is
	 * neither checked nor created here.
	 */
	public static String getChannelFilePath(Context context,String fileUrl,String channelId) {
		StringBuilder filePath=new StringBuilder();
		filePath.append(context.getFilesDir().getPath().toString());
		filePath.append("/");
		filePath.append(channelId);
		filePath.append("/");
		filePath.append(createFilename(fileUrl));
		return 	filePath.toString();
	}

	/**
	 * データロード時のダイアログ描画処理メソッド
	 */
	public static ProgressDialog createProgressDialog(Context context){
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getResources().getString(R.string.loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// Not cancelable, so the caller must dismiss it.
		progressDialog.setCancelable(false);
		// Returned without being shown; the caller calls show.
		return progressDialog;
	}
	/**
	 * 表示用時間処理メソッド
	 */
	public static String formattedDateString(long date){
		String s;
		// -1 marks a missing date and yields an empty string. Other values are seconds, hence the
		// ×1000, and are formatted in the device's default time zone.
		if(-1 == date){
			s = "";
		}else{
			// timestampをフォーマット加工
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			// SimpleDateFormat is built on each call, so no formatter is shared between threads.
			s = sdf.format(new Date(date * 1000));
		}
		return s;
	}

	public static void intentToBrowser(Context context, String url){
		// Hands the URL to whichever app handles ACTION_VIEW for it; with no handler,
		// startActivity throws ActivityNotFoundException.
		Uri uri = Uri.parse(url);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(i);
	}
	/**
	 * チャンネル配信時間表示処理メソッド
	 */
	public static String createWhen(long time){
		// time is in milliseconds, unlike formattedDateString. Any gap under one minute, including
		// zero or a future time, shows as one minute. Integer division rounds down, so 5,400,000
		// ms (90 minutes) gives 1時間前.
		long diffTime = new Date().getTime()-time;
		if(diffTime<1000*60){
			return "1分前";
		}else if(diffTime<1000*60*60){
			return String.valueOf(diffTime/(1000*60)) + "分前";
		}else if(diffTime<1000*60*60*24){
			return String.valueOf(diffTime/(1000*60*60)) + "時間前";
		}else {
			// Example: 270,000,000 ms divided by 86,400,000 gives 3, so the result is 3日前.
			return String.valueOf(diffTime/(1000*60*60*24)) + "日前";
		}
	}
	/**
	 * チャンネルシェア処理メソッド
	 */
	public static String createShareUrl(String channelId){
		// channelId is appended unchanged to a fixed prefix.
		return "http://app.share-host.example/c/" + channelId;
	}

	public static boolean isOnline(Activity activity){
		ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when there is no default network, which gives false.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		// Counts a connecting network as online.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	public static void showAboutDialog(Activity activity) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

		dialog.setTitle(R.string.logout_menu4);
		// The content is an AboutDialogView; the OK button only closes the dialog.
		dialog.setView(new AboutDialogView(activity));		
		dialog.setPositiveButton(R.string.ok, null);
		dialog.show();
	}
}
