package org.bratenex.util.source;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * <code>JarSource</code> represents access to class files in a zip file.
 *
 */
public class JarSource extends ClassFileSource {
    /** The zipFile to open. */
    private ZipFile zipFile = null;

    /**
     * The list of classes inside. Keys are the class names, values are
     * <code>ZipEntry</code> objects.
     */
    private HashMap classesInZip = null;

    /**
     * The target file to copy all ZipEntries to.
     */
    private File destination = null;

    /**
     * Creates an object of this class and thus opens (read) the zip file. The
     * class entries will be indexed.
     *
     * @param zipFile               The zipFile to open.
     * @param destination           The place to copy all zip entries to.
     * @throws IOException          If an IO error occurs.
     */
    public JarSource(ZipFile zipFile, File destination) throws IOException {
        this.zipFile = zipFile;
        this.destination = destination;
        // The index is built from a separate ZipFile opened by path; its entries are read through
        // zipFile, which finds them by name.
        classesInZip = getClassesInZip(zipFile.getName());
    }

    /*
     * (non-Javadoc)
     *
     * @see org.bratenex.util.source.ClassFileSource#saveModifiedVersion()
     */
    public void saveModifiedVersion() throws IOException {
        OutputStream outs = null;
        try {
            // destination must not be the archive zipFile reads from, since opening it for output
            // truncates it before the entries are copied.
            outs = new FileOutputStream(destination);
            ZipOutputStream zipOuts = new ZipOutputStream(outs);
            Enumeration entries = zipFile.entries();
            // Every entry is copied in the original order, so non-class resources survive the
            // rewrite.
            while (entries.hasMoreElements()) {
                ZipEntry current = (ZipEntry) entries.nextElement();
                byte[] bytes;
                if (current.getName().endsWith(".class")) {
                    // Only classes loaded through this source are taken from the cache; the rest
                    // are copied unchanged from the archive.
                    ClassFile classFile = (ClassFile) classesCreated
                            .get(getClassNameForFileName(current.getName()));
                    if (classFile != null) {
                        if (classFile.isModified()) {
                            bytes = classFile.getModifiedClassBytes();
                        } else {
                            bytes = classFile.getClassBytes();
                        }
                    } else {
                        bytes = IOUtils.toByteArray(zipFile
                                .getInputStream(current));
                    }
                } else {
                    bytes = IOUtils.toByteArray(zipFile.getInputStream(current));
                }
                // A fresh entry carries only the name; timestamps and other metadata of the
                // original entry are not copied.
                zipOuts.putNextEntry(new ZipEntry(current.getName()));
                zipOuts.write(bytes);
            }
            // finish writes the zip directory; closing outs in the finally block then closes the
            // file.
            zipOuts.finish();
        } finally {
            if (outs != null) {
                try {
                    outs.close();
                } catch (IOException ignore) {
                    
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see org.bratenex.util.source.ClassFileSource#getClassPath()
     */
    public String getClassPath() {
        return zipFile.getName();
    }

    /*
     * (non-Javadoc)
     *
     * @see org.bratenex.util.source.ClassFileSource#findClassFile(java.lang.String)
     */
    protected ClassFile findClassFile(String className)
            throws NoSuchElementException, IOException {
        // Each call reads the entry anew and returns a new ClassFile; caching happens in the
        // caller.
        if (classesInZip.containsKey(className)) {
            ZipEntry entry = (ZipEntry) classesInZip.get(className);
            return new ClassFile(className, IOUtils
                    .toByteArray(zipFile.getInputStream(entry)));
        }
        throw new NoSuchElementException("Zip file " + zipFile.getName()
                + " does not contain class " + className);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.bratenex.util.source.ClassFileSource#getClassIterator()
     */
    public Iterator getClassIterator() {
        return new ClassFileIterator(classesInZip.keySet().iterator());
    }
    
    @Override
    public void saveClassFileToDestination(ClassFile classfile) {
    }

    /**
     * Opens the zip file and gets the class names. Each file ending with ".class"
     * is considered to be a class file.
     *
     * @param zipFileName
     *            The name of the zip file.
     * @return A HashMap with key java class names as encountered in zip file
     *         (without the '.class' suffix), and the values are ZipEntries.
     * @throws IOException
     *             If an IO error occurs.
     */
    public static HashMap getClassesInZip(String zipFileName)
    throws IOException {
        ZipFile zipFile = new ZipFile(zipFileName);
        Enumeration entries = zipFile.entries();
        // Keys are entry names without ".class", e.g. a/b/C for a/b/C.class; a duplicate name
        // keeps the last entry.
        HashMap result = new HashMap(zipFile.size());

        while (entries.hasMoreElements()) {
            ZipEntry current = (ZipEntry) entries.nextElement();
            if (current.getName().endsWith(".class")) {
                result.put(getClassNameForFileName(current.getName()), current);
            }
        }
        zipFile.close();
        return result;
    }

}
