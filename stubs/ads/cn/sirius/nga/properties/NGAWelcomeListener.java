/*
 * Stand-in for the ad SDK (see cn.sirius.nga.NGASDK): a splash ad's listener.
 */
package cn.sirius.nga.properties;

public interface NGAWelcomeListener extends NGAdListener {
	void onTimeTickAd(long millisLeft);
}
