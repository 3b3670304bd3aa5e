package org.bratenex.util.source;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipFile;

/**
 * Provides access to a list of class sources.
 */
public class ClassPathClassFileSource extends ClassFileSource {

    /**
     * The string representation of the path.
     */
    protected String classPath = null;

    /**
     * The sources for the single class path entries.
     */
    protected ClassFileSource[] sources = null;

    /**
     * Retrieve class files from this class path.
     * 
     * @param classPath
     *            the classpath.
     * @throws IOException
     *             if one of the entries in the <CODE>classPath</CODE> cannot
     *             be accessed.
     */
    public ClassPathClassFileSource(final String classPath) throws IOException {
        this.classPath = classPath;
        // Sources are built eagerly, so an unreadable jar fails the constructor rather than a
        // later lookup.
        sources = getSources(classPath);
    }

    /**
     * Retrieve class files from the java.class.path (system) properties entry.
     * 
     * @throws IOException
     *             if accessing one of the entries in the classpath causes an
     *             exception.
     * 
     */
    public ClassPathClassFileSource() throws IOException {
        // If the property is unset, getSources throws NullPointerException.
        this(System.getProperty("java.class.path"));
    }

    /**
     * Converts a class path into an array of class file sources. Entries that
     * don't exist are skipped.
     * 
     * @param classPath
     *            A class path string.
     * @throws NullPointerException
     *             if <CODE>classPath</CODE> is <CODE>null</CODE>.
     * @throws IOException
     *             if one of the entries in the <CODE>classPath</CODE> cannot
     *             be accessed.
     * @see java.io.File
     */
    protected ClassFileSource[] getSources(final String classPath)
            throws IOException {
        Vector<ClassFileSource> result = new Vector<ClassFileSource>();
        // StringTokenizer drops empty tokens, so "a::b" yields only a and b; the separator is the
        // platform's, ':' or ';'.
        StringTokenizer splitter = new StringTokenizer(classPath,
                File.pathSeparator);

        while (splitter.hasMoreTokens()) {
            File file = new File(splitter.nextToken());
            // Missing entries are skipped silently; only existing files that are neither
            // directories nor .jar files get a warning.
            if (file.exists()) {
                if (file.isDirectory()) {
                    result.add(new DirectorySource(file, file));
                } else if (file.getName().endsWith(".jar")) {
                    result.add(new JarSource(new ZipFile(file), file));
                } else {
                    System.out.println("Warning: Ignoring class path entry "
                            + file);
                }
            }
        }
        // Array order follows class path order, which decides lookup precedence in findClassFile.
        return result.toArray(new ClassFileSource[result.size()]);
    }

    /**
     * {@inheritDoc}
     */
    protected ClassFile findClassFile(final String className)
            throws NoSuchElementException, IOException {
        // The first source in class path order that has the class wins; a null result or
        // NoSuchElementException moves on to the next source.
        for (ClassFileSource source : sources) {
            try {
                ClassFile classFile = source.findClassFile(className);
                if (classFile != null) {
                    return classFile;
                }
            } catch (NoSuchElementException e) {
                continue;
            }
        }
        // Also reached when the class path had no usable entries.
        throw new NoSuchElementException();
    }

    /**
     * {@inheritDoc}
     */
    public Iterator getClassIterator() {
        // Each call returns a fresh iterator starting at the first source.
        return new CompoundIterator();
    }

    /**
     * {@inheritDoc}
     */
    public String getClassPath() {
        return classPath;
    }

    /**
     * Not supported.
     */
    public void saveClassFileToDestination(final ClassFile classFile)
            throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported.
     */
    public void saveModifiedVersion() throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Allows to iterate over the class files in the whole classpath.
     */
    private class CompoundIterator implements Iterator {

        /**
         * Indicates which source is currently used for retrieving the class
         * files.
         */
        private int currentSourceIndex = 0;

        /**
         * The currently used Iterator.
         */
        private Iterator currentIterator = null;

        /**
         * {@inheritDoc}
         */
        public boolean hasNext() {
            // Skips sources whose iterators are exhausted or empty; each source's iterator is
            // fetched at most once per CompoundIterator. Returns false straight away for an empty
            // class path.
            while (currentSourceIndex <= sources.length - 1) {
                if (currentIterator == null) {
                    currentIterator = sources[currentSourceIndex]
                            .getClassIterator();
                }
                if (currentIterator.hasNext()) {
                    return true;
                } else {
                    currentSourceIndex++;
                    // Past the last source, the exhausted iterator is kept and the loop ends.
                    if (currentSourceIndex <= sources.length - 1) {
                        currentIterator = sources[currentSourceIndex]
                                .getClassIterator();
                    }
                }
            }
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Object next() {
            // Calling hasNext first moves to a source that still has classes, so next works
            // without a prior hasNext.
            if (hasNext()) {
                return currentIterator.next();
            } else {
                throw new NoSuchElementException();
            }
        }

        /**
         * Not supported.
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    public static void main(final String[] args) throws IOException {
        ClassPathClassFileSource source = new ClassPathClassFileSource(
                "/home/user/tmp/aspectjtools.jar:" +
                "/home/user/tmp/aspectjrt.jar");
        Iterator iterator = source.getClassIterator();
        int counter = 0;
        while (iterator.hasNext()) {
            counter++;
            ClassFile classFile = (ClassFile) iterator.next();
            System.out.println(classFile.getClassName());
        }
        System.out.println(counter);
    }
}
