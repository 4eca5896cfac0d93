/*
 * Resolves each API family to its base URL through HttpUrl, which picks the environment on every
 * call.
 */
package com.telnono.seedsdk.net;

public enum ApiUrl {
	SOAAPI {
		@Override
		public String getApiUrl() {
			return HttpUrl.getSoaUrl();
		}
	},
	PHPAPI {
		@Override
		public String getApiUrl() {
			return HttpUrl.getPhpApiUrl();
		}
	};
	
	public abstract String getApiUrl();

}
