/*
 * Supplies three fixed menus, for signed-in users, guests and sharing, each a list of title and
 * icon resource IDs. Each list is a static field filled on the first call of its getter. The same
 * list object is returned on every later call, so a caller that modifies it changes it for
 * everyone.
 */
package jp.lorvevo.app.carkcho.android.data;

import java.util.ArrayList;

import jp.lorvevo.app.carkcho.android.R;

public class MenuItems {

	private static ArrayList<Menu> mLoginMenu = new ArrayList<Menu>();
	private static ArrayList<Menu> mLogoutMenu = new ArrayList<Menu>();
	private static ArrayList<Menu> mShareMenu = new ArrayList<Menu>();

	//ログインメニューを返す
	public static ArrayList<Menu> getLoginList(){
		// An empty list means it has not been built yet, and if a caller clears it, the next call
		// rebuilds it. The order of adding is the list order, and it does not follow the resource
		// names: menu6 comes after menu1 and menu7 after menu4.
		if(mLoginMenu.size()==0){
			MenuItems.addMenu(mLoginMenu, R.string.login_menu0, R.drawable.op_icon_account);
			MenuItems.addMenu(mLoginMenu, R.string.login_menu1, R.drawable.op_icon_history);
			MenuItems.addMenu(mLoginMenu, R.string.login_menu6, R.drawable.op_icon_wowlist);
			MenuItems.addMenu(mLoginMenu, R.string.login_menu2, R.drawable.op_icon_favorite);
			MenuItems.addMenu(mLoginMenu, R.string.login_menu3, R.drawable.op_icon_howtouse);
			MenuItems.addMenu(mLoginMenu, R.string.login_menu4, R.drawable.op_icon_help);
			MenuItems.addMenu(mLoginMenu, R.string.login_menu7, R.drawable.op_icon_help);
			MenuItems.addMenu(mLoginMenu, R.string.login_menu5, R.drawable.op_icon_logout);
		}
		return mLoginMenu;
	}

	//ゲストメニューを返す
	public static ArrayList<Menu> getLogoutList(){
		if(mLogoutMenu.size()==0){
			MenuItems.addMenu(mLogoutMenu, R.string.logout_menu0, R.drawable.op_icon_login);
			MenuItems.addMenu(mLogoutMenu, R.string.logout_menu1, R.drawable.op_icon_history);

			MenuItems.addMenu(mLogoutMenu, R.string.logout_menu2, R.drawable.op_icon_howtouse);
			MenuItems.addMenu(mLogoutMenu, R.string.logout_menu3, R.drawable.op_icon_help);
			// Two entries share the help icon, as in the login menu.
			MenuItems.addMenu(mLogoutMenu, R.string.logout_menu4, R.drawable.op_icon_help);
		}
		return mLogoutMenu;
	}
	
	//シェアメニューを返す
	public static ArrayList<Menu> getShareList(){
		if(mShareMenu.size()==0){
			MenuItems.addMenu(mShareMenu, R.string.share_menu0, R.drawable.facebook);
			MenuItems.addMenu(mShareMenu, R.string.share_menu1, R.drawable.twitter);
			MenuItems.addMenu(mShareMenu, R.string.share_menu2, R.drawable.mail);
		}
		return mShareMenu;
	}

	//配列にメニューを追加
	private static void addMenu(ArrayList<Menu> menuitems,int title,int icon){
		Menu menu = new Menu();
		menu.setTitle(title);
		menu.setIcon(icon);
		menuitems.add(menu);
	}

}
