package org.bratenex.util.source;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

/**
 * 
 * A class that represents a class file inside a directory.
 * 
 * 
 */
public class DirectoryClassFile extends ClassFile {

    /**
     * The source file of the class file.
     */
    private File sourceFile;

    /**
     * Creates a new {@code DirectoryClassFile} object.
     * 
     * @param className
     *            The name of the class.
     * @param sourceFile
     *            The source of the class.
     */
    public DirectoryClassFile(String className, File sourceFile) {
        // The bytes are not read here; getClassBytes loads them from sourceFile on first use.
        super(className, null);
        this.sourceFile = sourceFile;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public byte[] getClassBytes() {
        // Cached after the first read; if classBytes has been cleared, the file is read again.
        if (classBytes != null) {
            return classBytes;
        }
        try (FileInputStream input = new FileInputStream(sourceFile)) {
            classBytes = IOUtils.toByteArray(input);
        } catch (IOException e) {
            // The overridden signature allows no checked exception, so read failures are rethrown
            // unchecked.
            throw new RuntimeException(e.getClass().getName() + ": "
                    + e.getMessage());
        }
        return classBytes;
    }

}
