/*
 * Static file helpers for the ad cache: a depth-first recursive delete, and a byte-for-byte copy
 * from one file to another.
 */
package com.norleria.ads;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	private static final String TAG = FileUtils.class.getSimpleName();
	
	public static void deleteRecursive(File f) {
		
		// Children are deleted before their directory, since File.delete fails on a non-empty one;
		// delete failures are ignored.
		if(f.isDirectory()) {
			Log.d(TAG, "Directory " + f.getAbsolutePath());
			for(String child : f.list()) {
				deleteRecursive(new File(f, child));
			}
		}
		
		Log.d(TAG, "delete file: "+ f.getAbsolutePath());
		f.delete();
	}
	
	public static void copy(File src, File dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    OutputStream out = null;
	    try {
	        // dst is created or truncated; the finally block closes the source even when opening
	        // dst fails.
	        out = new FileOutputStream(dst);
	
	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = in.read(buf)) > 0){
	            out.write(buf, 0, len);
	        }
	    } finally {
	        in.close();
	        if (out != null) out.close();
	    }
	}
}
