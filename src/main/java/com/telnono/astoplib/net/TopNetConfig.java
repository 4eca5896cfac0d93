/*
 * Builds the signed JSON envelope that requests send, plus the flat parameter maps and URLs used
 * instead of it. The fields pv, app_key, ps, appSecret and tk hold per-instance settings that each
 * builder reads at call time, so a setter such as setTk affects only later requests. formatJson
 * parses or takes a payload, wraps it through getJson and returns an OkHttp body typed as UTF-8
 * JSON. getFormParams and getRestFulParams return plain maps instead, and each builder logs a copy
 * with the token masked.
 */
package com.telnono.astoplib.net;

import android.support.v4.util.SimpleArrayMap;

import com.telnono.astoplib.utils.DateFormatUtils;
import com.telnono.astoplib.utils.LogUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TopNetConfig {
    private String pv = "v1.0";
    private String app_key = "php_api";
    private String ps;
    private String appSecret = "YOUR_APP_SECRET";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private String tk = "";

    public TopNetConfig(String ps) {
        this.ps = ps;
    }


    public String getPv() {
        return pv;
    }

    /**
     * Unlike the other setters, returns this so calls can be chained.
     */
    public TopNetConfig setPv(String pv) {
        this.pv = pv;
        return this;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getPs() {
        return ps;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    /**
     * Sets the secret that getJson signs with; the built-in value is only a placeholder, so an app
     * that sends signed requests sets the secret issued to it.
     */
    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getTk() {
        return tk;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    /**
     * 格式化成转换后的json
     * @param json 输入的json
     * @param action 要替换到pn
     * @return 包含sign，pn,ts,tk,pd等字段的json
     */
    public RequestBody formatJson(String json, String action) throws JSONException {
        return formatJson(new JSONObject(json),action);
    }
    /**
     * 格式化成转换后的json
     * @param json 输入的json
     * @param action 要替换到pn
     * @return 包含sign，pn,ts,tk,pd等字段的json
     */
    public RequestBody formatJson(JSONObject json, String action) throws JSONException {
        return RequestBody.create(JSON, getJson(json,action,ps,app_key).toString());
    }
    public JSONObject getJson(JSONObject json,String action) throws JSONException {
        return getJson(json,action,ps,app_key);
    }
    /**
     * Puts ps, pn (the action), pv, ts, tk, the optional pd and app_key into the envelope, then
     * signs the same values with appSecret through SIGNUtils.assembleSign and adds the result as
     * sign. With a null payload, pd is left out of both the envelope and the signature.
     */
    public JSONObject getJson(JSONObject json,String action,String ps,String app_key) throws JSONException {
        // Formatted once so the envelope and the signed values carry the same timestamp.
        String ts = DateFormatUtils.formatDate(new Date());
        JSONObject jo = new JSONObject();
        jo.put("ps",ps);
        jo.put("pn",action);
        jo.put("pv",pv);
        jo.put("ts",ts);
        jo.put("tk",tk);
        if(json!=null) jo.put("pd",json);
        jo.put("app_key",app_key);
        // Must hold the same fields as the envelope above, or the sign would cover different data
        // from what is sent.
        Map<String, Object> signSourceMap = new HashMap<>();
        signSourceMap.put("ps", ps);
        signSourceMap.put("pn", action);
        signSourceMap.put("pv", pv);
        signSourceMap.put("ts", ts);
        signSourceMap.put("tk", tk);
        if(json!=null) signSourceMap.put("pd", json);
        signSourceMap.put("app_key", app_key);
        String sig = SIGNUtils.assembleSign(signSourceMap, appSecret);
        jo.put("sign",sig);

        // the token is masked in the log copy
        JSONObject logged = new JSONObject(jo.toString());
        // Editing a re-parsed copy keeps the real token in the returned object.
        logged.put("tk","***");
        LogUtil.info("-------SEND:"+ logged.toString());

        return jo;
    }
    /**
     * Joins base, action and pv with slashes; for example "api" and "login" with the default pv
     * give "api/login/v1.0".
     */
    public String getUrl(String url,String action){
        return url+"/"+ action +"/"+ pv;
    }
    /**
     * Builds unsigned form fields without ps or app_key; the payload goes into pd as JSON text,
     * and the log line formats its own timestamp.
     */
    public Object getFormParams(JSONObject jsonObject,String action){
        SimpleArrayMap<String,Object> params = new SimpleArrayMap<>();
        params.put("pn",action);
        params.put("pv",pv);
        params.put("ts", DateFormatUtils.formatDate(new Date()));
        params.put("tk",tk);
        if(jsonObject!=null) {
            params.put("pd", jsonObject.toString());
        }
        String debug = String.format("pn=%s&pv=%s&ts=%s&tk=%s&pd=%s",
                action,pv,DateFormatUtils.formatDate(new Date()),"***",jsonObject==null?"":jsonObject.toString());
        LogUtil.info("-----SEND: "+ debug);
        return params;
    }
    /**
     * Flattens only the top-level keys into string values, so a nested object becomes its JSON
     * text; the log joins the pairs as key=value with &.
     */
    public Object getRestFulParams(JSONObject jsonObject,String action) throws JSONException {
        SimpleArrayMap<String,Object> params = new SimpleArrayMap<>();
        Iterator<String> iterator = jsonObject.keys();
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value =  jsonObject.get(key).toString();
            params.put(key, value);
            sb.append(key+"="+value);
            if(iterator.hasNext()) sb.append("&");
        }
        sb.append("&user_token=***");
        LogUtil.info("-----SEND: "+ sb.toString());
        return params;
    }

}
