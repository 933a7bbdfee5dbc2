package gs.kama.myfriends.app.util;

import android.util.Log;

/**
 * Util class for work with log.
 *
 */
public class L {
	
	/**
	 * Every message carries this tag and a build prefix, e.g. "Build:813 [message]".
	 */
	private static final String LOG_TAG = "MyFriends";
    private static final int APP_VERSION_CODE = 813;

    /**
     * Write error log.
     * 
     * @param message Error message to be logged
     * @param tr Exception to be logged
     */
    public static void e(String message, Throwable tr) {
    	message = String.format("Build:%d [%s]", APP_VERSION_CODE, message);
        Log.e(LOG_TAG, message, tr);
    }

    /**
     * Write error log.
     * 
     * @param message Error message to be logged
     */
    public static void e(String message) {
    	// Frame 0 is this method and frame 1 its caller, so the message names the call site, e.g.
    	// "Build:813  [Foo.java.bar(42)]: message". The line is negative when unavailable.
    	StackTraceElement e[] = new Throwable().getStackTrace();  
    	String file = e[1].getFileName();
    	String method = e[1].getMethodName();
    	int line = e[1].getLineNumber();
    	message = String.format("Build:%d  [%s.%s(%d)]: %s", APP_VERSION_CODE, file, method, line, message);
    	Log.e(LOG_TAG, message);
    }
    
    /**
     * Write warning log.
     * 
     * @param message Warning message to be logged
     * @param tr Exception to be logged
     */
    public static void w(String message, Throwable tr) {
    	message = String.format("Build:%d [%s]", APP_VERSION_CODE, message);
        Log.w(LOG_TAG, message, tr);
    }

    /**
     * Write warning log.
     * 
     * @param message Warning message to be logged
     */
    public static void w(String message) {
    	// Same call-site lookup as e(String). Moving this body into a helper would shift the
    	// caller to frame 2.
    	StackTraceElement e[] = new Throwable().getStackTrace();  
    	String file = e[1].getFileName();
    	String method = e[1].getMethodName();
    	int line = e[1].getLineNumber();
    	message = String.format("Build:%d [%s.%s(%d)]: %s", APP_VERSION_CODE, file, method, line, message);
    	Log.w(LOG_TAG, message);
    }

    /**
     * Write information log.
     * 
     * @param message Info message to be logged
     * @param tr Exception to be logged
     */
    public static void i(String message, Throwable tr) {
    	message = String.format("Build:%d [%s]", APP_VERSION_CODE, message);
        Log.i(LOG_TAG, message, tr);
    }

    /**
     * Write information log.
     * 
     * @param message Info message to be logged
     */
    public static void i(String message) {
    	// Same call-site lookup as e(String). Building a Throwable here costs a stack walk per
    	// call.
    	StackTraceElement e[] = new Throwable().getStackTrace();  
    	String file = e[1].getFileName();
    	String method = e[1].getMethodName();
    	int line = e[1].getLineNumber();
    	message = String.format("Build:%d [%s.%s(%d)]: %s", APP_VERSION_CODE, file, method, line, message);
    	Log.i(LOG_TAG, message);
    }

    /**
     * Debug log; disabled in this build.
     * 
     * @param message Debug message
     * @param tr Exception
     */
    public static void d(String message, Throwable tr) {
    }

    /**
     * Debug log; disabled in this build.
     * 
     * @param message Debug message
     */
    public static void d(String message) {
    }

    /**
     * Verbose log; disabled in this build.
     * 
     * @param message Info message
     * @param tr Exception
     */
    public static void v(String message, Throwable tr) {
    }

    /**
     * Verbose log; disabled in this build.
     * 
     * @param message Info message
     */
    public static void v(String message) {
    }
}
