/*
 * Shows a channel's details: the header, description, counters, contents list and author. The data
 * comes either from the server, using the channel id passed in the intent, or, when no id is
 * passed, from the ChannelInfo the viewer activity already holds. Both paths end in setValues,
 * which binds every view from mChannelInfo. onUserClick and onCameraClick are view click handlers;
 * they open the author's account page and the camera viewer for this channel.
 */
package jp.lorvevo.app.carkcho.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.api.ChannelApi;
import jp.lorvevo.app.carkcho.android.io.AsyncLoadImage;
import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelInfo;
import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelInfoGen;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.info.CarkchoInfo;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.info.Content;
import jp.lorvevo.app.carkcho.android.ui.ar.CarkchoViewerActivity;
import jp.lorvevo.app.carkcho.android.ui.view.ChannelInfoButtonsView;
import jp.lorvevo.app.carkcho.android.ui.view.ChannelInfoContentsView;
import jp.lorvevo.app.carkcho.android.ui.view.ChannelInfoDescriptionView;
import jp.lorvevo.app.carkcho.android.ui.view.ChannelInfoHeaderView;
import jp.lorvevo.app.carkcho.android.util.Utils;

public class ChannelInfoActivity extends SherlockActivity {

  public static final String EXTRA_KEY_ID = "channelId";
  public static final String EXTRA_KEY_CHANNEL_INFO = "channelInfo";

  private ChannelInfoHeaderView mHeaderView;
  private ChannelInfoDescriptionView mDescriptionView;
  private ChannelInfoButtonsView mButtonsView;
  private ChannelInfoContentsView mContentsView;
  private TextView mContentsCountView;

  private String mChannelId;
  private ChannelInfo mChannelInfo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_channel_info);

    mHeaderView = (ChannelInfoHeaderView)findViewById(R.id.header);
    mDescriptionView = (ChannelInfoDescriptionView)findViewById(R.id.description);
    mButtonsView = (ChannelInfoButtonsView)findViewById(R.id.buttons);
    mContentsView = (ChannelInfoContentsView)findViewById(R.id.linear_contents);
    mContentsCountView = (TextView)findViewById(R.id.contents_count);

    // channelIdで取得
    mChannelId = getIntent().getStringExtra(EXTRA_KEY_ID);

    // With no id in the intent, this path requires CarkchoViewerActivity to already hold channel
    // info.
    if (mChannelId == null) {
      // カメラから撮影したデータい保持しているCarkchoViewerが持っているChannelInfoを利用
      mChannelInfo = CarkchoViewerActivity.getChannelInfo();
      // The id is recovered from the held info, so setValues and onCameraClick can use it just as
      // on the fetch path.
      mChannelId = mChannelInfo.getCarkcho().getId();
      setValues();
    } else {
      getChannelInfo();
    }
  }

  /**
   * Fetches the channel with only the base parameters, since the id is part of the URL that
   * ChannelApi.info builds. The progress dialog stays up until the views are bound or the error
   * dialog takes over.
   */
  private void getChannelInfo() {
    final ProgressDialog progressDialog = Utils.createProgressDialog(ChannelInfoActivity.this);
    progressDialog.show();

    RequestParams params = Utils.createBaseGetParameter(ChannelInfoActivity.this);

    AsyncHttpClient client = Utils.getMyAsyncHttpClient(ChannelInfoActivity.this);
    client.get(ChannelApi.info(ChannelInfoActivity.this, mChannelId), params,
        new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(String responce) {
            try {
              // Parsing and binding share one try block, so a missing field that setValues needs
              // also ends in the error dialog instead of a crash.
              mChannelInfo = ChannelInfoGen.get(responce);
              setValues();
              progressDialog.dismiss();
            } catch (Exception e) {
              finishWithError(progressDialog);
            }
          }

          @Override
          public void onFailure(Throwable e, String responce) {
            finishWithError(progressDialog);
          }

        });
  }

  /**
   * A screen the user has already left shows no dialog.
   */
  private void finishWithError(ProgressDialog progressDialog) {
    progressDialog.dismiss();
    if (isFinishing()) {
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(ChannelInfoActivity.this);
    builder.setTitle(R.string.confirm);
    builder.setMessage(R.string.error_network_detail);
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        finish();
      }
    });
    builder.show();
  }

  /**
   * Assumes the channel info, its author and its contents list are present. The first entry's type
   * is passed to the contents view, and 0 when the channel has no contents yet.
   */
  private void setValues() {
    final CarkchoInfo carkchoInfo = mChannelInfo.getCarkcho();
    mHeaderView.setTexts(carkchoInfo.getTitle(), carkchoInfo.getStartAt(), carkchoInfo.getEndAt(),
        carkchoInfo.getAuthor().getPlanString());
    mHeaderView.setIcons(carkchoInfo.getIconBanner(), carkchoInfo.getAuthor().getIcon());
    mDescriptionView.setTexts(carkchoInfo.getProfile(), false, null, carkchoInfo.getUrlTitle(),
        carkchoInfo.getUrl());
    mButtonsView.setCounts(mChannelId, carkchoInfo.getChannelWowCount(),
        carkchoInfo.getChannelViewCount());

    List<Content> contents = carkchoInfo.getContents();
    mContentsView.addContent(contents, mChannelInfo, contents.isEmpty() ? 0 : contents.get(0).getType());
    // For example, three entries show "CONTENTS [3]".
    mContentsCountView.setText("CONTENTS [" + String.valueOf(contents.size()) + "]");

    // user
    ImageView userIcon = (ImageView)findViewById(R.id.image_user_icon);
    // Starts loading the author's icon into the view; no reference to the loader is kept.
    new AsyncLoadImage(userIcon, carkchoInfo.getAuthor().getIcon(), true);
    TextView userName = (TextView)findViewById(R.id.text_user_name);
    userName.setText(carkchoInfo.getAuthor().getName());
  }

  /**
   * The author's user id is passed as the id extra AccountInfoActivity reads. A nonzero id there
   * opens the page without the edit menu, even when the author is the signed-in user.
   */
  public void onUserClick(View v) {
    Intent i = new Intent(this, AccountInfoActivity.class);
    i.putExtra(AccountInfoActivity.EXTRA_KEY_USER_ID, Integer.valueOf(mChannelInfo.getCarkcho().getAuthor()
        .getUserId()));
    startActivity(i);
  }

  public void onCameraClick(View v) {
    Intent i = new Intent(this, CarkchoViewerActivity.class);
    // The literal key has the same value as EXTRA_KEY_ID.
    i.putExtra("channelId", mChannelId);
    // CLEAR_TOP reuses an existing viewer instance in the task, closing the activities stacked
    // above it.
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(i);
  }

}
