/*
 * Shows a usage guide in a ViewPager with seven indicator views and left and right arrow buttons.
 * A page change recolours the indicators and toggles whether each arrow can be clicked, and each
 * arrow moves the pager by one page. The close button, the no-login button and the back key all go
 * through finishActivity. When the guide was opened from the menu, that simply finishes; otherwise
 * it asks for confirmation and then opens the viewer for the channelId passed in. The login button
 * opens the login screen on top of the guide.
 */
package jp.lorvevo.app.carkcho.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.adapter.HowToPagerAdapter;
import jp.lorvevo.app.carkcho.android.ui.ar.CarkchoViewerActivity;

/**
 * 使い方ビューア Activityクラス
 *
 */
public class HowToActivity extends Activity {
  
  /** メニューから来たフラグ */
  static public final String EXTRA_KEY_FROM_MENU = "fromMenu";
  
  /** ナビゲーションのView */
  private View[] mNavis = new View[7];
  
  /** ビューページャ */
  private ViewPager mPager;
  
  private ImageView mLeftButton;
  private ImageView mRightButton;
  
  /**
   * Passed on to the viewer after confirmation; null if the caller gave no extra.
   */
  private String mChannelId;
  
  /**
   * False unless the caller set EXTRA_KEY_FROM_MENU; decides whether closing asks for confirmation
   * first.
   */
  private boolean mIsFromMenu;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_howto);
    
    setFromMenu();
    holdViews();
    
    mChannelId = getIntent().getStringExtra("channelId");
  }
  
  /**
   * メニューから来たかどうかIntentから判断
   */
  private void setFromMenu() {
    Intent intent = getIntent();
    mIsFromMenu = intent.getBooleanExtra(EXTRA_KEY_FROM_MENU, false);
  }
  
  private void holdViews() {
    mLeftButton = (ImageView) findViewById(R.id.button_left);
    mRightButton = (ImageView) findViewById(R.id.button_right);
    
    // The indicator IDs are fixed to indices 0 to 6, matching the loop bound in changeNaviColor; a
    // page position above 6 would highlight none of them.
    mNavis[0] = findViewById(R.id.navi0);
    mNavis[1] = findViewById(R.id.navi1);
    mNavis[2] = findViewById(R.id.navi2);
    mNavis[3] = findViewById(R.id.navi3);
    mNavis[4] = findViewById(R.id.navi4);
    mNavis[5] = findViewById(R.id.navi5);
    mNavis[6] = findViewById(R.id.navi6);
    
    mPager = (ViewPager) findViewById(R.id.pager);
    mPager.setAdapter(new HowToPagerAdapter(this));
    // onPageSelected fires only when the page changes, so on the first page the indicators and
    // arrows keep the state the layout gives them.
    mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      public void onPageScrollStateChanged(int arg0) {}
      public void onPageScrolled(int arg0, float arg1, int arg2) {}
      public void onPageSelected(int pos) {
        changeNaviColor(pos);
        checkClickable(pos);
      }
    });
  }
  
  /**
   * ナビゲーションの色を変える
   * @param pos 選択されたページのpos
   */
  private void changeNaviColor(final int pos) {
    // Only the indicator at pos gets the selected drawable; all the others are reset, so a single
    // one is highlighted.
    for(int i=0; i < 7; i++) {
      if(pos == i) {
        mNavis[i].setBackgroundResource(R.drawable.navi_circle_sel);
      }
      else {
        mNavis[i].setBackgroundResource(R.drawable.navi_circle);
      }
    }
  }
  
  private void checkClickable(final int pos) {
    // Only the pages at and next to each end change clickability: page 0 disables left, page 1
    // re-enables it, page 5 re-enables right, and page 6 disables it. Middle pages leave both
    // arrows as they were, so moving from page 0 to page 1 makes left clickable again.
    if(pos == 0) {
      mLeftButton.setClickable(false);
    }
    if(pos == 1) {
      mLeftButton.setClickable(true);
    }
    if(pos == 5) {
      mRightButton.setClickable(true);
    }
    if(pos == 6) {
      mRightButton.setClickable(false);
    }
  }
  
  /**
   * アクティビティを閉じる
   */
  private void finishActivity() {
    // From the menu, finishing returns to the previous screen; otherwise the user must confirm
    // before being sent to the viewer.
    if(mIsFromMenu) {
      finish();
    }
    else {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.confirm);
      builder.setMessage(R.string.howto_open_menu);
      builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          Intent i = new Intent(HowToActivity.this, CarkchoViewerActivity.class);
          i.putExtra("channelId", mChannelId);
          // The flag skips the transition animation, and finish removes the guide so that back
          // from the viewer does not return to it.
          i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
          startActivity(i);
          finish();
        }
      });
      // There is no negative button, so dismissing the dialog leaves the guide open.
      builder.show();
    }
  }
  
  /**
   * 左矢印ボタンがクリックされた
   * @param v
   */
  public void onLeftButtonClick(View v) {
    int pos = mPager.getCurrentItem();
    // On the first page this asks for position -1. ViewPager clamps it to the valid range, and
    // checkClickable also disables this arrow there.
    mPager.setCurrentItem(pos - 1);
  }
  
  /**
   * 右矢印ボタンがクリックされた
   * @param v
   */
  public void onRightButtonClick(View v) {
    int pos = mPager.getCurrentItem();
    // Mirrors the left arrow: past the last page the request is clamped, and the arrow is made
    // unclickable on page 6.
    mPager.setCurrentItem(pos + 1);
  }
  
  /**
   * ログインボタンが押された
   * @param v
   */
  public void onLoginButtonClick(View v) {
    Intent i = new Intent(this, LoginActivity.class);
    // The guide is not finished here, so leaving the login screen comes back to it.
    startActivity(i);
  }
  
  /**
   * ログイン無しボタンが押された
   * @param v
   */
  public void onNoLoginButtonClick(View v) {
    finishActivity();
  }
  
  /**
   * 閉じるボタンが押された
   * @param v
   */
  public void onCloseButtonClick(View v) {
    finishActivity();
  }
  
  public boolean onKeyDown( int keycode, KeyEvent event ) {
    boolean handled = false;
    // Back always goes to finishActivity in place of the default handling, and handled stays false
    // for it; other keys go to the superclass.
    if(keycode == KeyEvent.KEYCODE_BACK) {
      finishActivity();
    }
    else {
      handled = super.onKeyDown(keycode, event);
    }
    return(handled);
  }
}
