/*
 * Runs a camera screen that first reads a QR code and then shows a channel's AR or VR content over
 * the camera image. onDrawFrame runs on each rendered frame. In QR state it polls tracking values
 * for a code and starts PrepareChannel with the id taken from that code. setChannel stores the
 * loaded channel and switches to AR, where each frame drives BGM, the current content index and
 * the wow button from the first tracked coordinate system. Tracking and geometry setup is queued
 * to the GL thread with mSurfaceView.queueEvent, view changes are posted with runOnUiThread, and
 * mState is written from both of these threads and from timer threads. Menu, share, screenshot and
 * back-key handling go through the mIsShownMenu and mIsShare flags, and isDraft blocks most
 * buttons when the channel status is 1.
 */
package jp.lorvevo.app.carkcho.android.ui.ar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.metaio.sdk.MetaioDebug;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IGeometryVector;
import com.metaio.sdk.jni.IMetaioSDKAndroid;
import com.metaio.sdk.jni.IMetaioSDKCallback;
import com.metaio.sdk.jni.ISensorsComponent;
import com.metaio.sdk.jni.LLACoordinate;
import com.metaio.sdk.jni.Rotation;
import com.metaio.sdk.jni.TrackingValuesVector;
import com.metaio.sdk.jni.Vector3d;
import com.metaio.tools.io.AssetsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.adapter.UserMenuAdapter;
import jp.lorvevo.app.carkcho.android.api.ChannelApi;
import jp.lorvevo.app.carkcho.android.data.Menu;
import jp.lorvevo.app.carkcho.android.data.MenuItems;
import jp.lorvevo.app.carkcho.android.db.HistoryTable;
import jp.lorvevo.app.carkcho.android.facebook.SessionEvents;
import jp.lorvevo.app.carkcho.android.io.AsyncLoadImage;
import jp.lorvevo.app.carkcho.android.io.PrepareChannel;
import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelInfo;
import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelSetting;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Content;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.InfoContent;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Layer;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Movie;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Relationship;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Tap;
import jp.lorvevo.app.carkcho.android.ui.AccountInfoActivity;
import jp.lorvevo.app.carkcho.android.ui.ChannelInfoActivity;
import jp.lorvevo.app.carkcho.android.ui.ContentActivity;
import jp.lorvevo.app.carkcho.android.ui.HistoryActivity;
import jp.lorvevo.app.carkcho.android.ui.HowToActivity;
import jp.lorvevo.app.carkcho.android.ui.LoginActivity;
import jp.lorvevo.app.carkcho.android.ui.MyFanListActivity;
import jp.lorvevo.app.carkcho.android.ui.MyWowListActivity;
import jp.lorvevo.app.carkcho.android.ui.ShareActivity;
import jp.lorvevo.app.carkcho.android.ui.VideoPlayerActivity;
import jp.lorvevo.app.carkcho.android.ui.WebViewActivity;
import jp.lorvevo.app.carkcho.android.ui.youtube.FullScreenActivity;
import jp.lorvevo.app.carkcho.android.util.BgmPlayer;
import jp.lorvevo.app.carkcho.android.util.CameraManager;
import jp.lorvevo.app.carkcho.android.util.MyPreferencesManager;
import jp.lorvevo.app.carkcho.android.util.Utils;
import jp.lorvevo.app.carkcho.android.util.WaterMarkFactory;

/**
 * QRリーダー及び、AR画面を表示するActivity
 * 
 */
public class CarkchoViewerActivity extends ArBaseActivity implements AdapterView.OnItemClickListener {
	/* view */
	private RelativeLayout mNavigations;
	private LinearLayout mQrFrame;
	private LinearLayout mQrHeadNavi;
	private LinearLayout mArHeadNavi;
	private ImageView mUserIcon;
	private RelativeLayout mFootButtons;
	private RelativeLayout mUserMenu;
	private ListView mUserMenuList;
	private ImageView mWowButton;
	private ToggleButton mLightButton;
	private ToggleButton mDescriptionButton;
	private LinearLayout mDescriptionCmark;
	private LinearLayout mDescriptionQr;
	private LinearLayout mDescriptionWow;
	private LinearLayout mDescriptionMenu;
	private LinearLayout mDescriptionHelp;
	private LinearLayout mCloseDescription;
	/**
	 * Looked up with the activity's findViewById rather than through mGUIView; it is shown with an
	 * animation only when the tracked content has events.
	 */
	private ImageView mTouchIcon;
	/* 別アクティビティから渡される引数のキー */
	public static final String EXTRA_KEY_ID = "channelId";
	public static final String EXTRA_KEY_ORIGIN = "origin";
	/* 別アクティビティとのリクエストコード */
	public static final int REQUEST_CODE_DESCRIPTION = 10;
	/* メンバ変数 */
	private boolean mIsShownMenu;
	/**
	 * Chooses in onItemClick whether list positions are read as share targets or as account menu
	 * entries.
	 */
	private boolean mIsShare = false;
	/**
	 * True only when the share menu was opened after a screenshot. It is passed to ShareActivity
	 * and selects the email form that carries an image attachment.
	 */
	private boolean mIsShareByBitmap = false;
	private boolean mIsShotRequest = false;
	private String mLastQrValue = "";
	/* コンテントID */
	private int mContentId;

	/* 画面の状態 */
	public static enum State {
		/**
		 * LOADING is set when PrepareChannel is started from a scanned code. In LOADING,
		 * onDrawFrame does nothing and onBackButtonClick returns true.
		 */
		QR, LOADING, AR, HISTORY
	};

