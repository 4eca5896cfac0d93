/*
 * Base for response callbacks: a subclass fixes T, and parseResponse turns a raw JSON reply into a
 * T or into an exception carrying the server message and status. The status comes from rt, else
 * from code. A status of 0 means success, and the payload in rd or result is then decoded with
 * Gson; any other status becomes a DecodeException or DecodeErrResException. onSuccess and both
 * onFailed forms deliver these outcomes, while onStart, onFinished and onLoading do nothing unless
 * overridden.
 */
package com.telnono.astoplib.net.callback;

import com.google.gson.Gson;
import com.telnono.astoplib.net.beans.DecodeErrResException;
import com.telnono.astoplib.net.beans.DecodeException;
import com.telnono.astoplib.utils.StringUtils;

import java.lang.reflect.ParameterizedType;

import org.json.JSONObject;

abstract public class IResponseListener<T> {
    public void onStart() {

    }

    public void onFinished() {

    }

    public void onLoading(float progress, long total, boolean done) {
    }

    @SuppressWarnings({"unchecked"})
    public T parseResponse(String json) throws Exception {
        // Reads T from the direct superclass's type argument, so the concrete listener must extend
        // IResponseListener with a concrete class, as in an anonymous new
        // IResponseListener<User>(){...}; otherwise this cast throws before the try block is
        // reached.
        Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];

        String cleanJson = StringUtils.removeBOM(json);

        try {
            JSONObject jObject = new JSONObject(cleanJson);
            // Stays -1 when neither rt nor code exists, which sends the reply down the failure
            // branch; a code that is not an int becomes 500.
            int rt = -1;
            if (jObject.has("rt")) rt = jObject.getInt("rt");
            else if (jObject.has("code")) {
                try {
                    rt = jObject.getInt("code");
                } catch (Exception e) {
                    rt = 500;
                }
            }
            T t = null;
            if (rt == 0) {
                Gson gson = new Gson();

                // A String listener gets msg, or else the info field of rd or result, and never
                // goes through Gson.
                if (entityClass == String.class) {
                    if (jObject.has("msg"))
                        return (T) jObject.getString("msg");
                    else if (jObject.has("rd") || jObject.has("result")) {
                        JSONObject cObject = null;
                        if (jObject.has("rd")) cObject = jObject.getJSONObject("rd");
                        else if (jObject.has("result")) {
                            cObject = jObject.getJSONObject("result");
                        }
                        if (cObject.has("info"))
                            return (T) cObject.getString("info");
                        else
                            throw new DecodeException("Failed,err 解析错误", -1);
                    } else
                        throw new DecodeException("Failed,err 解析错误", -1);
                }

                String result = null;
                // getString returns an object's JSON text, so {"rt":0,"rd":{"id":3}} hands Gson
                // the text {"id":3}.
                if (jObject.has("rd")) result = jObject.getString("rd");
                else if (jObject.has("result")) result = jObject.getString("result");

                t = (T) gson.fromJson(
                        result,
                        entityClass);
            } else {
                // With "msg" but no rd/result, msg is thrown with rt.
                if (jObject.has("msg")) {

                    // A non-empty rd or result object travels with msg and rt in
                    // DecodeErrResException, so the caller keeps the object; an empty one falls
                    // back to msg alone.
                    if (jObject.has("rd") || jObject.has("result")) {
                        JSONObject repObj;
                        if (jObject.has("rd")) {
                            repObj = (JSONObject) jObject.get("rd");
                        }else{
                            repObj = (JSONObject) jObject.get("result");
                        }

                        if (repObj.names() != null
                                && repObj.names().length() > 0) {
                            throw new DecodeErrResException(repObj,
                                    jObject.getString("msg"),rt);
                        } else {
                            throw new DecodeException(jObject.getString("msg"), rt);
                        }
                    }
                    throw new DecodeException(jObject.getString("msg"), rt);

                } else if (jObject.has("rd") || jObject.has("result")) {
                    JSONObject cObject;
                    if (jObject.has("rd")) {
                        cObject = (JSONObject) jObject.get("rd");
                    } else {
                        cObject = (JSONObject) jObject.get("result");
                    }
                    if (cObject.has("info")) {
                        throw new DecodeException(cObject.getString("info"), rt);
                    } else {
                        throw new DecodeException("解析错误", -1);
                    }

                } else {
                    throw new DecodeException("解析错误", -1);
                }
            }
            return t;
        } catch (Exception e) {
            e.printStackTrace();
            // Other failures, such as malformed JSON or an rd that is not an object, are replaced
            // by a DecodeException with code -1.
            if(e instanceof DecodeException)
                throw e;
            else if(e instanceof DecodeErrResException)
                throw e;
            else
                throw new DecodeException("Failed,err 解析错误", -1);
        }

    }

    public abstract void onSuccess(T result);

    public abstract void onFailed(String errMsg, int code);

    public void onFailed(JSONObject errObj,int rt){

    }




}
