/*
 * Marks a request with its base URL, API version and app key, and is retained at runtime so
 * reflection can read it.
 */
package com.telnono.seedsdk.net;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface UrlVersion {

	ApiUrl url() default ApiUrl.SOAAPI;

	ApiVersion version() default ApiVersion.V1_0;

	ApiAppKey appkey() default ApiAppKey.seed;
}
