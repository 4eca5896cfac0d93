/*
 * Holds one request's method, parameter format, url and parameters, which OkHttpUtils reads to
 * build and route the request. The constructors fill these through the TopNetManager config
 * according to the global sendType, while createDownFileConfig builds a download request directly.
 */
package com.telnono.astoplib.net;

import com.telnono.astoplib.utils.LogUtil;

import org.json.JSONObject;

public class RequestConfig {

    /**
     * httpType values; the HTTP_FORM to HTTP_REST values below are for paramsType and overlap
     * numerically with these, so the two fields must not be mixed.
     */
    public static final int HTTP_TYPE_POST = 1;

    public static final int HTTP_TYPE_GET = 2;

    public static final int HTTP_FORM = 1;

    public static final int HTTP_JSON = 2;

    public static final int HTTP_DOWN = 3;

    public static final int HTTP_REST = 4;

    public int httpType;

    public int paramsType;

    public String url;

    /**
     * A SimpleArrayMap for FORM and REST as OkHttpUtils reads it, the JSON text for JSON, or the
     * destination file path for HTTP_DOWN.
     */
    public Object params;

    /**
     * Process-wide format switch: constructors copy it into paramsType when they run, while
     * OkHttpUtils.post reads it directly at send time.
     */
    public static int sendType = HTTP_JSON;

    public RequestConfig() {
    }

    public RequestConfig(String url, String version, int httpType, JSONObject jsonObject, String action) {
        this.httpType = httpType;
        this.paramsType = sendType;
        try {
            // FORM and REST build the url from the base url and action, while JSON keeps the url
            // as given and passes the action to getJson instead.
            if (sendType == HTTP_FORM) {//以FORM的方式提交
                this.url = TopNetManager.config().setPv(version).getUrl(url, action);
                this.params = TopNetManager.config().setPv(version).getFormParams(jsonObject, action);
            } else if (sendType == HTTP_REST) {//以RESTFul的方式提交
                this.url = TopNetManager.config().setPv(version).getUrl(url, action);
                params = TopNetManager.config().setPv(version).getRestFulParams(jsonObject, action);
                LogUtil.info(this.url);
            } else {//以JSON的方式提交
                params = TopNetManager.config().setPv(version).getJson(jsonObject, action).toString();
                this.url = url;
            }
        } catch (Exception e) {
            // Any failure is only printed, leaving url or params null in a half-built config.
            e.printStackTrace();
        }
    }

    public RequestConfig(String url, String version, int httpType, JSONObject jsonObject, String action, String ps, String app_key) {
        this.httpType = httpType;
        this.paramsType = sendType;
        try {
            if (sendType == HTTP_FORM) {//以FORM的方式提交
                this.url = TopNetManager.config().setPv(version).getUrl(url, action);
                this.params = TopNetManager.config().setPv(version).getFormParams(jsonObject, action);
            } else if (sendType == HTTP_REST) {//以RESTFul的方式提交
                this.url = TopNetManager.config().setPv(version).getUrl(url, action);
                params = TopNetManager.config().setPv(version).getRestFulParams(jsonObject, action);
                LogUtil.info(this.url);
            } else {//以JSON的方式提交
                // Same as the five-argument constructor except that this JSON branch also passes
                // ps and app_key to getJson.
                this.url = url;
                params = TopNetManager.config().setPv(version).getJson(jsonObject, action, ps, app_key).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RequestConfig createDownFileConfig(String url, String dest) {
        RequestConfig config = new RequestConfig();
        // params carries the destination path that OkHttpUtils writes the downloaded body to.
        config.paramsType = RequestConfig.HTTP_DOWN;
        config.url = url;
        config.params = dest;
        config.httpType = RequestConfig.HTTP_TYPE_GET;
        return config;
    }
}
