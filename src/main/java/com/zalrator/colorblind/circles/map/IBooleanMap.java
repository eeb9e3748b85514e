/*
 * Contract for a map over normalized coordinates that reports whether a point is valid and that
 * can be saved, loaded and released.
 */
package com.zalrator.colorblind.circles.map;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IBooleanMap {

	public static final String FILE_EXTENSION = ".bmap";

	public boolean isValidAt(float px, float py);

	public void writeToOutputStream(OutputStream outStream)
			throws IOException;
	
	public void readFromInputStream(InputStream inputStream);
	
	public void destroy();
}
