/*
 * Stand-in for the ad SDK (see cn.sirius.nga.NGASDK): the settings handed to init.
 */
package cn.sirius.nga.shell;

public final class AdConfig {
	public final String appId;
	public final boolean showNotification;
	public final boolean personalizedAd;

	private AdConfig(Builder builder) {
		appId = builder.appId;
		showNotification = builder.showNotification;
		personalizedAd = builder.personalizedAd;
	}

	public static final class Builder {
		private String appId;
		private boolean showNotification;
		private boolean personalizedAd;

		public Builder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder showNotification(boolean show) {
			showNotification = show;
			return this;
		}

		public Builder supportPersonalizedAd(boolean support) {
			personalizedAd = support;
			return this;
		}

		public AdConfig build() {
			return new AdConfig(this);
		}
	}
}
