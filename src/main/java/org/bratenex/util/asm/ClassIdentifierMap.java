package org.bratenex.util.asm;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

import org.bratenex.util.io.ObjectReaderWriter;

/**
 * An IdentifierMap that handles class names.
 *
 *
 */
public class ClassIdentifierMap implements Serializable {

    /**
     * The two maps hold the same pairs in opposite directions and are always filled together.
     */
    private HashMap<Integer, String> identifierToNameMap = null;
    private HashMap<String, Integer> nameToIdentifierMap = null;
    /**
     * Next id to hand out. Ids start at 0 and rise by one per new class name, so the first three
     * names get 0, 1 and 2.
     */
    private int idCounter = 0;

    /**
         * Constructs the identifier map.
         */
    public ClassIdentifierMap() {
        this.identifierToNameMap = new HashMap<Integer, String>();
        this.nameToIdentifierMap = new HashMap<String, Integer>();
    }

    /**
         * Gets an identifier for a given class name.
         *
         * @param className
         *            name of the class.
         * @return an identifier for the class.
         */
    public int getIdentifier(final String className) {
        // Lookup and insertion share one lock so two threads asking for the same new name get the
        // same id.
        synchronized (this) {
            Integer identifier = this.nameToIdentifierMap.get(className);
            if (identifier == null) {
                identifier = this.idCounter;
                this.idCounter++;
                this.identifierToNameMap.put(identifier, className);
                this.nameToIdentifierMap.put(className, identifier);
            }
            return identifier;
        }
    }

    /**
         * Gets the class name for the given identifier.
         *
         * @param identifier
         *            identifier to get the class name for.
         * @return a class name for the given identifier.
         */
    public synchronized String getClassName(final int identifier) {
        // Returns null for an id that was never handed out.
        return this.identifierToNameMap.get(identifier);
    }

    /**
         * Saves this map as an object file.
         *
         * @param filename
         *            the name of the file to write the map to.
         * @throws IOException
         *             if the write process goes awry.
         */
    public void save(final String filename) throws IOException {
        ObjectReaderWriter<ClassIdentifierMap> readerWriter =
            new ObjectReaderWriter<ClassIdentifierMap>();
        // The whole map object is written, not only one of its maps as in IdentifierMap.
        readerWriter.write(this, new File(filename));
    }

    /**
         * Loads an identifier map from file.
         *
         * @param filename
         *            the filename to read the map from.
         * @return the identifier map contained in the file.
         * @throws IOException
         *             if reading goes awry.
         */
    public static ClassIdentifierMap load(final String filename)
    throws IOException {
        ObjectReaderWriter<ClassIdentifierMap> readerWriter =
            new ObjectReaderWriter<ClassIdentifierMap>();
        ClassIdentifierMap fromFile =
            readerWriter.read(new File(filename));
        return fromFile;
    }

}
