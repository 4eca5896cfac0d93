/*
 * Gives the version string for each API revision; UrlVersion defaults to V1_0.
 */
package com.telnono.seedsdk.net;

public enum ApiVersion {

	V2_0 {
		@Override
		public String getApiVersion() {
			return "v2.0";
		}
	},
	V1_0 {
		@Override
		public String getApiVersion() {
			return "v1.0";
		}
	};
	
	public abstract String getApiVersion();
}
