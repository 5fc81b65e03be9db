/*
 * Stand-in for the ad SDK (see cn.sirius.nga.NGASDK): what every kind of ad reports to the game.
 */
package cn.sirius.nga.properties;

public interface NGAdListener {
	void onClickAd();
	void onCloseAd();
	void onErrorAd(int errorCode, String message);
	<T extends NGAdController> void onReadyAd(T controller);
	void onRequestAd();
	void onShowAd();
}
