package org.bratenex.util.asm;

import java.io.IOException;
import java.util.NoSuchElementException;

import org.objectweb.asm.ClassReader;
import org.bratenex.util.source.ClassFile;
import org.bratenex.util.source.ClassFileSource;

/**
 * Class for neatly retrieving a class reader for a specific class.
 *
 *
 */
public class ASMClassRepository {

    private ClassFileSource source = null;

    /**
         * Constructs the repository from a class source.
         *
         * @param source
         *            class source of the repository.
         */
    public ASMClassRepository(final ClassFileSource source) {
        this.source = source;
    }

    /**
         * Get a class reader for a specific class name.
         *
         * @param className
         *            name of the class to get the representation for.
         * @return a ClassReader for the class with the given name, possibly null
         *         for non-existent class.
         */
    public ClassReader getReaderForClass(final String className) {
        // Null is returned both for a class the source does not know and for a read failure, so
        // callers cannot tell the two apart.
        try {
            ClassFile classFile = this.source.getClassForName(className);
            if (classFile == null) {
                return null;
            }
            // Nothing is cached, so each call fetches the class bytes from the source again.
            return new ClassReader(classFile.getClassBytes());
        } catch (IOException exception) {
            return null;
        } catch (NoSuchElementException exception) {
            return null;
        }
    }

}
