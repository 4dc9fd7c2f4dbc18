/*
 * Writes debug log lines under a tag, each prefixed with the milliseconds since the previous call.
 * The last timestamp is one static field shared by every caller.
 */
package com.pelnetec.bestfreeapps;

import android.util.Log;

public class DebugCT {
	
	public static String id = "id";
	
    static long lastNano = 0; 
	
	public static void log(String msg) {
		log(id, msg);
	}
	
	public static void log(String id, String msg) {
	    long curNano = System.nanoTime();
	    
	    // The first call has no earlier timestamp, so it reports 0ms.
	    if (lastNano < 1) {
	    	curNano = 0;
	    } else {
	    	curNano = (curNano - lastNano);
	    }
	    
	    // Dividing by a double keeps the fraction; 1999999 ns gives 1.999999.
	    double ms = curNano / 1000000.0;
	    
	    Log.d(id, ":" + ms + "ms :: " + msg);
	    
	    lastNano = System.nanoTime();
	}

}
