/*
 * Holds base URLs for three environments and returns the PHP or SOA one chosen by the static type
 * switch.
 */
package com.telnono.seedsdk.net;

public class HttpUrl {
	
	public static String PHP_URL_RE = "http://203.0.113.10:81";
	public static String PHP_URL_BETA = "http://203.0.113.20:91/index_test.php";
	public static String PHP_URL_DEBUG = "http://203.0.113.10:81";
	public static String SOA_URL_RE = "http://203.0.113.10:81";
	public static String SOA_URL_BETA = "http://192.168.12.13:8680/stream";
	public static String SOA_URL_DEBUG = "http://203.0.113.10:81";
	
	/**
	 * 0 selects the RE URLs, 1 selects BETA and 2 selects DEBUG; any other value falls back to RE.
	 * The field is public and mutable and both getters read it on each call, so a change affects
	 * every later lookup.
	 */
	public static int type = 2;
	
	public static String getPhpApiUrl(){
		String apiUrl = "";
		switch(type){
		case 0:
			apiUrl = PHP_URL_RE;
			break;
		case 1:
			apiUrl = PHP_URL_BETA;
			break;
		case 2:
			apiUrl = PHP_URL_DEBUG;
			break;
		default:
			apiUrl = PHP_URL_RE;
			break;
		}
		return apiUrl;
	}
	
	public static String getSoaUrl(){
		String soaUrl = "";
		switch(type){
		case 0:
			soaUrl = SOA_URL_RE;
			break;
		case 1:
			soaUrl = SOA_URL_BETA;
			break;
		case 2:
			soaUrl = SOA_URL_DEBUG;
			break;
		default:
			soaUrl = SOA_URL_RE;
			break;
		}
		return soaUrl;
	}
}
