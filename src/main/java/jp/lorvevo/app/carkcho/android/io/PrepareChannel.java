/*
 * Prepares one AR channel before it is shown. It fetches the channel's setting, then its info,
 * then downloads each resource the setting lists into the channel's own folder in internal
 * storage. It then writes a tracking XML built from the tracking images and hands the setting and
 * info to CarkchoViewerActivity. Each step starts only from the success callback of the step
 * before, so the order is fixed and only one request runs at a time. Any failure goes to
 * finishWithError, whose dialog's OK button returns the activity to QR reader mode.
 */
package jp.lorvevo.app.carkcho.android.io;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.util.Xml;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.api.ChannelApi;
import jp.lorvevo.app.carkcho.android.db.HistoryTable;
import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelInfo;
import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelInfoGen;
import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelSetting;
import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelSettingGen;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.BGM;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Content;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Layer;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Material;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Movie;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Trackingimage;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Vr;
import jp.lorvevo.app.carkcho.android.ui.ar.CarkchoViewerActivity;
import jp.lorvevo.app.carkcho.android.util.Utils;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.xmlpull.v1.XmlSerializer;

/**
 * ARでの表示に必要なシナリオのダウンロードなどを行うクラスです。
 *
 */
public class PrepareChannel {

    private CarkchoViewerActivity mCarkchoViewerActivity;
    private String mChannelId;
    /**
     * Index of the next entry of mDownloadList to fetch; getAndIncrement reads and advances it in
     * one step, so once the last entry is taken it equals the list size.
     */
    private AtomicInteger mDownloadCounter = new AtomicInteger(0);
    /**
     * Resource URLs gathered by preDownload in content order: for each content, its tracking
     * image, BGM, layers, movie and VR.
     */
    private ArrayList<String> mDownloadList;
    /**
     * Local filenames of the tracking images only, in the same content order; their positions
     * become the marker numbers in the tracking XML.
     */
    private ArrayList<String> mTrackingImageName;
    private ChannelSetting mChannelSetting;
    private ChannelInfo mChannelInfo;
    /**
     * Created on the UI thread in execute and dismissed on the UI thread by finish or
     * finishWithError.
     */
    private ProgressDialog mDialog;
    /**
     * Sent only as the origin parameter of the setting request.
     */
    private String mOrigin;
    
    /**
     * コンストラクタです。
     * <br>QRコードから読み取ったチャンネルIDを引数にします。
     * <br>executeメソッドを呼び出すと、引数のIDからデータを取得します。
     * @param carkchoViewerActivity CarkchoViewerActivityです。
     * @param channelId チャンネルIDです。
     * @param origin 取得したorigin を利用します
     */
    public PrepareChannel(CarkchoViewerActivity carkchoViewerActivity, String channelId, String origin) {
        mCarkchoViewerActivity = carkchoViewerActivity;
        mChannelId = channelId;
        mOrigin = origin;
    }
    
