package org.bratenex.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Writes an object to a file and reads it back by Java object serialization.
 *
 * @param <T>
 *            type of the object, which must be serializable.
 */
public class ObjectReaderWriter<T> {

    /**
         * Writes an object to a file, replacing its contents.
         *
         * @param object
         *            the object to write.
         * @param file
         *            the file to write to.
         * @throws IOException
         *             if the object can't be written.
         */
    public void write(final T object, final File file) throws IOException {
        ObjectOutputStream outputStream =
            new ObjectOutputStream(new FileOutputStream(file));
        try {
            outputStream.writeObject(object);
        } finally {
            outputStream.close();
        }
    }

    /**
         * Reads an object from a file.
         *
         * @param file
         *            the file to read from.
         * @return the object in the file.
         * @throws IOException
         *             if the file can't be read or holds no known object.
         */
    @SuppressWarnings("unchecked")
    public T read(final File file) throws IOException {
        ObjectInputStream inputStream =
            new ObjectInputStream(new FileInputStream(file));
        try {
            return (T) inputStream.readObject();
        } catch (ClassNotFoundException exception) {
            throw new IOException(exception);
        } finally {
            inputStream.close();
        }
    }

}
