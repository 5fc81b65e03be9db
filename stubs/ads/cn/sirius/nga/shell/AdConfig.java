/*
 * Stand-in for the ad SDK (see cn.sirius.nga.NGASDK): the settings handed to init. The stand-in
 * shows no ads, so it keeps only the app id.
 */
package cn.sirius.nga.shell;

public final class AdConfig {
	public final String appId;

	private AdConfig(Builder builder) {
		appId = builder.appId;
	}

	public static final class Builder {
		private String appId;

		public Builder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder showNotification(boolean show) {
			return this;
		}

		public Builder supportPersonalizedAd(boolean support) {
			return this;
		}

		public AdConfig build() {
			return new AdConfig(this);
		}
	}
}
