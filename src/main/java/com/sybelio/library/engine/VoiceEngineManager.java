/*
 * init stores the application context and initialises ServerResolver. getVersion returns a fixed
 * string. Each createEngine call builds a new OpusVoiceEngine.
 */
package com.sybelio.library.engine;

import android.content.Context;

import com.sybelio.library.engine.network.ServerResolver;

/**
 *  录音引擎管理类
 */
public class VoiceEngineManager {

    public static Context appContext;
    
    public static void init(Context context){
        appContext = context;
        ServerResolver.init();
    }

    /**
     * 获取Jar包版本号
     */
    public static String getVersion(){
        return "2.0.8";
    }
    
    /**
     * 创建引擎
     * 每次调用此方法都会创建一个新的引擎
     */
     public static VoiceEngine createEngine(Context context){
         return new OpusVoiceEngine(context);
     }

}
