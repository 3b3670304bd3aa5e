package org.bratenex.util.asm;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.bratenex.util.io.ObjectReaderWriter;

/**
 * Maps method to a unique id
 *
 *
 */
public class IdentifierMap {

    /**
     * Both maps hold the same pairs in opposite directions and must be changed together.
     */
    private HashMap<Integer, MethodIdentifier> idToIdentifierMap = null;
    private HashMap<MethodIdentifier, Integer> identifierToIdMap = null;

    /**
     * Ids are handed out from 0 upward in order of first request, so three distinct methods get 0,
     * 1 and 2.
     */
    private int idCounter = 0;

    /**
         * Constructs and empty map.
         */
    public IdentifierMap() {
        this.idToIdentifierMap = new HashMap<Integer, MethodIdentifier>();
        this.identifierToIdMap = new HashMap<MethodIdentifier, Integer>();
    }

    /**
     * Used by load: keeps the stored method-to-id map as is and rebuilds the reverse map, since
     * only one direction is written to disk.
     */
    private IdentifierMap(
        final HashMap<MethodIdentifier, Integer> identifierToIdMap) {
        this.identifierToIdMap = identifierToIdMap;
        // Ids 0 to size - 1 are taken, so new methods go on from there.
        this.idCounter = identifierToIdMap.size();
        this.idToIdentifierMap = new HashMap<Integer, MethodIdentifier>();
        Iterator<MethodIdentifier> identifierIterator =
            identifierToIdMap.keySet().iterator();
        while (identifierIterator.hasNext()) {
            MethodIdentifier methodIdentifier = identifierIterator.next();
            Integer identifier = identifierToIdMap.get(methodIdentifier);
            this.idToIdentifierMap.put(identifier, methodIdentifier);
        }
    }

    /**
         * Gets the method identifier for an id.
         *
         * @param id
         *            the id to get the identifier for.
         * @return the corresponding identifier.
         */
    public synchronized MethodIdentifier getMethodIdentifier(final int id) {
        return this.idToIdentifierMap.get(id);
    }

    /**
         * Gets an unique id for a method. The id is only unique in the context
         * of this object of the IdentifierMap class.
         *
         * @param methodIdentifier
         *            method identifier of the method.
         * @return a unique id for this method.
         */
    public int getIdentifier(final MethodIdentifier methodIdentifier) {
        // Access flags are passed on but are not part of MethodIdentifier equality, so they never
        // change which id is returned.
        return getIdentifier(methodIdentifier.getClassName(),
                methodIdentifier.getMethodName(),
                methodIdentifier.getSignature(),
                methodIdentifier.getAccess());
    }


    /**
         * Gets an unique id for a method. The id is only unique in the context
         * of this object of the IdentifierMap class.
         *
         * @param className
         *            name of the class that the method resides in
         * @param methodName
         *            name of the method
         * @param signature
         *            signature of the method
         * @param access
         *            access modifier for the method
         * @return a unique id for this method.
         */
    public int getIdentifier(final String className,
                             final String methodName,
                             final String signature,
                             final int access) {
        // Equality uses only class name, method name and signature, so a method already known with
        // other access flags gets its old id and keeps the first access value.
        MethodIdentifier methodIdentifier =
            new MethodIdentifier(className, methodName, signature,
                    access);
        // Check and insert under one lock, or two threads could give one method two ids.
        synchronized (this) {
            Integer idObject = this.identifierToIdMap.get(methodIdentifier);
            if (idObject != null) {
                return idObject;
            } else {
                int id = this.idCounter;
                this.idCounter++;
                this.idToIdentifierMap.put(id, methodIdentifier);
                this.identifierToIdMap.put(methodIdentifier, id);
                return id;
            }
        }
    }

    /**
         * Writes this identifier map to disk.
         *
         * @param outputFile
         *            the output file to write the map to.
         * @throws IOException
         *             if something goes wrong during disk write.
         */
    public synchronized void save(final String outputFile)
    throws IOException {
        // Holds the same lock as getIdentifier, so no id is added while the map is written.
        ObjectReaderWriter<HashMap<MethodIdentifier, Integer>> readerWriter =
            new ObjectReaderWriter<HashMap<MethodIdentifier, Integer>>();
        readerWriter.write(this.identifierToIdMap, new File(outputFile));
    }

    /**
         * Loads an identifier map from a file.
         *
         * @param filename
         *            name of the file to load the identifier map from.
         * @return the identifier map contained in the file.
         * @throws IOException
         *             if something goes wrong during the file read.
         */
    public static IdentifierMap load(final String filename)
    throws IOException {
        ObjectReaderWriter<HashMap<MethodIdentifier, Integer>> readerWriter =
            new ObjectReaderWriter<HashMap<MethodIdentifier, Integer>>();
        IdentifierMap fromFile =
            new IdentifierMap(readerWriter.read(new File(filename)));
        return fromFile;
    }
}
