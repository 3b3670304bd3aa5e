package org.bratenex.util.source;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The base class for the classes who represent a 'source' for java class files.
 * By using this class, it is possible to differentiate between a source
 * directory ({@link DirectorySource}) and one or more zip files ({@link JarDirectorySource}).
 * 
 * 
 */
public abstract class ClassFileSource {

    /**
     * The 'classfiles' created so far, e.g. the internal 'buffer' of classes.
     */
    protected Hashtable classesCreated = null;

    /**
     * Default constructor.
     */
    public ClassFileSource() {
        // Hashtable rejects null keys and values, so a source must never cache a null ClassFile or
        // a null name.
        classesCreated = new Hashtable();
    }

    /**
     * @return An iterator, that can be used to iterate over all classfiles.
     */
    public abstract Iterator getClassIterator();

    /**
     * Saves the given modified version of the class to the destination target.
     * If you do not modify a {@code ClassFile}, this method can be a noop.
     * 
     * @param classfile
     *            the class file to write to the destination.
     * @throws IOException
     *             If the class file can not be written.
     */
    public abstract void saveClassFileToDestination(ClassFile classfile)
            throws IOException;

    /**
     * Saves the modified version of the ClassFileSource as a whole.
     * 
     * @throws IOException If an IO error occurs.
     */
    public abstract void saveModifiedVersion() throws IOException;

    /**
     * Returns the class path of this source. Several paths are separated by
     * the <code>File.pathSeparatorChar</code> - value to be platform
     * independent.
     * 
     * @return A <code>String</code> which contains the class path of this
     *         source.
     */
    public abstract String getClassPath();

    /**
     * Tries to find the class file for the given name in the context of the
     * class file source. Else throws a <code>NoSuchElementException</code>.
     * 
     * @param className
     *            The name of the class in 'dotted' form (aka 'full ultra
     *            qualified class name).
     * @return The class file with the compilaton unit.
     * @throws NoSuchElementException
     *             If no such class is in the source.
     * @throws IOException
     *             If the file could not be read for some reason.
     */
    protected abstract ClassFile findClassFile(String className)
            throws NoSuchElementException, IOException;

    /**
     * Returns the class file for the given class name. If the given source has
     * such a file.
     * 
     * @param className
     *            The class name in dotted form.
     * @return The compilation unit for the given class.
     * @throws NoSuchElementException
     *             If no such file exists in the source.
     * @throws IOException
     *             If the file could not be read.
     */
    public ClassFile getClassForName(String className)
            throws NoSuchElementException, IOException {
        // Each class is read at most once per source; later calls return the same cached
        // ClassFile, including any modified bytes set on it.
        if (classesCreated.containsKey(className)) {
            return (ClassFile) classesCreated.get(className);
        }
        ClassFile result = findClassFile(className);
        // Stored under the name the ClassFile reports, which need not equal the requested name.
        classesCreated.put(result.getClassName(), result);
        return result;
    }

    /**
     * This class is an iterator. In the call <code>next</code>
     * ist tries to create the
     * right <code>ClassFile</code>. The new values are cached.
     * 
     */
    protected class ClassFileIterator implements Iterator {
        /** The basex <code>Iterator</code> over the String class names. */
        private Iterator iterator = null;

        /**
         * Creates an object of this class, which will use the
         * <code>Iterator</code> to generate the class names.
         * 
         * @param iterator
         *            The class names iterator.
         */
        public ClassFileIterator(Iterator iterator) {
            this.iterator = iterator;
        }

        /**
         * See <code>Iterator.next()</code>. If the objekt cannot be read, a
         * <code>NoSuchElementException</code> is thrown.
         * 
         * @return The next Object.
         * 
         */
        public Object next() {
            String className = (iterator.next()).toString();
            // Names already loaded through getClassForName or an earlier pass are served from the
            // shared cache.
            if (classesCreated.containsKey(className)) {
                return classesCreated.get(className);
            }
            try {
                ClassFile result = findClassFile(className);
                classesCreated.put(className, result);
                return result;
            } catch (IOException exception) {
                // Iterator.next cannot throw checked exceptions, so read failures surface as
                // NoSuchElementException carrying the cause's message.
                throw new NoSuchElementException("Unable to read zip file entry"
                        + ": " + exception.getMessage());
            }
        }

        /**
         * See <code>Iterator.hasNext()</code>.
         * 
         * @return <code>true</code> if a next element exists, else <code>false</code>.
         * 
         */
        public boolean hasNext() {
            return iterator.hasNext();
        }

        /**
         * See <code>Iterator.remove()</code>.
         * 
         */
        public void remove() {
            // Removal is never supported; the backing name iterator is left unchanged.
            throw new UnsupportedOperationException("JarClassIterator does "
                    + "not support " + "remove");
        }
    }

    /**
     * Removes the 'upper' directory part from the given file path. This
     * function is needed to compute the 'base' name of the class to be loaded
     * from the (package private) directory structure. For example, assume the
     * following directory structure: html/img/warnings.gif html/img/introdc.gif
     * html/index.html html/toc.html html/semester/html/index.html the
     * directory is html, and for the html/img/warnings.gif file is
     * "img/warnings.gif".
     * 
     * @param file
     *            The complete path of the file.
     * @param baseDirectory
     *            The base directory, which will be removed from the file.
     * @return the name only with the base directory part removed.
     */
    public static String removeBaseDirectoryPart(File file, File baseDirectory) {
        String filePath = file.getAbsolutePath();
        String baseDirectoryPath = baseDirectory.getAbsolutePath();
        String result = null;
        // Precondition: file lies inside baseDirectory. The prefix is cut by length only, and the
        // +1 skips the separator; e.g. base /tmp/cls and file /tmp/cls/a/B.class give a/B.class.
        if (filePath.length() > baseDirectoryPath.length()) {
            result = filePath.substring(baseDirectoryPath.length() + 1, 
                    filePath
                    .length());
        } else {
            // A path not longer than the base, such as the base itself, is returned whole and
            // absolute.
            result = filePath;
        }
        return result;
    }

    /**
     * Gets the file name for the given class name.
     * 
     * @param className
     *            The class name in dotted form.
     * @return The file name.
     */
    public static String getFileNameForClassName(String className) {
        String result = null;
        // Always '/' regardless of platform, matching zip entry names; e.g. a.b.C becomes
        // a/b/C.class.
        result = className.replace('.', '/');
        result = result.concat(".class");
        return result;
    }

    /**
     * Returns the class name for the given filename.
     * 
     * @param fileName
     *            The name of the java classfile.
     * @return The file name without the '.class' suffix.
     */
    public static String getClassNameForFileName(String fileName) {
        // A name without the suffix is returned unchanged.
        String result = fileName;
        // remove trailing '.class', if necessary
        if (fileName.endsWith(".class")) {
            // Six is the length of ".class"; e.g. a/b/C.class becomes a/b/C. Separators are not
            // turned into dots.
            result = fileName.substring(0, fileName.length() - 6);
        }
        return result;
    }
}
