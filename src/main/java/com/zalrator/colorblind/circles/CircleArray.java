/*
 * List of circles that saves and loads itself with Java object serialization and can rescale every
 * circle in place. Reading limits the stream to this class, Circle and ArrayList, and rejects a
 * stream whose top object is anything else.
 */
package com.zalrator.colorblind.circles;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.security.InvalidParameterException;
import java.util.ArrayList;

public class CircleArray extends ArrayList<Circle> implements Serializable {
	
	public static final String FILE_EXTENSION = ".circles";
	
	public static CircleArray readFromInputStream(InputStream inputStream) throws StreamCorruptedException, IOException, ClassNotFoundException {
		ObjectInputStream objectStream = new ObjectInputStream(inputStream) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				// Any other class name is refused before it is resolved, so the stream cannot
				// create objects of other types.
				if (!name.equals(CircleArray.class.getName())
						&& !name.equals(Circle.class.getName())
						&& !name.equals(ArrayList.class.getName())) {
					throw new InvalidClassException(name, "Unexpected class in circle data");
				}
				return super.resolveClass(desc);
			}
		};
		
		Object obj = objectStream.readObject();
		// A well-formed stream holding a bare ArrayList or a single Circle passes the class filter
		// but is rejected here.
		if (!(obj instanceof CircleArray)) {
			throw new InvalidParameterException("File does not reference a CircleSet.");
		}
		
		return (CircleArray)obj;
	}
	
	public void writeToOutputStream(OutputStream outputStream) throws IOException {
		ObjectOutputStream objectStream = new ObjectOutputStream(outputStream);
		// Writes the list and its circles as one object graph; the stream is left open for the
		// caller.
		objectStream.writeObject(this);
	}

    private static final long serialVersionUID = 6970207913070362078L;
    
    /**
     * Scales each circle by the same divisor.
     */
    public void normalize(float max){
        for(Circle c : this){
            c.normalize(max);
        }
    }
    
    public void normalize(float maxx, float maxy){
        for(Circle c : this){
            c.normalize(maxx, maxy);
        }
    }
}
