/*
 * Stand-in for the ad SDK (see cn.sirius.nga.NGASDK): a splash ad request.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAWelcomeProperties extends NGAProperties {
	public NGAWelcomeProperties(Activity activity, String appId, String posId, ViewGroup container) {
		super(activity, appId, posId, container);
	}
}
