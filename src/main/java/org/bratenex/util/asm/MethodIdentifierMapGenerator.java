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
public class MethodIdentifierMapGenerator {

    /**
     * Reverse of identifierToIdMap. Both always hold the same pairs and change together.
     */
    private HashMap<Integer, MethodIdentifier> idToIdentifierMap =
        null;

    private HashMap<MethodIdentifier, Integer> identifierToIdMap;

    /**
     * Next free id. Ids start at 0 and rise by one per method not seen before, so the first two
     * distinct methods get 0 and 1.
     */
    private int idCounter = 0;

    /**
         * Constructs and empty map.
         */
    public MethodIdentifierMapGenerator() {
        this.idToIdentifierMap =
            new HashMap<Integer, MethodIdentifier>();
        this.identifierToIdMap =
            new HashMap<MethodIdentifier, Integer>();
    }

    /**
     * Used only by load. The file holds just the method-to-id map, so the id-to-method direction
     * is rebuilt here by walking its keys.
     */
    private MethodIdentifierMapGenerator(
        final HashMap<MethodIdentifier, Integer> identifierToIdMap) {
        this.identifierToIdMap = identifierToIdMap;
        // Ids 0 to size - 1 are taken, so new methods go on from there.
        this.idCounter = identifierToIdMap.size();
        this.idToIdentifierMap =
            new HashMap<Integer, MethodIdentifier>();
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
        // Null for an id that this map never issued.
        return this.idToIdentifierMap.get(id);
    }

    /**
         * Gets an unique id for a method. The id is only unique in the context
         * of this object.
         *
         * @param methodIdentifier
         *            method identifier of the method.
         * @return a unique id for this method.
         */
    public int getIdentifier(final MethodIdentifier methodIdentifier) {
        // Delegates so both entry points share the same lock and counter.
        return getIdentifier(methodIdentifier.getClassName(), methodIdentifier
                .getMethodName(), methodIdentifier.getSignature(),
                methodIdentifier.getAccess());
    }

    /**
         * Gets an unique id for a method. The id is only unique in the context
         * of this object.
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
        // Built before taking the lock. MethodIdentifier compares only class, name and signature,
        // so a known method asked for with different access flags returns its existing id.
        MethodIdentifier methodIdentifier =
            new MethodIdentifier(className, methodName, signature, access);
        // Check and insert under one lock so concurrent callers never get two ids for one method
        // or one id for two methods.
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
    public synchronized void save(final String outputFile) throws IOException {
        // The method is synchronized on the same object as getIdentifier, so no id is added
        // mid-write.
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
    public static MethodIdentifierMapGenerator load(final String filename)
    throws IOException {
        ObjectReaderWriter<HashMap<MethodIdentifier, Integer>> readerWriter =
            new ObjectReaderWriter<HashMap<MethodIdentifier, Integer>>();
        MethodIdentifierMapGenerator fromFile =
            new MethodIdentifierMapGenerator(readerWriter.read(new File(
                        filename)));
        return fromFile;
    }
}
