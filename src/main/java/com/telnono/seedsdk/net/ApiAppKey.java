/*
 * Supplies a fixed app key string for each API group; UrlVersion's appkey element names one and
 * defaults to seed.
 */
package com.telnono.seedsdk.net;

public enum ApiAppKey {
	
	php {
		@Override
		public String getApiAppKey() {
			return "api_php";
		}
	},
	bind {
		@Override
		public String getApiAppKey() {
			return "bind_api";
		}
	},
	seed {
		@Override
		public String getApiAppKey() {
			return "seed_trace_api";
		}
	};
	
	public abstract String getApiAppKey();

}
