/*
 * Stand-in for the ad SDK (see NGASDK): hands out the one SDK instance, which has no ads to show.
 */
package cn.sirius.nga;

import android.content.Context;

import cn.sirius.nga.properties.NGAProperties;
import cn.sirius.nga.shell.AdConfig;

public final class NGASDKFactory {
	private static AdConfig config;

	private static final NGASDK SDK = new NGASDK() {
		@Override
		public void init(Context context, AdConfig adConfig, InitCallback callback) {
			config = adConfig;
			callback.success();
		}

		@Override
		public void loadAd(NGAProperties properties) {
			if (config == null) {
				properties.getListener().onErrorAd(ERROR_NO_AD, "SDK not initialised");
				return;
			}
			properties.getListener().onErrorAd(ERROR_NO_AD, "no ad available for " + properties.getPosId());
		}
	};

	private NGASDKFactory() {
	}

	public static NGASDK getNGASDK() {
		return SDK;
	}
}
