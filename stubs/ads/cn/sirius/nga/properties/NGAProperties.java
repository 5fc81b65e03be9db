/*
 * Stand-in for the ad SDK (see cn.sirius.nga.NGASDK): one ad request, where it shows and who hears
 * of it.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAProperties {
	private final String posId;
	private NGAdListener listener;

	public NGAProperties(Activity activity, String appId, String posId, ViewGroup container) {
		this.posId = posId;
	}

	public void setListener(NGAdListener listener) {
		this.listener = listener;
	}

	public NGAdListener getListener() {
		return listener;
	}

	public String getPosId() {
		return posId;
	}
}
