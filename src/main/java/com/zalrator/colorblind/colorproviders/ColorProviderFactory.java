/*
 * Saves and loads an IColorProvider with Java object serialization, so every object a provider
 * refers to must be Serializable for writing to succeed.
 */
package com.zalrator.colorblind.colorproviders;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.security.InvalidParameterException;

public class ColorProviderFactory {
	public static void writeToOutputStream(OutputStream outputStream, IColorProvider colorProvider) throws IOException {
		ObjectOutputStream objectStream = new ObjectOutputStream(outputStream);
		objectStream.writeObject(colorProvider);
	}
	
	public static IColorProvider readFromInputStream(InputStream inputStream) throws StreamCorruptedException, IOException, ClassNotFoundException {
		ObjectInputStream objectStream = new ObjectInputStream(inputStream);
		Object obj = objectStream.readObject();
		// A stream holding any other serializable type is rejected with InvalidParameterException.
		// That exception is unchecked and is not part of the throws clause, so callers catching
		// only the declared exceptions will not see it.
		if (obj instanceof IColorProvider) {
			return (IColorProvider)obj;
		} else {
			throw new InvalidParameterException("File does not reference a IColorProvider.");
		}
	}
}
