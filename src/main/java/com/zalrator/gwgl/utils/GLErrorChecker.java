package com.zalrator.gwgl.utils;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import com.zalrator.gwgl.CameraWrapper;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Checks for OpenGL errors and keeps the last one, so that it can be reported.
 */
public class GLErrorChecker {

	/**
	 * The last error met while rendering
	 */
	public static Throwable lastError;

	/**
	 * Returns true if OpenGL reports an error, and keeps it in lastError
	 * @param tag where the check is made
	 */
	public static boolean checkGlError(String tag) {
		// Each call reads and clears a single error flag.
		int error = GLES20.glGetError();
		if (error == GLES20.GL_NO_ERROR) {
			return false;
		}
		// Kept as an exception so that sendEmail can attach it later.
		lastError = new RuntimeException(tag + ": glError 0x" + Integer.toHexString(error));
		if (CameraWrapper.DEBUG) Log.e(tag, "glError 0x" + Integer.toHexString(error));
		return true;
	}

	/**
	 * Lets the user send a bug report with the stack trace of e (may be null)
	 */
	public static void sendEmail(Activity activity, String subject, Throwable e) {
		StringWriter trace = new StringWriter();
		if (e != null) {
			e.printStackTrace(new PrintWriter(trace));
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		// This type makes the chooser offer email apps.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The report starts with the device model and Android release, followed by the trace.
		intent.putExtra(Intent.EXTRA_TEXT, Build.MODEL + ", Android " + Build.VERSION.RELEASE + "\n\n" + trace);
		activity.startActivity(Intent.createChooser(intent, subject));
	}
}