    /**
     * 1, チャンネルIDからシナリオを取得し、
     * <br>2, 型をシナリオに応じたものに変換した後、
     * <br>3, イメージなどをダウンロードします。
     * <br>4, すべて終わった後にAR画面に遷移します。
     */
    public void execute() {
        // When offline, only the network error dialog appears; no progress dialog has been created
        // yet, so none is dismissed.
        if (!Utils.isOnline(mCarkchoViewerActivity)) {
            finishWithNetworkError();
            return;
        }
        
        // Built through runOnUiThread so it works from whichever thread calls execute;
        // setCancelable(false) keeps the user from closing it while loading.
        mCarkchoViewerActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                mDialog = new ProgressDialog(mCarkchoViewerActivity);
                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialog.setMessage(mCarkchoViewerActivity.getString(R.string.loading_channel));
                mDialog.setCancelable(false);
                mDialog.show();
            }
        });
        
        // The first request starts right after the dialog is posted, without waiting for it to
        // appear.
        getChannelSetting();
    }
    
    /**
     * 
     * <br>チャンネルに対する設定を取得します。
     * <br>シナリオ及びチャンネルに対するバージョンを取得します。
     */
    private void getChannelSetting() {
        AsyncHttpClient asyncHttpClient = Utils.getMyAsyncHttpClient(mCarkchoViewerActivity);
        
        String settingURL = ChannelApi.setting(mCarkchoViewerActivity, mChannelId);
        
        RequestParams params = Utils.createBaseGetParameter(mCarkchoViewerActivity);
        // Only this request carries origin; getChannelInfo sends just the base parameters.
        params.put("origin", mOrigin);
        
        asyncHttpClient.get(settingURL, params, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(String responce) {
                try {
                    // A parse failure is caught here and ends the run the same way as a network
                    // failure; getChannelInfo starts only after mChannelSetting is set.
                    mChannelSetting = ChannelSettingGen.get(responce);
                    getChannelInfo();
                } catch (Exception e) {
                    finishWithError(e);
                }
            }
            
            // isStatusGone is true only for an HttpResponseException whose status is 410 (Gone).
            @Override
            public void onFailure(Throwable e, String responce) {
            	//ステータスコード410かどうか確認
                if (! isStatusGone(e)) {
                	finishWithError(e);
                } else {
                	//410だったらエラーダイアログ表示して、履歴からも削除
                    HistoryTable table = new HistoryTable(mCarkchoViewerActivity);
                    // For a 410, the channel's history entry is removed if present, and then the
                    // same error dialog as for any other failure is shown.
                    if (table.serchCache(mChannelId)) {
                        table.remove(mChannelId);
                    }
                    //ダイアログ出す
                    finishWithError(e);
                }
            }
            
        });
    }
    
    /**
     * チャンネルの情報を取得します。
     */
    private void getChannelInfo() {
        AsyncHttpClient asyncHttpClient = Utils.getMyAsyncHttpClient(mCarkchoViewerActivity);
        
        String url = ChannelApi.info(mCarkchoViewerActivity, mChannelId);
        
        RequestParams params = Utils.createBaseGetParameter(mCarkchoViewerActivity);
        asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(String responce) {
                try {
                    // preDownload reads both mChannelSetting and mChannelInfo's predecessor step,
                    // so it is reached only after both responses have been parsed.
                    mChannelInfo = ChannelInfoGen.get(responce);
                    preDownload();
                } catch (Exception e) {
                    finishWithError(e);
                }
            }
            
            @Override
            public void onFailure(Throwable e, String responce) {
                finishWithError(e);
            }
            
        });
    }
    
    
    /**
     * すべてのチャンネルファイル(レイヤ、背景画像...etc)のダウンロードを行う前のセットアップです。
     */
    private void preDownload() {
        mDownloadList = new ArrayList<String>();
        mTrackingImageName = new ArrayList<String>();
        // The contents list drives all downloads; a null or empty list ends the run with
        // finishWithError(null), which passes no exception.
        List<Content> contents = mChannelSetting.getData().getSetting().getContents();
        
        if (Utils.isNotNullOrEmpty(contents)) {
            int size = contents.size();
            
            for (int i = 0; i < size; i++) {
                Content content = contents.get(i);
                Material material = content.getMaterial();
                
                // 背景画像：１;
                Trackingimage trackingImage = material.getTrackingimage();
                if (Utils.isNotNull(trackingImage)
                        && Utils.isNotNullOrEmpty(trackingImage.getResourceUrl())) {
                    mDownloadList.add(trackingImage.getResourceUrl());
                    // The name is made with the same Utils.createFilename call that downloadFile
                    // uses when saving, so the tracking XML refers to the downloaded file by its
                    // stored name.
                    mTrackingImageName.add(Utils.createFilename(trackingImage.getResourceUrl()));
                }
                
                // 音声ファイル：１
                BGM bgm = material.getBgm();
                if (Utils.isNotNull(bgm)
                        && Utils.isNotNullOrEmpty(bgm.getResourceUrl())) {
                    mDownloadList.add(bgm.getResourceUrl());
                }
                
                // 画像ファイル
                List<Layer> layers = material.getLayers();

                if (Utils.isNotNullOrEmpty(layers)) {
                    int t = layers.size();
                    for (int j = 0; j < t; j++) {
                        Layer layer = layers.get(j);
                        // Layers without a URL are skipped; each other layer URL is queued, and
                        // there is no limit on the number of layers.
                        if (!Utils.isNotNullOrEmpty(layer.getResourceUrl())) {
                            continue;
                        }
                        
                        if (Utils.isNotNullOrEmpty(layer.getResourceUrl())) {
                            mDownloadList.add(layer.getResourceUrl());
                        }
                    }
                }
                
                // 動画ファイル：１
                Movie movie = material.getMovie();
                if (Utils.isNotNull(movie)
                        && Utils.isNotNullOrEmpty(movie.getResourceUrl())) {
                    mDownloadList.add(movie.getResourceUrl());
                }
                
                // VRファイル
                Vr vr = material.getVr();
                if (Utils.isNotNull(vr)
                		&& Utils.isNotNullOrEmpty(vr.getResourceUrl())) {
                	mDownloadList.add(vr.getResourceUrl());
                }
            }
            // Example: two contents, each with a tracking image and one layer, queue four URLs in
            // the order image, layer, image, layer, and record two marker names.
            downloadFile();
        } else {
        	finishWithError(null);
        }
    }
    
    /**
     * ダウンロードすべきファイルをダウンロードします。
     * ダウンロードした結果はDataManagerを用いて<br>
     * 内部データディレクトリに配置されます。
     */
    private void downloadFile() {
        // Takes the entry at the current index and advances the counter. For example, with three
        // URLs the calls take indexes 0, 1 and 2, leaving the counter at 3, which equals the size
        // and leads to createTrackingFile.
        final String url = mDownloadList.get(mDownloadCounter.getAndIncrement());
        
        // 既にキャッシュがあった場合は飛ばす
        if (DataManager.checkExistFile(mCarkchoViewerActivity,
                Utils.createFilename(url), mChannelId)) {
            // The next entry is handled by a direct recursive call with no network wait; once the
            // counter reaches the size, the tracking file is built.
            if (mDownloadCounter.get() < mDownloadList.size()) {
                downloadFile();
            } else {
                createTrackingFile();
            }
        } else {
            AsyncHttpClient asyncHttpClient = Utils.getMyAsyncHttpClient(mCarkchoViewerActivity);
            
            // BinaryHttpResponseHandler passes a response of any other content type to onFailure.
            String[] allowedContentTypes = new String[] { "image/jpeg", "image/png", "image/gif", "application/octet-stream", "video/3gpp2", "audio/mpeg" };
            asyncHttpClient.get(url,
                    new BinaryHttpResponseHandler(allowedContentTypes) {
                        
                        @Override
                        public void onSuccess(byte[] binaryData) {
                            try {
                                // Saved in the channel ID folder under the URL-derived name, which
                                // is the same name the cache check above looks for.
                                DataManager.save(mCarkchoViewerActivity, Utils.createFilename(url),
                                        mChannelId, binaryData);
                                
                                // The next download starts only after this file is written, so
                                // files are fetched one at a time in list order.
                                if (mDownloadCounter.get() < mDownloadList.size()) {
                                    downloadFile();
                                } else {
                                    createTrackingFile();
                                }
                            } catch (IOException e) {
                                finishWithError(e);
                            }
                        }
                        
                        @Override
                        public void onFailure(Throwable e, byte[] binaryData) {
                            // Both failure overloads end the whole run, so one failed file stops
                            // the channel from loading.
                            finishWithError(e);
                        }
                        
                        @Override
                        public void onFailure(Throwable e, String responce) {
                            finishWithError(e);
                        }
                    });
        }
    }
    
    /**
     * トラッキングファイルを生成します。
     * <br>マーカの数に上限はありません。
     */
    private void createTrackingFile() {
        try {
            // The template asset is read fully into memory in 4096-byte chunks.
            InputStream is = mCarkchoViewerActivity.getAssets().open("TrackingData_Contents5.xml");
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            
            byte[] bytes = new byte[4096];
            int len = -1;
            
            while ((len = is.read(bytes)) > 0) {
                bs.write(bytes, 0, len);
            }
            is.close();
            
            // UTF8エンコーディングを使う。
            String trackingText = new String(bs.toByteArray(), "UTF8");
            
            // One SensorCOS block and one COS block are added for each tracking image, numbered
            // from 1.
            String sensorCosIds = "";
            String coses = "";
            
            int s = mTrackingImageName.size();
            for (int i = 0; i < s; i++) {
                String trackingImageFilename = mTrackingImageName.get(i);
                // Position i + 1 ties the two blocks together: the first image becomes Patch1 in
                // its SensorCOS and is referenced as Patch1 by MarkerlessCOS1.
                sensorCosIds += writeSensorCosXml(trackingImageFilename, i + 1);
                coses += writeConnection(i + 1);
            }
            
            // Each SENSORCOS in the template is replaced by all the SensorCOS blocks, and then
            // each COSS by all the COS blocks; with no tracking images, both placeholders become
            // empty.
            trackingText = trackingText.replaceAll("SENSORCOS", sensorCosIds).replaceAll("COSS", coses);
            
            // デバッグ確認用
            Log.i("", trackingText);
            
            byte[] trackingfile_bytes = trackingText.getBytes("UTF-8");
            // Written as trackingfile.xml into the same channel folder as the downloaded images it
            // names.
            DataManager.save(mCarkchoViewerActivity, "trackingfile.xml", mChannelId, trackingfile_bytes);
            
            // Reached only after every download and this file are done.
            finish();
        } catch (Exception e) {
            // Any failure while reading the asset, building the XML or saving ends the run with
            // the error dialog.
            finishWithError(e);
        }
    }
    
    /**
     * <SensorCOS>タグ部分のXMLを生成します。
     * @param filename マーカ画像名を渡してください。
     * @param position マーカの位置です。1以上を指定してください。
     * @return 完成したXML文字列を返します。
     * @throws Exception xml生成時に発生した例外です。
     */
    private String writeSensorCosXml(String filename, int position) throws Exception {
        // Each call uses a new serializer to produce a standalone fragment; startDocument is never
        // called, so no XML declaration is written into the spliced template.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startTag("", "SensorCOS");
        serializer.startTag("", "SensorCosID");
        // This Patch number must match the SensorCosID that writeConnection writes for the same
        // position.
        serializer.text("Patch" + String.valueOf(position));
        serializer.endTag("", "SensorCosID");
        serializer.startTag("", "Parameters");
        serializer.startTag("", "ReferenceImage");
        serializer.text(filename);
        serializer.endTag("", "ReferenceImage");
        serializer.startTag("", "SimilarityThreshold");
        serializer.text("0.7");
        serializer.endTag("", "SimilarityThreshold");
        serializer.endTag("", "Parameters");
        serializer.endTag("", "SensorCOS");
        // endDocument closes any open tags and flushes the serializer, so the StringWriter holds
        // the complete fragment only after this call.
        serializer.endDocument();
        
        return writer.toString();
    }
    
    /**
     * <COS>タグ部分のXMLを生成します。
     * @param position マーカの位置です。1以上を指定してください。
     * @return 完成したXML文字列を返します。
     * @throws Exception xml生成時に発生した例外です。
     */
    private String writeConnection(int position) throws Exception {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startTag("", "COS");
        serializer.startTag("", "Name");
        // Each COS gets its own name from its position; for example, position 2 gives
        // MarkerlessCOS2.
        serializer.text("MarkerlessCOS" + String.valueOf(position));
        serializer.endTag("", "Name");
        serializer.startTag("", "Fuser");
        // The Type attribute is written right after the Fuser start tag, because XmlSerializer
        // allows attributes only before any child content.
        serializer.attribute("", "Type", "SmoothingFuser");
        serializer.startTag("", "Parameters");
        serializer.startTag("", "KeepPoseForNumberOfFrames");
        serializer.text("2");
        serializer.endTag("", "KeepPoseForNumberOfFrames");
        serializer.startTag("", "GravityAssistance");
        serializer.endTag("", "GravityAssistance");
        serializer.startTag("", "AlphaTranslation");
        serializer.text("0.8");
        serializer.endTag("", "AlphaTranslation");
        serializer.startTag("", "GammaTranslation");
        serializer.text("0.8");
        serializer.endTag("", "GammaTranslation");
        serializer.startTag("", "AlphaRotation");
        serializer.text("0.5");
        serializer.endTag("", "AlphaRotation");
        serializer.startTag("", "GammaRotation");
        serializer.text("0.5");
        serializer.endTag("", "GammaRotation");
        serializer.startTag("", "ContinueLostTrackingWithOrientationSensor");
        serializer.text("false");
        serializer.endTag("", "ContinueLostTrackingWithOrientationSensor");
        serializer.endTag("", "Parameters");
        serializer.endTag("", "Fuser");
        serializer.startTag("", "SensorSource");
        serializer.startTag("", "SensorID");
        // Every COS uses this same sensor ID; only the SensorCosID changes with the position.
        serializer.text("FeatureTracking1");
        serializer.endTag("", "SensorID");
        serializer.startTag("", "SensorCosID");
        // Links this COS to the SensorCOS block with the same Patch number.
        serializer.text("Patch" + String.valueOf(position));
        serializer.endTag("", "SensorCosID");
        // Both offset blocks below hold zero X, Y and Z values, and their rotations set W to 1.
        serializer.startTag("", "HandEyeCalibration");
        serializer.startTag("", "TranslationOffset");
        serializer.startTag("", "X");
        serializer.text("0");
        serializer.endTag("", "X");
        serializer.startTag("", "Y");
        serializer.text("0");
        serializer.endTag("", "Y");
        serializer.startTag("", "Z");
        serializer.text("0");
        serializer.endTag("", "Z");
        serializer.endTag("", "TranslationOffset");
        serializer.startTag("", "RotationOffset");
        serializer.startTag("", "X");
        serializer.text("0");
        serializer.endTag("", "X");
        serializer.startTag("", "Y");
        serializer.text("0");
        serializer.endTag("", "Y");
        serializer.startTag("", "Z");
        serializer.text("0");
        serializer.endTag("", "Z");
        serializer.startTag("", "W");
        serializer.text("1");
        serializer.endTag("", "W");
        serializer.endTag("", "RotationOffset");
        serializer.endTag("", "HandEyeCalibration");
        serializer.startTag("", "COSOffset");
        serializer.startTag("", "TranslationOffset");
        serializer.startTag("", "X");
        serializer.text("0");
        serializer.endTag("", "X");
        serializer.startTag("", "Y");
        serializer.text("0");
        serializer.endTag("", "Y");
        serializer.startTag("", "Z");
        serializer.text("0");
        serializer.endTag("", "Z");
        serializer.endTag("", "TranslationOffset");
        serializer.startTag("", "RotationOffset");
        serializer.startTag("", "X");
        serializer.text("0");
        serializer.endTag("", "X");
        serializer.startTag("", "Y");
        serializer.text("0");
        serializer.endTag("", "Y");
        serializer.startTag("", "Z");
        serializer.text("0");
        serializer.endTag("", "Z");
        serializer.startTag("", "W");
        serializer.text("1");
        serializer.endTag("", "W");
        serializer.endTag("", "RotationOffset");
        serializer.endTag("", "COSOffset");
        serializer.endTag("", "SensorSource");
        serializer.endTag("", "COS");
        // As in writeSensorCosXml, endDocument flushes the fragment into the writer.
        serializer.endDocument();
        
        return writer.toString();
    }
    
    private void finish() {
        // setChannel runs on the callback's thread, before the dialog is dismissed on the UI
        // thread.
        mCarkchoViewerActivity.setChannel(mChannelId, mChannelSetting, mChannelInfo);
        mCarkchoViewerActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
            mDialog.dismiss();
                
            }
        });
    }
    
    /**
     * Dismisses the progress dialog and shows the load error dialog on the UI thread; its OK
     * button switches the activity back to QR reader mode.
     */
    private void finishWithError(Throwable e) {
        mCarkchoViewerActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
            mDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(mCarkchoViewerActivity);
            builder.setTitle(R.string.confirm);
            builder.setMessage(R.string.error_load_channel);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mCarkchoViewerActivity.changeQrReaderMode();
                }
            });
            builder.show();
                
            }
        });
    }
    
    /**
     * Follows the same dialog flow as finishWithError but shows the network message, with no
     * progress dialog to dismiss, because execute calls it before one is created.
     */
    private void finishWithNetworkError() {
        mCarkchoViewerActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mCarkchoViewerActivity);
                builder.setTitle(R.string.confirm);
                builder.setMessage(R.string.error_unavailable_network);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCarkchoViewerActivity.changeQrReaderMode();
                    }
                });
                builder.show();
                
            }
        });
    }

    /**
     * 渡された例外がステータスコード：410を意味しているかどうかを確認します.
     * @param e 例外Throwableを渡してください。
     * @return ステータスコードが410なら、それを意味するtrueを返します。
     */
    private boolean isStatusGone(Throwable e) {
        // Any other Throwable, including null, keeps the value 0 and so yields false.
        int statusCode = 0;
        if (e instanceof HttpResponseException) {
            HttpResponseException responseException = (HttpResponseException) e;
            statusCode = responseException.getStatusCode();
        }
        // Example: an HttpResponseException with status 410 gives true, and one with 404 gives
        // false.
        return statusCode != 0 && HttpStatus.SC_GONE == statusCode;
    }
}
