package org.bratenex.util.source;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.bratenex.util.collections.MultipleIteratorIterator;

/**
 * <code>JarDirectorySource</code> represents a directory of Zip files (which
 * are normally has the suffix ".jar"). When  accessing the classes via the
 * iterator, all class files in all zip file are considered.
 * 
 * 
 */
public class JarDirectorySource extends ClassFileSource {

    /** The directory of the class files. */
    protected File jarDirectory = null;

    /** The target directory for the modified class files. */
    protected File targetDirectory = null;

    /** A List of the zipfiles. The type is <code>JarSource</code>. */
    protected Vector jarFiles = null;

    /** Only use files with suffix <code>.jar</code> or <code>.zip</code>. */
    protected FileFilter jarFilter = new JarFilter();

    /**
     * Creates an object which represents a directory filled with zip files.
     * @param jarDirectory The directory with class files.
     * @param targetDirectory The directory where to store the modified class
     *  files.
     * @throws IOException If an IO error occurs.
     */
    public JarDirectorySource(File jarDirectory, File targetDirectory)
        throws IOException {
        this.jarDirectory = jarDirectory;
        this.targetDirectory = targetDirectory;
        // Only archives directly inside jarDirectory are opened; subdirectories are not searched.
        jarFiles = openJarDirectory(jarDirectory);
    }

    /**
     * @return The classpath for the classes.
     */
    public String getClassPath() {
        // Entries are joined with the platform path separator, with none after the last; an empty
        // directory yields an empty string.
        StringBuffer result = new StringBuffer();
        for (int counter = 0; counter < jarFiles.size(); counter++) {
            JarSource source = (JarSource) jarFiles.get(counter);
            result.append(source.getClassPath());
            if (counter != jarFiles.size() - 1) {
                result.append(File.pathSeparatorChar);
            }
        }
        return result.toString();
    }

    /**
     * Opens all zip files in the given directory that end with
     * <code>.jar</code> or <code>.zip</code> and
     * returns them as a Vector of <code>JarSource</code> objects.
     * @param jarDirectory       The directory to be opened.
     * @return                   the zip files
     * @throws IOException       If an IO error occurs.
     */
    private Vector openJarDirectory(File jarDirectory)
    throws IOException {
        // listFiles gives no guaranteed order, and the order of this list decides which archive
        // wins when a class occurs in several.
        File[] jars = jarDirectory.listFiles(jarFilter);
        if (jars == null) {
            throw new IOException("Unable to list jar directory " + jarDirectory);
        }
        Vector result = new Vector(10);
        for (int counter = 0; counter < jars.length; counter++) {
            // Each archive is written back under its own name in targetDirectory; e.g. lib/a.jar
            // goes to target/a.jar.
            JarSource source =
                new JarSource(new ZipFile(jars[counter]),
                              new File(targetDirectory.getAbsolutePath()
                                       + File.separatorChar
                                       + jars[counter].getName()));
            result.add(source);
        }
        return result;
    }

    /**
     * @return A <code>MultipleIteratorIterator</code> which iterates over all
     * classes from all zip files. The <code>remove</code> method  is not
     * supported.
     * @see org.bratenex.util.source.ClassFileSource#getClassIterator()
     */
    public Iterator getClassIterator() {
        Vector iterators = new Vector(jarFiles.size());
        for (int counter = 0; counter < jarFiles.size(); counter++) {
            JarSource jarSource = (JarSource) jarFiles.get(counter);
            // Each JarSource's own iterator fills that JarSource's cache, which its
            // saveModifiedVersion writes from.
            iterators.add(jarSource.getClassIterator());
        }
        return new MultipleIteratorIterator(iterators);
    }

    /**
     * Delete's the old target directory, and saves the modified versions
     * of the zip files. The modified versions are taken from the cached
     * class files of each zip source.
     * @throws IOException If an IO error occurs.
     * @see org.bratenex.util.source.ClassFileSource#saveModifiedVersion()
     */
    public void saveModifiedVersion() throws IOException {
        // The target is removed whenever it exists, with no comparison against jarDirectory;
        // mkdirs then recreates it so each JarSource can create its file inside.
        if (targetDirectory.exists()) {
            FileUtils.deleteDirectory(targetDirectory);
        }
        targetDirectory.mkdirs();
        for (int counter = 0; counter < jarFiles.size(); counter++) {
            ((JarSource) jarFiles.get(counter)).saveModifiedVersion();
        }
    }

    /**
     * Scans the zip files for the given class name and returns the
     * corresponding class file.
     * @param className The name of the class.
     * @return The class file.
     * @throws NoSuchElementException If the class file is in no zip file.
     * @throws IOException If an IO error occurs.
     * @see org.bratenex.util.source.ClassFileSource#findClassFile(java.lang.String)
     */
    protected ClassFile findClassFile(String className)
    throws NoSuchElementException, IOException {
        for (int counter = 0; counter < jarFiles.size(); counter++) {
            JarSource jarSource = (JarSource) jarFiles.get(counter);
            try {
                // The first archive holding the class wins; a miss in one archive only moves on to
                // the next.
                return jarSource.getClassForName(className);
            } catch (NoSuchElementException e) {
                //  the file is maybe in the next source
            }
        }
        // Also reached when no archives were found.
        throw new NoSuchElementException();
    }
    
    /**
     * Archives are written only as a whole by saveModifiedVersion, so single classes are not saved
     * here.
     */
    @Override
    public void saveClassFileToDestination(ClassFile classfile) {
    }
    
    /**
     * This class is a <code>FileFilter</code> which only accepts
     * files with suffix <code>.jar</code> or <code>.zip</code>.
     * 
     */
    protected static class JarFilter implements FileFilter {
        /**
         * @param f       The file to test.
         * @return        Whether the file is eligible to be a zip file.
         *
         * @see java.io.FileFilter#accept(java.io.File)
         */
        public boolean accept(File f) {
            // The suffix test is case-sensitive, so names like LIB.JAR are skipped.
            if (!f.getName().endsWith(".zip") && !f.getName().endsWith(".jar")) {
                return false;
            }
            return true;
        }
    }
}