	/**
	 * Read on the rendering thread in onDrawFrame; written on the UI thread, the GL thread and
	 * timer threads.
	 */
	private State mState = State.QR;
	/* チャンネルID */
	private String mChannelId;
	/* チャンネル設定 */
	private ChannelSetting mChannelSetting;
	/* cacheLocation */
	private static LLACoordinate mCacheLocation;
	/* channel information */
	private static ChannelInfo mChannelInfo;
	/* メニュー「ワウ」ボタン表示されてるか否か */
	private boolean mIsShownWowButton;
	/* 各ジオメトリのリスト */
	private List<List<IGeometry>> mGeometries;
	/* BGM */
	private BgmPlayer mBgmPlayer;

	/**
	 * Reads the current location from the sensors component registered with the SDK.
	 */
	public LLACoordinate getLocation() {
		ISensorsComponent sensorsComponent = m_metaioSDK.getRegisteredSensorsComponent();
		return sensorsComponent.getLocation();
	}

	public static LLACoordinate getCacheLocation() {
		return mCacheLocation;
	}

	public static ChannelInfo getChannelInfo() {
		return mChannelInfo;
	}

	/* カメラ */
	private CameraManager mCameraManager;

	/**
	 * Runs once per rendered frame. Only the AR and QR states do work here; LOADING and HISTORY
	 * frames are ignored.
	 */
	@Override
	public void onDrawFrame() {
		super.onDrawFrame();
		switch (mState) {
		case AR:
			// Tracking values are fetched once, so BGM, content id and wow button all act on the
			// same frame.
			TrackingValuesVector values = m_metaioSDK.getTrackingValues();
			playBgm(values);
			saveContentId(values);
			showWowButton(values);
			break;
		case QR:
			readQrCode();
			break;
		}
	}

