/*
 * Declares a static Context stack together with static push, pop and finish-all methods whose
 * bodies are empty.
 */
package com.renvifen.lib.utils;

import android.content.Context;

import java.util.Stack;

public class ActivitysUtils {
    private static Stack<Context> stack = new Stack<Context>();
    
    public static void pushIn(Context context){
    }
    public static void pushOut(){
    }
    
    public static void finishAllActivitys(){
    }
}
