/*
 * Edits the signed-in user's profile, starting from a User passed in the Intent. onCreate requires
 * that User, caches the views and fills them; the area spinner maps each position to a country
 * code held in mCountryCode. An icon change goes from the camera or album through onActivityResult
 * and doCrop, and the cropped Bitmap is kept in mNewIcon. The Done menu item calls postProfile,
 * which posts the fields as JSON; if an icon was cropped, postProfileImage then uploads it as PNG.
 * The screen finishes with RESULT_OK only after the last request succeeds; a failure shows a toast
 * and keeps the screen open.
 */
package jp.lorvevo.app.carkcho.android.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.api.AccountApi;
import jp.lorvevo.app.carkcho.android.io.AsyncLoadImage;
import jp.lorvevo.app.carkcho.android.jsonmodel.UserPostJsonModel;
import jp.lorvevo.app.carkcho.android.jsonmodel.UserPostJsonModelGen;
import jp.lorvevo.app.carkcho.android.jsonmodel.base.User;
import jp.lorvevo.app.carkcho.android.util.CircleBitmap;
import jp.lorvevo.app.carkcho.android.util.MyPreferencesManager;
import jp.lorvevo.app.carkcho.android.util.Utils;

/**
 * プロフィール編集画面
 *
 */
public class EditProfileActivity extends SherlockActivity implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Key of the Serializable User that callers must put in the Intent.
	 */
	public final static String EXTRA_KEY_USER = "user";
	
	/**
	 * Request codes that onActivityResult uses to tell the camera, crop and album results apart.
	 */
	private final static int PICK_FROM_CAMERA = 1;
	private final static int CROP_FROM_CAMERA = 2;
	private final static int PICK_FROM_FILE = 3;

	/**
	 * Source of the initial values only; edits go into a fresh UserPostJsonModel in postProfile.
	 */
	private User mUserJsonModel;
	
	private ImageView mIconImageView;
	private EditText mNameEditText;
	private TextView mBirthdayTextView;
	private RadioButton mMenRadioButton;
	private RadioButton mWomenRadioButton;
	private Spinner mAreaSpinner;
	private EditText mUrlEditText;
	private EditText mProfileEditText;
	private EditText mFacebookEditText;
	private EditText mTwitterEditText;
	/**
	 * Birthday from the model or the picker; null means postProfile sends none.
	 */
	private Date mBirthday;

	/**
	 * Cropped icon; when non-null, postProfile follows up with postProfileImage.
	 */
	private Bitmap mNewIcon;

	private EditText mUrlTitleEditText;

	/**
	 * Code chosen through onItemSelected; null until the spinner reports a selection.
	 */
	private String mCountryCode;

	/**
	 * Image to crop: a temporary file for the camera, the returned content URI for the album.
	 */
	private Uri mImageCaptureUri;

	/** True when mImageCaptureUri is the user's own picture from the album, which is kept. */
	private boolean mIsPickedFromFile;

	private TextView mPlanTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		
		getUserFromIntent();
		holdViews();
		setInitialValues();
	}

	private void getUserFromIntent() {
		Intent intent = getIntent();
		// A missing extra gives null here and stops the screen with IllegalArgumentException.
		mUserJsonModel = (User) intent.getSerializableExtra(EXTRA_KEY_USER);
		if (mUserJsonModel == null) {
			throw new IllegalArgumentException("UserJsonModelをintent時に投げる");
		}
	}

	private void holdViews() {
		mIconImageView = (ImageView) findViewById(R.id.image_icon);
		mNameEditText = (EditText) findViewById(R.id.edit_name);
		mBirthdayTextView = (TextView) findViewById(R.id.text_birthday);
		mMenRadioButton = (RadioButton) findViewById(R.id.radio_men);
		mWomenRadioButton = (RadioButton) findViewById(R.id.radio_women);
		mAreaSpinner = (Spinner) findViewById(R.id.spinner_area);
		mUrlEditText = (EditText) findViewById(R.id.edit_url);
		mProfileEditText = (EditText) findViewById(R.id.edit_profile);
		mFacebookEditText = (EditText) findViewById(R.id.edit_facebook);
		mTwitterEditText = (EditText) findViewById(R.id.edit_twitter);
		mPlanTextView = (TextView) findViewById(R.id.text_accout_state);
	}
	
	private void setInitialValues() {
		// The loader object is constructed and not kept.
		new AsyncLoadImage(mIconImageView, mUserJsonModel.getIcon(), true);
		
		mNameEditText.setText(mUserJsonModel.getName());
		mBirthdayTextView.setText(Utils.formattedDateString(mUserJsonModel.getBirthday()));
		mUrlEditText.setText(mUserJsonModel.getUrl());
		mProfileEditText.setText(mUserJsonModel.getMessage());
		mFacebookEditText.setText(mUserJsonModel.getFacebook());
		mTwitterEditText.setText(mUserJsonModel.getTwitter());
		// A gender other than "male" or "female" leaves both buttons unchecked, and isMale then
		// yields false, so postProfile sends "female".
		mMenRadioButton.setChecked("male".equals(mUserJsonModel.getGender()));
		mWomenRadioButton.setChecked("female".equals(mUserJsonModel.getGender()));
		String plan = mUserJsonModel.getPlanString();
		mPlanTextView.setText(plan);
		// BUSINESS plans hide the birthday field and leave mBirthday null, so postProfile sends no
		// birthday (-1, unset).
		if (plan.equals("BUSINESS") == false) {
			long birthday = mUserJsonModel.getBirthday();
			if (-1 != birthday) {
				// Stored seconds become milliseconds, e.g. 631152000 s becomes 631152000000 ms.
				mBirthday = new Date(birthday * 1000); // long to millis long
			}
		} else {
			findViewById(R.id.birthdayContainer).setVisibility(View.GONE);
		}
		
		// country list
		String[] countrys = getResources().getStringArray(R.array.country_names);
		// Spinner positions match the country_codes array by index, so the name at position i
		// stands for the code at i.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countrys);
		mAreaSpinner.setAdapter(adapter);
		mAreaSpinner.setOnItemSelectedListener(this);
		// indexOf gives -1 for a country not in the list, or null, and the spinner then keeps its
		// default position.
		int country = Arrays.asList(getResources().getStringArray(R.array.country_codes)).indexOf(mUserJsonModel.getCountry());
		if (country >= 0) {
			mAreaSpinner.setSelection(country);
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A cancelled or failed picker, camera or crop leaves all state unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case PICK_FROM_CAMERA:
			// The camera wrote its picture to the mImageCaptureUri chosen in onCameraClick, so the
			// crop reads that file.
			doCrop();
			break;
		case PICK_FROM_FILE:
			// The album returns a content URI; the flag keeps the crop cleanup from deleting the
			// user's picture.
			mImageCaptureUri = data.getData();
			mIsPickedFromFile = true;
			doCrop();
			break;
		case CROP_FROM_CAMERA: {
			final Bundle extras = data.getExtras();
			if (extras != null) {
				// The bitmap comes inline because doCrop asked for return-data.
				Bitmap photo = extras.getParcelable("data");
				mNewIcon = photo; // postProfileImageで使う
				// The uncropped-to-circle bitmap is what gets uploaded; the circle version is only
				// shown.
				mIconImageView.setImageBitmap(CircleBitmap.create(photo));
			}

			// Removes the temporary capture written by onCameraClick. It runs even when no bitmap
			// came back, but only if a file exists at that path and the picture was not picked
			// from the album.
			final File f = new File(mImageCaptureUri.getPath());
			if (f.exists() && !mIsPickedFromFile) {
				f.delete();
			}

			break;
		}
		}
	}

	/**
	 * Looks up activities handling the crop action for images: none gives a toast and no crop, one
	 * is called explicitly by component, several go to the system chooser. Every request asks for
	 * a 200x200 square, scaled, returned as a bitmap in the result.
	 */
	private void doCrop() {
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");

		final List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

		int size = list.size();

		if (size == 0) {
			Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
		} else {
			intent.setData(mImageCaptureUri);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
			if (size == 1) {
				// A copy, so the explicit component is set on a new Intent and not on the shared
				// one.
				final Intent i = new Intent(intent);
				final ResolveInfo res = list.get(0);
				i.setComponent( new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
				startActivityForResult(i, CROP_FROM_CAMERA);
			} else {
				// With several handlers, the system asks which one to use.
				startActivityForResult(intent, CROP_FROM_CAMERA);
			}
		}
	}
	
	private void onCameraClick() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The current millis in the name gives each capture its own file; the flag reset lets the
		// crop step delete it afterwards.
		mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
		mIsPickedFromFile = false;
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		try {
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PICK_FROM_CAMERA);
		} catch (ActivityNotFoundException e) {
			// With no camera app, the dialog's OK closes the whole edit screen.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.confirm);
			builder.setMessage(R.string.error_simple);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.show();
		}
	}
	
	private void onAlbumClick() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The chooser lets the user pick a gallery app; its result arrives as PICK_FROM_FILE.
		startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_gallery)), PICK_FROM_FILE);
	}

	/**
	 * 完了ボタンを表示
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_edit_profile, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_done:
			postProfile();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@SuppressWarnings("deprecation")
	public void onBirthdayClick(View v) {
		Calendar calendar = Calendar.getInstance();
		// With no stored birthday, the picker starts at today, and mBirthday stays null until a
		// date is set, so a cancelled picker leaves the birthday unset.
		if (mBirthday != null) {
			calendar.setTime(mBirthday);
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Shows year/month/day with the month plus one, because the picker's months start
				// at 0: monthOfYear 0 is shown as 1.
				mBirthdayTextView.setText(
						new StringBuilder().append(year).append("/")
										.append((monthOfYear + 1)).append("/")
										.append(dayOfMonth));
				if (mBirthday == null) {
					// A new Date carries the current time of day, which stays after only year,
					// month and day are replaced, so the seconds sent include that time.
					mBirthday = new Date();
				}
				// setYear takes years since 1900, so 1990 becomes 90.
				mBirthday.setYear(year - 1900);
				mBirthday.setMonth(monthOfYear);
				mBirthday.setDate(dayOfMonth);
			}
		}, year, month, day);
		datePickerDialog.show();
	}
	
	public void onSelectProfileClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_profile);
		// Item order must match the switch cases: index 0 is the camera, 1 the album.
		String[] items = { getString(R.string.from_camera), getString(R.string.from_garally) };
		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// "カメラから"
					onCameraClick();
					break;
				case 1:// "アルバムから"
					onAlbumClick();
					break;
				default:
					throw new IllegalStateException("ItemsDialogに対応するonClickを記述してください");
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Sends uuid and token plus a "data" field holding the JSON-encoded UserPostJsonModel; text
	 * fields go as typed, empty strings included.
	 */
	private void postProfile() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("uuid", Utils.getUUID(this));
		requestParams.put("token", MyPreferencesManager.loadToken(this));

		UserPostJsonModel user = new UserPostJsonModel();
		user.setName(mNameEditText.getText().toString());
		user.setMessage(mProfileEditText.getText().toString());
		user.setUrl(mUrlEditText.getText().toString());
		user.setGender(isMale() ? "male" : "female");
		if (mBirthday != null) {
			// Milliseconds back to seconds, e.g. 631152000000 ms becomes 631152000 s, the inverse
			// of setInitialValues.
			user.setBirthday(mBirthday.getTime() / 1000);
		}
		user.setFacebook(mFacebookEditText.getText().toString());
		user.setTwitter(mTwitterEditText.getText().toString());
		user.setCountry(mCountryCode);

		// rawJsonに変換
		try {
			StringWriter stringWriter = new StringWriter();
			UserPostJsonModelGen.encode(stringWriter, user);
			String json = stringWriter.toString();
			requestParams.put("data", json);
		} catch (IOException e) {
			// An encoding IOException is rethrown unchecked, so no request is made.
			throw new IllegalArgumentException("postデータがうまくシリアライズしてないよ");
		}

		AsyncHttpClient client = Utils.getMyAsyncHttpClient(this);
		client.post(AccountApi.profile(this), requestParams, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String s) {
				// The icon upload starts only after the profile POST succeeds, so a failed upload
				// comes after the text fields were already accepted.
				if (mNewIcon == null) {
					// プロフィール画像の変更なし
					// プロフィール画像のPOST不要
					setResult(RESULT_OK);
					finish();
					Toast.makeText(EditProfileActivity.this, R.string.post_success, Toast.LENGTH_LONG) .show();
				} else {
					// プロフィール画像の変更あり
					// プロフィール画像のPOST
					postProfileImage();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String errorMessage) {
				Toast.makeText(EditProfileActivity.this, R.string.fail_connect_server, Toast.LENGTH_LONG) .show();
			}
		});
	}

	private void postProfileImage() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("uuid", Utils.getUUID(this));
		requestParams.put("token", MyPreferencesManager.loadToken(this));
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect; the bytes are sent from memory
		// as a multipart file named icon.png.
		mNewIcon.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] b = bos.toByteArray();
		requestParams.put("file", new ByteArrayInputStream(b), "icon.png");
		
		AsyncHttpClient client = Utils.getMyAsyncHttpClient(this);
		client.post(AccountApi.profileImage(this), requestParams, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String s) {
				// RESULT_OK is set only once both requests have succeeded.
				setResult(RESULT_OK);
				finish();
				Toast.makeText(EditProfileActivity.this, R.string.post_success, Toast.LENGTH_LONG) .show();
			}
			
			@Override
			public void onFailure(Throwable error, String errorMessage) {
				Toast.makeText(EditProfileActivity.this, R.string.fail_connect_server, Toast.LENGTH_LONG) .show();
			}
		});
	}

	private boolean isMale() {
		// Only the men button is read; any other state counts as not male.
		return mMenRadioButton.isChecked();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Relies on country_codes being index-aligned with the country_names shown in the spinner.
		String[] countryCodes = getResources().getStringArray(R.array.country_codes);
		mCountryCode = countryCodes[position];
	}

	/**
	 * Left empty, so mCountryCode keeps its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