	/**
	 * Called with a loaded channel. It stores the channel, rebuilds the viewer in AR mode and,
	 * unless the status is 1 (draft), records the channel in history and shows a completion toast.
	 */
	public void setChannel(String id, ChannelSetting channelSetting, ChannelInfo channelInfo) {
		playLoadCompSound();
		mChannelId = id;
		mChannelSetting = channelSetting;
		mChannelInfo = channelInfo;
		// changeArViewerMode makes the geometry slots from the setting stored just above.
		changeArViewerMode();
		// Status 1 marks a draft here and in isDraft. Drafts are neither written to history nor
		// announced with a toast.
		if (1 != mChannelSetting.getData().getSetting().getStatus()) {
			HistoryTable historyTable = new HistoryTable(this);
			// A channel is added only when serchCache finds no entry for the id, so scanning it
			// twice leaves one history row.
			if (!historyTable.serchCache(mChannelId)) {
				historyTable.add(channelInfo);
			}
			historyTable.close();
			showLoadCompToast();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paused in onPause, released in onDestroy and in changeQrReaderMode, and set up again by
		// init in changeArViewerMode.
		mBgmPlayer = new BgmPlayer(this);
	}

	/**
	 * viewの取得
	 */
	protected void onStart() {
		super.onStart();
		// View fields are bound here, before onResume reads mUserMenu and mUserIcon.
		holdViews();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Passing 0, 0 removes the transition animation on return to this screen.
		overridePendingTransition(0, 0);
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_CODE_DESCRIPTION == requestCode) {
			// Once the description screen returns, the help toggle is checked 4000 ms later on the
			// UI thread. Its change listener then opens the description overlay for the current
			// state.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mDescriptionButton.setChecked(true);
						}
					});
				}
			}, 4000);
		}
	}

	protected void onResume() {
		// The location is cached before super.onResume runs and before any channel is loaded, so
		// other screens can read it through getCacheLocation.
		mCacheLocation = getLocation();
		super.onResume();
		mUserMenu.setVisibility(View.GONE);
		new AsyncLoadImage(mUserIcon, MyPreferencesManager.loadIcon(this), true);

		/*
		 * QRリーダー再開 タイミングを遅らせる
		 */
		mCameraManager = new CameraManager();
		// Each timer ends its thread once its one task has run.
		final Timer timer = new Timer();
		// Camera autofocus starts 3000 ms after resume, and only if the screen is still in QR
		// state by then. Entering AR during the delay skips the start.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				Camera camera = IMetaioSDKAndroid.getCamera(CarkchoViewerActivity.this);
				if (null != camera && State.QR == mState) {
					mCameraManager.start(camera, true);
				}
			}
		}, 3000);

		/*
		 * インテントでチャンネルIDが渡された場合はそのチャンネルを読み込む
		 */
		Intent i = getIntent();
		final String id = i.getStringExtra(EXTRA_KEY_ID);
		final String origin = i.getStringExtra(EXTRA_KEY_ORIGIN);
		// A channel id passed by intent is loaded 3000 ms later. PrepareChannel reads mChannelId
		// when the timer fires, not when it was scheduled.
		if (null != id) {
			mChannelId = id;
			i.removeExtra(EXTRA_KEY_ID);
			final Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					t.cancel();
					PrepareChannel pc = new PrepareChannel(CarkchoViewerActivity.this, mChannelId, origin);
					pc.execute();
				}
			}, 3000);
		}
	}

	@Override
	protected void onPause() {
		if (null != mCameraManager) {
			// mCameraManager is null if onPause comes before any onResume.
			mCameraManager.stop();
		}
		mBgmPlayer.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// BGM resources are released after the activity's own teardown.
		mBgmPlayer.release();
	}

	/**
	 * viewの取得
	 */
	private void holdViews() {
		mQrFrame = (LinearLayout) mGUIView.findViewById(R.id.qr_frame);
		mQrHeadNavi = (LinearLayout) mGUIView.findViewById(R.id.head_navi_qr);
		mArHeadNavi = (LinearLayout) mGUIView.findViewById(R.id.head_navi_ar);
		mUserIcon = (ImageView) mGUIView.findViewById(R.id.user_icon);
		mFootButtons = (RelativeLayout) mGUIView.findViewById(R.id.foot_buttons);
		mUserMenu = (RelativeLayout) mGUIView.findViewById(R.id.user_menu_dialog);
		mUserMenuList = (ListView) mGUIView.findViewById(R.id.user_menu);
		mUserMenuList.setOnItemClickListener(this);
		mWowButton = (ImageView) mGUIView.findViewById(R.id.wow_button);
		mLightButton = (ToggleButton) mGUIView.findViewById(R.id.light_button);
		mLightButton.setChecked(false);
		mLightButton.setOnCheckedChangeListener(new LightButtonOnCheckedChangedListener());
		mDescriptionButton = (ToggleButton) mGUIView.findViewById(R.id.help_button);
		mDescriptionButton.setChecked(false);
		mDescriptionButton.setOnCheckedChangeListener(new DescriptionButtonOnCheckedChangedListener());
		mDescriptionCmark = (LinearLayout) mGUIView.findViewById(R.id.description_cmark);
		mDescriptionQr = (LinearLayout) mGUIView.findViewById(R.id.description_qr);
		mDescriptionWow = (LinearLayout) mGUIView.findViewById(R.id.description_wow);
		mDescriptionMenu = (LinearLayout) mGUIView.findViewById(R.id.description_menu);
		mDescriptionHelp = (LinearLayout) mGUIView.findViewById(R.id.linear_description_button);
		mCloseDescription = (LinearLayout) mGUIView.findViewById(R.id.close_description);
		mNavigations = (RelativeLayout) mGUIView.findViewById(R.id.navigations);
		// The debug label is shown only when the debug_server boolean resource is true; readQrCode
		// uses the same flag to pick its prefix.
		if (getResources().getBoolean(R.bool.debug_server)) {
			TextView text = (TextView) findViewById(R.id.debugBuildText);
			text.setVisibility(View.VISIBLE);
		}

		mTouchIcon = (ImageView) findViewById(R.id.touchIcon);
	}

	/**
	 * Unloads every geometry the SDK reports as loaded, not only those in mGeometries. It does
	 * nothing until initGeometryList has created mGeometries, and returns early when nothing is
	 * loaded.
	 */
	private void deleteGeometries() {
		if (mGeometries != null) {
			IGeometryVector vector = m_metaioSDK.getLoadedGeometries();
			// The SDK reports the size as a long; the int index covers it for realistic geometry
			// counts.
			long vectorSize = vector.size();
			if (vectorSize == 0) {
				return;
			}
			for (int i = 0; i < vectorSize; i++) {
				m_metaioSDK.unloadGeometry(vector.get(i));
			}
		}
	}

	// 各処理モードへのGUIの切り替え
	// -------------------------------------------------------------
	/**
	 * QRリーダーモード
	 */
	public void changeQrReaderMode() {
		mBgmPlayer.pause();
		mBgmPlayer.release();
		mLastQrValue = "";
		// GUI
		changeQrReaderGui();
		// mCameraManager is null before the first onResume, so autofocus is not restarted in that
		// case.
		if (mCameraManager != null && !mCameraManager.isRepeatAutoFocus()) {
			Camera camera = IMetaioSDKAndroid.getCamera(this);
			mCameraManager.start(camera, true);
		}
		// OpenGLES
		mSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				final String barCodeTrackingDataPath = AssetsManager.getAssetPath("TrackingData_BarCode.xml");
				boolean result = m_metaioSDK.setTrackingConfiguration(barCodeTrackingDataPath);
				MetaioDebug.log("Tracking data loaded: " + result);
				// Cleared again on the GL thread after the barcode configuration is active. Frames
				// read in QR state before the switch could have stored a value that would block a
				// rescan.
				mLastQrValue = "";
				mState = State.QR;
			}
		});
	}

	/**
	 * ARビューアモード
	 */
	private void changeArViewerMode() {
		// 各ContentのPaper, Movie Geometryをリストに追加（インスタンス生成だけ）
		initGeometryList();

		// GUI
		changeArViewerGui();

		// BGM
		mBgmPlayer.init(mChannelId, mChannelSetting);

		// Camera
		if (mCameraManager != null) {
			mCameraManager.stop();
		}

		// OpenGLES
		mSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				deleteGeometries();
				String trackingfilePath = "";
				// Builds <filesDir>/<channelId>/trackingfile.xml; for example a channel id abc
				// gives .../files/abc/trackingfile.xml.
				trackingfilePath = trackingfilePath + CarkchoViewerActivity.this.getFilesDir().toString() + "/";
				trackingfilePath = trackingfilePath + mChannelId + "/";
				trackingfilePath = trackingfilePath + "trackingfile.xml";
				m_metaioSDK.setTrackingConfiguration(trackingfilePath);
				// setGeometries sets the tracking configuration again, either to GPS and compass
				// tracking for VR or to the channel's tracking file for AR.
				setGeometries();
				mState = State.AR;
			}
		});
	}

	/**
	 * geometriesの読み込み
	 */
	private void setGeometries() {
		List<Content> contents = mChannelSetting.getData().getSetting().getContents();

		if (4 == contents.get(0).getType()) {
			// VR
			final String vrTrackingPath = AssetsManager.getAssetPath("TrackingData_GPSCompass.xml");
			boolean result = m_metaioSDK.setTrackingConfiguration(vrTrackingPath);
			MetaioDebug.log("Tracking data loaded: " + result);

			LLACoordinate location = getLocation();
			Content content = contents.get(0);

			final String vrModelPath = AssetsManager.getAssetPath("360.md2");
			IGeometry geometry = m_metaioSDK.createGeometry(vrModelPath);
			// The VR geometry is not added to mGeometries; only deleteGeometries unloads it,
			// through the SDK's loaded list.
			geometry.setScale(new Vector3d(100, 100, 100));
			geometry.setTranslationLLA(location);
			// Turned by pi/2 radians about the first axis of the rotation.
			geometry.setRotation(new Rotation((float) (Math.PI / 2), 0, 0));
			String texturePath = content.getMaterial().getVr().getResourceUrl();
			geometry.setTexture(Utils.getChannelFilePath(this, texturePath, mChannelId));
			geometry.setVisible(true);
		} else {
			// AR
			String trackingFilePath = "trackingfile.xml";
			trackingFilePath = Utils.getChannelFilePath(this, trackingFilePath, mChannelId);
			boolean result = m_metaioSDK.setTrackingConfiguration(trackingFilePath);
			MetaioDebug.log("Tracking data loaded: " + result);

			int size = contents.size();
			for (int i = 0; i < size; i++) {
				Content content = contents.get(i);
				// The content at index i is bound to coordinate system id i + 1 by the methods
				// called here.
				if (1 == content.getType()) {
					setPaperGeometries(content, i);
				} else if (2 == content.getType()) {
					preSetMovieGeometry(content, i);
				}
			}
		}
	}

	/**
	 * Creates one plane per layer, each scaled by 120 and stacked along z by 20 units per layer:
	 * layer 0 at z = 1, layer 1 at 21, layer 2 at 41. Each plane loops the layer's named animation
	 * and shows the layer image resolved under the channel's folder.
	 */
	private void setPaperGeometries(Content content, int position) {
		List<IGeometry> geometries = mGeometries.get(position);
		List<Layer> layers = content.getMaterial().getLayers();
		int size = layers.size();

		for (int i = 0; i < size; i++) {
			// ゼロはじまり
			Layer layer = layers.get(i);

			String imagePath = Utils.getChannelFilePath(CarkchoViewerActivity.this, layer.getResourceUrl(), mChannelId);
			IGeometry geometry = m_metaioSDK.createGeometry(AssetsManager.getAssetPath("plane_5.md2"));
			geometry.setCoordinateSystemID(position + 1);
			float scale = 120.0f;
			geometry.setScale(new Vector3d(scale, scale, scale));
			geometry.setTranslation(new Vector3d(0f, 0f, ((i * 20) + 1)));
			geometry.startAnimation(layer.getAnimationName(), true);
			geometry.setTexture(imagePath);
			geometries.add(geometry);
		}
	}

	/**
	 * Creates a movie geometry for the content at position, scaled evenly by 2.5 times the aspect
	 * ratio (an aspect of 1.5 gives 3.75). The movie texture starts looping at once, and the
	 * geometry goes into that content's slot.
	 */
	private void preSetMovieGeometry(final Content content, final int position) {
		// ゼロはじまり
		String movieUrl = content.getMaterial().getMovie().getResourceUrl();
		String moviePath = Utils.getChannelFilePath(CarkchoViewerActivity.this, movieUrl, mChannelId);
		IGeometry geometry = m_metaioSDK.createGeometryFromMovie(moviePath);
		geometry.setCoordinateSystemID(position + 1);
		float aspectRatio = content.getMaterial().getMovie().getAspectRatio();
		float scale = 2.5f * aspectRatio;
		geometry.setScale(new Vector3d(scale, scale, scale));
		geometry.startMovieTexture(true);

		List<IGeometry> geometries = mGeometries.get(position);

		geometries.add(geometry);
	}

	/**
	 * QRモードGUIの構築
	 */
	private void changeQrReaderGui() {
		// State is set on the calling thread at once, before the posted view changes run.
		mState = State.QR;
		// GUI
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mQrFrame.setVisibility(View.VISIBLE);
				mQrHeadNavi.setVisibility(View.VISIBLE);
				mArHeadNavi.setVisibility(View.GONE);
				mFootButtons.setVisibility(View.GONE);
				mTouchIcon.clearAnimation();
				mTouchIcon.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * ARモードGUIの構築
	 */
	private void changeArViewerGui() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mQrFrame.setVisibility(View.GONE);
				mQrHeadNavi.setVisibility(View.GONE);
				mArHeadNavi.setVisibility(View.VISIBLE);
				mFootButtons.setVisibility(View.VISIBLE);
				// If the help toggle is already on when AR starts, the AR description overlay
				// replaces the QR one.
				if (mDescriptionButton.isChecked()) {
					openArViewerDescription();
				}
			}
		});
	}

	// 各処理
	// -------------------------------------------------------------
	/**
	 * QRを認識する
	 */
	private void readQrCode() {
		/*
		 * QR認識
		 */
		TrackingValuesVector values = m_metaioSDK.getTrackingValues();
		if (values.size() > 0) {
			String value = values.get(0).getAdditionalValues();
			MetaioDebug.log(value);
			// mLastQrValue holds the last value acted on, so a code that stays in view across
			// frames is handled once. Values equal to "empty" are ignored. changeQrReaderMode
			// clears the field so the same code can be scanned again.
			if (!"empty".equals(value) && !value.equals(mLastQrValue)) {
				mLastQrValue = value;
				String prefix = "";
				if (getResources().getBoolean(R.bool.debug_server)) {
					prefix += "dev.arviewer.example";
				} else {
					prefix += "app.arviewer.example";
				}
				if (value.indexOf(prefix) < 0) {
					showInvalidToast();
				} else {
					// For example, a value ending in /ch/123 yields the id 123.
					String id = value.substring(value.lastIndexOf("/") + 1);
					PrepareChannel pi = new PrepareChannel(this, id, "qr");
					pi.execute();
					// LOADING stops polling in onDrawFrame until setChannel switches to AR or
					// changeQrReaderMode returns to QR.
					mState = State.LOADING;
				}
			}
		}
	}

	/**
	 * BGMを流す
	 * 
	 * @param values
	 */
	private void playBgm(final TrackingValuesVector values) {
		if (values.size() > 0) {
			int id = values.get(0).getCoordinateSystemID();
			if (!mBgmPlayer.isPlaying()) {
				mBgmPlayer.play(id - 1);
			}
		} else {
			if (mBgmPlayer.isPlaying()) {
				mBgmPlayer.pause();
			}
		}
	}

	/**
	 * メニュー「ワウ」ボタンを表示する
	 * 
	 * @param values
	 */
	public void showWowButton(final TrackingValuesVector values) {
		if (!mDescriptionButton.isChecked()) {
			if (values.size() > 0) {
				// The show animation runs once per acquisition. The flag is cleared when tracking
				// is lost, and the button then shows the end image. It is set here on the
				// rendering thread, so later frames post no second show.
				if (!mIsShownWowButton) {
					mIsShownWowButton = true;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The image shows whether the user has already sent wow for the
							// content at mContentId, taken from the channel info contents.
							InfoContent item = mChannelSetting.getData().getInfo().getChannel().getContents().get(mContentId);
							Relationship relationship = item.getRelationship();
							if (relationship.isWow()) {
								mWowButton.setImageResource(R.drawable.nav_ar_wow_active);
							} else {
								mWowButton.setImageResource(R.drawable.nav_ar_wow_no);
							}
							Animation showWowAnimationSet = AnimationUtils.loadAnimation(CarkchoViewerActivity.this, R.anim.show_wow);
							showWowAnimationSet.setInterpolator(new DecelerateInterpolator());
							mWowButton.startAnimation(showWowAnimationSet);

							/*
							 * 表示中のコンテントにタッチイベントがあればアニメーションを実行
							 */
							Content content = mChannelSetting.getData().getSetting().getContents().get(mContentId);
							if (null != content.getEvents()) {
								mTouchIcon.setVisibility(View.VISIBLE);
								Animation touchAnimation = AnimationUtils.loadAnimation(CarkchoViewerActivity.this, R.anim.animated_touch_icon);
								mTouchIcon.startAnimation(touchAnimation);
							}
						}
					});
				}
			} else {
				// On each frame with no target, the flag is cleared and a reset of the button
				// image and touch icon is posted.
				mIsShownWowButton = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWowButton.setImageResource(R.drawable.nav_ar_end);
						mTouchIcon.clearAnimation();
						mTouchIcon.setVisibility(View.GONE);
					}
				});
			}
		}

	}

	/**
	 * Updates the index only while a target is tracked, so the last seen content stays selected
	 * after tracking is lost.
	 */
	public void saveContentId(final TrackingValuesVector values) {
		if (values.size() > 0) {
			mContentId = values.get(0).getCoordinateSystemID() - 1;
		}
	}

	// イベントハンドリング(click)
	// -------------------------------------------------------------
	public void onWowButtonClick(View v) {
		if (!isDraft()) {
			String token = MyPreferencesManager.loadToken(this);
			if (null == token) {
				Intent i = new Intent(this, LoginActivity.class);
				i.putExtra("dialog", true);
				startActivity(i);
			} else {
				Relationship relationship = mChannelSetting.getData().getInfo().getChannel().getContents().get(mContentId).getRelationship();
				if (!relationship.isWow()) {
					RequestParams params = new RequestParams();
					params.put("uuid", Utils.getUUID(this));
					params.put("token", token);
					LLACoordinate coordinate = getLocation();
					params.put("lat", String.valueOf(coordinate.getLatitude()));
					params.put("lng", String.valueOf(coordinate.getLongitude()));
					params.put("content_id", String.valueOf(mContentId));
					AsyncHttpClient client = Utils.getMyAsyncHttpClient(this);
					// The response handler overrides no callbacks, so the result of the request
					// does not change anything on screen.
					client.post(ChannelApi.wow(this, mChannelId), params, new AsyncHttpResponseHandler() {
					});
					mWowButton.setImageResource(R.drawable.nav_ar_wow_active);
					relationship.setWow(true);
				}
			}
		}
	}

	/**
	 * Also called with a null view from the menu key. The entries depend on whether a token is
	 * saved, and clearing mIsShare makes onItemClick treat positions as account menu entries.
	 */
	public void onUserMenuClick(View v) {
		mUserMenu.setVisibility(View.VISIBLE);

		String token = MyPreferencesManager.loadToken(CarkchoViewerActivity.this);
		ArrayList<Menu> menuList;
		if (null == token) {
			menuList = MenuItems.getLogoutList();
		} else {
			menuList = MenuItems.getLoginList();
		}
		UserMenuAdapter adapter = new UserMenuAdapter(this, R.layout.listitem_menu, menuList);
		mUserMenuList.setAdapter(adapter);
		mIsShownMenu = true;
		mIsShare = false;
	}

	/**
	 * Asks for confirmation before finishing; cancel only closes the dialog.
	 */
	private void showFinishDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle(R.string.confirm);
		builder.setMessage(R.string.confirm_finish);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				finish();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * 各コンテントに応じたGeometryListを作成するメソッド
	 * インデックスはコンテントIDから１引いたものとする
	 */
	private void initGeometryList() {
		// A new list replaces the old one, so slots from the previous channel are dropped; the old
		// geometries are unloaded separately by deleteGeometries.
		mGeometries = new ArrayList<List<IGeometry>>();
		// One empty slot is made for each content, so mGeometries.get(position) is valid for every
		// content position.
		for (int i = 0; i < mChannelSetting.getData().getSetting().getContents().size(); i++) {
			List<IGeometry> geometries = new ArrayList<IGeometry>();
			mGeometries.add(geometries);
		}
	}

	@Override
	protected int getGUILayout() {
		return R.layout.activity_carkcho_viewer;
	}

	@Override
	protected void loadContent() {
		if (mState == State.QR) {
			changeQrReaderMode();
		}
	}

	@Override
	public void onSurfaceChanged() {
		super.onSurfaceChanged();
		if (mState == State.AR) {
			changeArViewerMode();
		}
	}

	/**
	 * The id is the touched geometry's coordinate system id minus one, checked through a chain of
	 * null tests before use. A uri_open tap opens its URI with ACTION_VIEW. A movie_play tap plays
	 * the tap's own resource as given, else its YouTube id, else the content's movie resolved
	 * under the channel folder. Any other tap name does nothing.
	 */
	@Override
	protected void onGeometryTouched(final IGeometry geometry) {
		/* ゼロはじまりのidを取得する */
		int id = geometry.getCoordinateSystemID() - 1;
		if ((null != mChannelSetting.getData()) && (null != mChannelSetting.getData().getSetting()) && (null != mChannelSetting.getData().getSetting().getContents())
				&& (null != mChannelSetting.getData().getSetting().getContents().get(id))
				&& null != mChannelSetting.getData().getSetting().getContents().get(id).getEvents()) {
			Tap tap = mChannelSetting.getData().getSetting().getContents().get(id).getEvents().getTap();
			if (tap != null) {
				String name = tap.getName();
				if (name.equals("uri_open")) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(tap.getUri()));
					startActivity(i);
				} else if (name.equals("movie_play")) {
					// 動画が添付されているなら
					if (tap.getResourceUrl() != null) {
						// 動画プレイヤーを起動
						Intent i = new Intent(this, VideoPlayerActivity.class);
						i.putExtra("moviePath", tap.getResourceUrl());
						startActivity(i);
						// youtube動画の場合は
					} else if (tap.getYoutubeId() != null) {
						// ytプレイヤーを起動
						Intent intent = new Intent(CarkchoViewerActivity.this, FullScreenActivity.class);
						intent.putExtra("id", tap.getYoutubeId());
						startActivity(intent);

					} else {
						Movie movie = mChannelSetting.getData().getSetting().getContents().get(id).getMaterial().getMovie();
						if (movie != null) {
							String videoUrl = movie.getResourceUrl();
							// ムービーパスを得る
							String videoPath = Utils.getChannelFilePath(this, videoUrl, mChannelId);
							// 動画プレイヤーを起動
							Intent i = new Intent(this, VideoPlayerActivity.class);
							i.putExtra("moviePath", videoPath);
							startActivity(i);
						}
					}
				}
			}
		}
	}

	@Override
	protected IMetaioSDKCallback getMetaioSDKCallbackHandler() {
		// No SDK callback handler is supplied to the base class.
		return null;
	}

	public void onChannelInfoButtonClick(View v) {
		if (!isDraft()) {
			Intent i = new Intent(this, ChannelInfoActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Passes channel id, current content index, channel title and large icon URL to the content
	 * screen.
	 */
	public void onContentInfoButtonClick(View v) {
		if (!isDraft()) {
			Intent intent = new Intent(this, ContentActivity.class);
			intent.putExtra("channelId", mChannelId);
			intent.putExtra("contentId", mContentId);
			String title = mChannelInfo.getCarkcho().getTitle();
			intent.putExtra("channelTitle", title);
			String coverUrl = mChannelInfo.getCarkcho().getIconLarge();
			intent.putExtra("channelCoverUrl", coverUrl);
			startActivity(intent);
		}
	}

	public void onAccountInfoButtonClick(View v) {
		if (!isDraft()) {
			Intent intent = new Intent(this, AccountInfoActivity.class);
			// The channel author's id opens that author's account screen.
			intent.putExtra("userId", mChannelSetting.getData().getInfo().getAuthor().getId());
			startActivity(intent);
		}
	}

	/**
	 * Opens the share list for a text-only share, since no screenshot is involved.
	 */
	public void onShareButtonClick(View v) {
		if (!isDraft()) {
			mUserMenu.setVisibility(View.VISIBLE);
			ArrayList<Menu> share = MenuItems.getShareList();
			UserMenuAdapter adapter = new UserMenuAdapter(this, R.layout.listitem_menu, share);
			mUserMenuList.setAdapter(adapter);
			mIsShownMenu = true;
			mIsShare = true;
			mIsShareByBitmap = false;
		}
	}

	/**
	 * The captured image arrives later in onScreenshot.
	 */
	public void onScreenShotButtonClick(View v) {
		if (!isDraft()) {
			playShutterSound();
			mSurfaceView.takeScreenshot();
		}
	}

	@Override
	public void onScreenshot(final Bitmap bitmap) {
		File out = new File(getFilesDir().getPath() + "/screenshot.jpg");
		out.delete();
		boolean isSuccess = WaterMarkFactory.create(this, bitmap);
		if (!isSuccess) {
			showFailScreenshotToast();
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mUserMenu.setVisibility(View.VISIBLE);
					ArrayList<Menu> share = MenuItems.getShareList();
					UserMenuAdapter adapter = new UserMenuAdapter(CarkchoViewerActivity.this, R.layout.listitem_menu, share);
					mUserMenuList.setAdapter(adapter);
					mIsShownMenu = true;
					mIsShare = true;
					mIsShareByBitmap = true;
				}
			});
		}
	}

	private void showFailScreenshotToast() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CarkchoViewerActivity.this, R.string.fail_save_screenshot, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void onQrButtonClick(View v) {
		changeQrReaderMode();
	}

	public void onCloseButtonClick(View v) {
		mUserMenu.setVisibility(View.GONE);
		mIsShownMenu = false;
	}

	// イベントハンドリング(ETC)
	// -------------------------------------------------------------
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// The token decides between the logout and login menus only when the share list is not
		// showing.
		String token = MyPreferencesManager.loadToken(CarkchoViewerActivity.this);
		if (mIsShare) {
			openShareMenu(position);
		} else {
			if (token == null) {
				openLogoutMenu(position);
			} else {
				openLoginMenu(position);
			}
		}
	}

	/**
	 * Positions follow the share list order: 0 Facebook, 1 Twitter, 2 email. Any other position
	 * throws a RuntimeException.
	 */
	private void openShareMenu(int position) {
		Intent i = new Intent();
		switch (position) {
		case 0: {
			i.setClass(this, ShareActivity.class);
			i.putExtra("mode", "facebook");
			i.putExtra("bitmap", mIsShareByBitmap);
			startActivity(i);
			break;
		}
		case 1: {
			i.setClass(this, ShareActivity.class);
			i.putExtra("mode", "twitter");
			i.putExtra("bitmap", mIsShareByBitmap);
			startActivity(i);
			break;
		}
		case 2: {
			/* E-Mail本文 */
			StringBuilder sb = new StringBuilder();
			sb.append(mChannelInfo.getCarkcho().getTitle() + "\n");
			sb.append(Utils.createShareUrl(mChannelInfo.getCarkcho().getId()) + "\n");
			sb.append("-----------" + "\n");
			sb.append("ARVIEWER http://arviewer.example");
			String body = sb.toString();
			Uri uri;
			// With a screenshot, an ACTION_SEND intent of type image/jpeg carries the screenshot
			// content URI as its stream. Without one, ACTION_SENDTO with a mailto URI sends text
			// only.
			if (mIsShareByBitmap) {
				uri = Uri.parse("mailto:");
				i = new Intent(Intent.ACTION_SEND, uri);
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_from_carkcho));
				i.putExtra(Intent.EXTRA_TEXT, body);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setType("image/jpeg");
				uri = Uri.parse("content://jp.lorvevo.app.carkcho.android/screenshot.jpg");
				i.putExtra(Intent.EXTRA_STREAM, uri);
			} else {
				uri = Uri.parse("mailto:");
				i = new Intent(Intent.ACTION_SENDTO, uri);
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_from_carkcho));
				i.putExtra(Intent.EXTRA_TEXT, body);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			startActivity(i);
			break;
		}
		default:
			throw new RuntimeException();
		}
	}

	/**
	 * Positions 0 to 4 follow the logged-out menu order; any other position throws a
	 * RuntimeException.
	 */
	private void openLogoutMenu(int position) {
		Intent i = new Intent();
		switch (position) {
		case 0:
			i.setClass(this, LoginActivity.class);
			startActivity(i);
			break;
		case 1:
			i.setClass(this, HistoryActivity.class);
			// In AR, the current channel is passed as except_id to the history screen.
			if (mState == State.AR) {
				i.putExtra("except_id", mChannelId);
			}
			startActivity(i);
			break;
		case 2:
			i.setClass(this, HowToActivity.class);
			i.putExtra("fromMenu", true);
			startActivity(i);
			break;
		case 3:
			i.setClass(this, WebViewActivity.class);
			i.putExtra("url", getString(R.string.help));
			startActivity(i);
			break;
		case 4:
			Utils.showAboutDialog(this);
			break;
		default:
			throw new RuntimeException();
		}
	}

	/**
	 * Positions 0 to 7 follow the logged-in menu order; unlike the other two menus, an unknown
	 * position is ignored here.
	 */
	private void openLoginMenu(int position) {
		Intent i = new Intent();
		switch (position) {
		case 0:
			i.setClass(this, AccountInfoActivity.class);
			startActivity(i);
			break;
		case 1:
			i.setClass(this, HistoryActivity.class);
			if (mState == State.AR) {
				i.putExtra("except_id", mChannelId);
			}
			startActivity(i);
			break;
		case 2:
			i.setClass(this, MyWowListActivity.class);
			startActivity(i);
			break;
		case 3:
			i.setClass(this, MyFanListActivity.class);
			i.putExtra("userId", MyPreferencesManager.loadUserId(this));
			startActivity(i);
			break;
		case 4:
			i.setClass(this, HowToActivity.class);
			i.putExtra("fromMenu", true);
			startActivity(i);
			break;
		case 5:
			i.setClass(this, WebViewActivity.class);
			i.putExtra("url", getString(R.string.help));
			startActivity(i);
			break;
		case 6:
			Utils.showAboutDialog(this);
			break;
		case 7:
			android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
			dialog.setTitle(R.string.confirm);
			dialog.setMessage(R.string.confirm_login);
			dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Logging out clears the stored token and icon, fires both session events,
					// resets the user icon and hides the menu.
					MyPreferencesManager.saveToken(CarkchoViewerActivity.this, null);
					MyPreferencesManager.saveIcon(CarkchoViewerActivity.this, null);
					SessionEvents.onLogoutBegin();
					SessionEvents.onLogoutFinish();
					mUserIcon.setImageResource(R.drawable.user_button_login);
					mUserMenu.setVisibility(View.GONE);
				}
			});
			dialog.setNegativeButton(R.string.cancel, null);
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * The back key returns what onBackButtonClick decides, the menu key toggles the user menu and
	 * returns false, and all other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// BACKキーが押された場合
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = onBackButtonClick();
			// MENUキーが押された場合
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mIsShownMenu) {
				mUserMenu.setVisibility(View.GONE);
				mIsShownMenu = false;
			} else {
				onUserMenuClick(null);
			}
			// それ以外のキーを押された場合
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Steps back one layer at a time: an open menu first, then the description overlay, then the
	 * state, so AR returns to QR and QR asks to finish. LOADING and HISTORY return true.
	 */
	private boolean onBackButtonClick() {
		boolean result = false;
		if (mIsShownMenu) {
			onCloseButtonClick(null);
		} else if (mDescriptionButton.isChecked()) {
			mDescriptionButton.setChecked(false);
		} else {
			switch (mState) {
			case AR:
				changeQrReaderMode();
				break;
			case QR:
				showFinishDialog();
				break;
			default:
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns true and shows a warning when the channel status is 1, so callers skip their action
	 * for drafts.
	 */
	private boolean isDraft() {
		boolean result = true;
		if (mChannelSetting.getData().getSetting().getStatus() == 1) {
			showDraftWarning();
		} else {
			result = false;
		}
		return result;
	}

	private void showDraftWarning() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle(R.string.confirm);
		builder.setMessage(R.string.draft);
		builder.setPositiveButton(R.string.ok, null);
		builder.show();
	}

	// Toast
	public void showInvalidToast() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CarkchoViewerActivity.this, R.string.error_invalid_qr, Toast.LENGTH_LONG).show();
			}
		});
	}

	// QRモード説明GUIの構築
	private void openQrModeDescription() {
		// 0x7f000000 is black with alpha 0x7f, which dims the navigation area behind the hints.
		mNavigations.setBackgroundColor(0x7f000000);
		mCloseDescription.setVisibility(View.VISIBLE);
		mDescriptionCmark.setVisibility(View.VISIBLE);
		mDescriptionHelp.setVisibility(View.VISIBLE);
		mDescriptionMenu.setVisibility(View.VISIBLE);
	}

	// ARモード説明GUIの構築
	private void openArViewerDescription() {
		mNavigations.setBackgroundColor(0x7f000000);
		mCloseDescription.setVisibility(View.VISIBLE);
		mDescriptionCmark.setVisibility(View.GONE);
		mDescriptionQr.setVisibility(View.VISIBLE);
		mDescriptionWow.setVisibility(View.VISIBLE);
		mDescriptionHelp.setVisibility(View.VISIBLE);
		mDescriptionMenu.setVisibility(View.VISIBLE);
		// とりあえずのワウ
		mWowButton.setImageResource(R.drawable.nav_ar_wow_no);
	}

	// GUIを元に戻すときはこっち使ってね
	private void closeDescription() {
		// Alpha 0 removes the dimming that the open methods add.
		mNavigations.setBackgroundColor(0x00000000);
		mCloseDescription.setVisibility(View.GONE);
		mDescriptionCmark.setVisibility(View.GONE);
		mDescriptionQr.setVisibility(View.GONE);
		mDescriptionWow.setVisibility(View.GONE);
		mDescriptionHelp.setVisibility(View.GONE);
		mDescriptionMenu.setVisibility(View.GONE);
	}
	
	public void onCloseDescriptionClick(View v) {
		// Unchecking the toggle makes its listener call closeDescription.
		mDescriptionButton.setChecked(false);
	};

	/**
	 * Plays the load-complete sound and frees the player once it finishes. Any exception is
	 * swallowed, including the one raised when MediaPlayer.create returns null.
	 */
	private void playLoadCompSound() {
		try {
			MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.load_comp);
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.pause();
					mp.stop();
					mp.release();
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * The listener is set before start, so the player is released once playback completes.
	 */
	private void playShutterSound() {
		final MediaPlayer mediaPlayer = MediaPlayer.create(CarkchoViewerActivity.this, R.raw.shutter);
		mediaPlayer.setVolume(1.0f, 1.0f);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		});
		mediaPlayer.start();
	}

	private void showLoadCompToast() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CarkchoViewerActivity.this, R.string.load_comp, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Passes the toggle state to the camera light; changes made before the first onResume are
	 * ignored.
	 */
	private class LightButtonOnCheckedChangedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (null != mCameraManager) {
				mCameraManager.setLight(isChecked);
			}
		}
	}

	/**
	 * Unchecking closes the overlay; checking opens the QR or AR variant by state. In LOADING or
	 * HISTORY the toggle stays checked but opens nothing.
	 */
	private class DescriptionButtonOnCheckedChangedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!isChecked) {
				closeDescription();
			} else {
				if (mState == State.QR) {
					openQrModeDescription();
				} else if (mState == State.AR) {
					openArViewerDescription();
				}
			}
		}
	}

	/**
	 * Tells the user that the shown content responds to touch.
	 */
	public void onTouchIconClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.can_touch_event);
		builder.setPositiveButton("OK", null);
		builder.show();
	}
}
