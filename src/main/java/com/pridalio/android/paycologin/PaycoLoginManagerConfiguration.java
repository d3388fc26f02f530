/*
 * Immutable settings for PaycoLoginManager, copied once from a Builder whose setters chain.
 * Nothing is checked, so any string left unset stays null. The environment defaults to REAL and
 * debug to false.
 */
package com.pridalio.android.paycologin;

/**
 * PaycoLoginManager 설정값. Builder 로 생성한다.
 */
public class PaycoLoginManagerConfiguration {
	private final String serviceProviderCode;
	private final String clientId;
	private final String clientSecret;
	private final String appName;
	private final EnvType envType;
	private final boolean debug;

	private PaycoLoginManagerConfiguration(Builder builder) {
		serviceProviderCode = builder.serviceProviderCode;
		clientId = builder.clientId;
		clientSecret = builder.clientSecret;
		appName = builder.appName;
		envType = builder.envType;
		debug = builder.debug;
	}

	public String getServiceProviderCode() {
		return serviceProviderCode;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public String getAppName() {
		return appName;
	}

	public EnvType getEnvType() {
		return envType;
	}

	public boolean isDebug() {
		return debug;
	}

	public static final class Builder {
		private String serviceProviderCode;
		private String clientId;
		private String clientSecret;
		private String appName;
		/**
		 * Used when setEnvType is never called; setEnvType(null) replaces it with null.
		 */
		private EnvType envType = EnvType.REAL;
		private boolean debug;

		public Builder setServiceProviderCode(String serviceProviderCode) {
			this.serviceProviderCode = serviceProviderCode;
			return this;
		}

		public Builder setClientId(String clientId) {
			this.clientId = clientId;
			return this;
		}

		public Builder setClientSecret(String clientSecret) {
			this.clientSecret = clientSecret;
			return this;
		}

		public Builder setAppName(String appName) {
			this.appName = appName;
			return this;
		}

		public Builder setEnvType(EnvType envType) {
			this.envType = envType;
			return this;
		}

		public Builder setDebug(boolean debug) {
			this.debug = debug;
			return this;
		}

		/**
		 * Each build copies the builder's current values, so one builder can make several
		 * configurations and later setter calls do not change ones already built.
		 */
		public PaycoLoginManagerConfiguration build() {
			return new PaycoLoginManagerConfiguration(this);
		}
	}
}
