/*
 * Stand-in for the ad SDK that WelcomeActivity and AndroidLauncher call; the real one is not served.
 * It holds only the members the game calls. init succeeds at once; every ad request is answered at
 * once, through the listener's onErrorAd, that no ad is available.
 */
package cn.sirius.nga;

import android.content.Context;

import cn.sirius.nga.properties.NGAProperties;
import cn.sirius.nga.shell.AdConfig;

public interface NGASDK {
	int ERROR_NO_AD = 40020;

	interface InitCallback {
		void fail(Throwable throwable);
		void success();
	}

	void init(Context context, AdConfig config, InitCallback callback);

	void loadAd(NGAProperties properties);
}
