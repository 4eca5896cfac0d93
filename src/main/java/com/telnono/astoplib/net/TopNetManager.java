/*
 * Holds one process-wide TopNetConfig and Context, set by init and reached through config() and
 * context(); the toast helpers use the stored context.
 */
package com.telnono.astoplib.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.telnono.astoplib.utils.StringUtils;

public class TopNetManager {

    private static TopNetConfig config;
    private static Context context;
    static public TopNetConfig config() {

        // Before init, each call returns a fresh config that is never stored, so anything set on
        // it, such as a token, is lost.
        if (config != null) {
            return config;
        }
        Log.e("debug","------err,NOT INIT TopNetManager");
        return new TopNetConfig("m2msub");
    }

    public static void init(Context _context,String prjName) {
        context = _context;
        // A repeated init keeps the existing config and only swaps ps, so the token and version
        // survive.
        if(config == null){
            config = new TopNetConfig(prjName);
        }else{
            config.setPs(prjName);
        }
    }
    public static Context context(){
        return context;
    }

    public static void showToast(String str){
        if(!StringUtils.isEmpty(str)){
            Toast.makeText(context,str,Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLToast(String str){
        if(!StringUtils.isEmpty(str)){
            Toast.makeText(context,str,Toast.LENGTH_LONG).show();
        }
    }
}
