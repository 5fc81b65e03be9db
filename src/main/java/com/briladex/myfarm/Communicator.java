/*
 * Platform services the game calls: exiting, toasts, scheduled notifications, URLs, privacy
 * screen, package and language lookup, confirmation dialogs, interstitials and banners.
 */
package com.briladex.myfarm;

public interface Communicator {
	public boolean exitapp();
	public void toast(String string);
	public void setNotification(String title, String message, int notificationID, int delay);
	public void openURL(String url);
	public void showPrivacy();
	public String getPackage();
	public String getLanguage();
	public void confirm(ConfirmInterface ci,String title);
	public void postConstruct();
	public void showInterstitial();
	public void showBanners(boolean show);
}
