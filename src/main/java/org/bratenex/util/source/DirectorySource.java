package org.bratenex.util.source;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.commons.io.FileUtils;

/**
 * 
 * This class represents a directory filled with with java ".class" files.
 * 
 * 
 */
public class DirectorySource extends ClassFileSource {

    /**
     * The directory of the class files.
     */
    private File directory = null;

    /**
     * The target directory where the modified class files will be stored.
     */
    private File targetDirectory = null;

    /**
     * The set of class files in the directory structure.
     */
    private HashSet classNames = null;

    /**
     * Creates a new {@code DirectorySource}.
     * 
     * @param directory
     *            The directory of the class files.
     * @param targetDirectory
     *            The target of the new class files. Can be the same directory.
     * @throws IOException
     *             If something went wrong.
     */
    public DirectorySource(File directory, File targetDirectory)
            throws IOException {
        this.directory = directory;
        this.targetDirectory = targetDirectory;
        classNames = new HashSet();
        // The whole tree is scanned once here; classes added on disk later are not seen by
        // getClassIterator.
        findClassNames(directory);

    }

    /**
     * Stores all class files in the given directory.
     * 
     * @param currentDirectory
     *            The directory to scan.
     */
    private void findClassNames(File currentDirectory) throws IOException {
        // listFiles returns null for a path that is not a readable directory.
        File[] children = currentDirectory.listFiles();
        if (children == null) {
            throw new IOException("Unable to list directory " + currentDirectory);
        }
        for (int counter = 0; counter < children.length; counter++) {
            if (children[counter].isDirectory()) {
                findClassNames(children[counter]);
            } else if (children[counter].getName().endsWith(".class")) {
                // Names are relative to the root, without ".class", and use the platform
                // separator; e.g. root/a/B.class gives a/B on Unix.
                classNames.add(getClassNameForFileName(removeBaseDirectoryPart(
                        children[counter], directory)));
            }
        }

    }

    /**
     * 
     * @return The class path as expected by the {@code ClassFileSource}.
     * @see org.bratenex.util.source.ClassFileSource#getClassPath()
     */
    public String getClassPath() {
        return directory.getAbsolutePath();
    }

    /**
     * 
     * @throws IOException
     *             If the target directory can't be written or does not contain
     *             the resources.
     * @see org.bratenex.util.source.ClassFileSource#saveModifiedVersion()
     */
    public void saveModifiedVersion() throws IOException {
        // The equals check keeps an in-place target from deleting the very class files it is about
        // to write back.
        if (targetDirectory.exists() && !targetDirectory.equals(directory)) {
            FileUtils.deleteDirectory(targetDirectory);
        }
        // mkdirs recreates the target after deletion, before copying starts.
        targetDirectory.mkdirs();
        copyDirectory(directory, targetDirectory);
    }

    /**
     * Copies all files and directories to the target. If a class was modified,
     * the modified class file will be copied.
     * 
     * @param sourceDirectory
     *            The directory to copy.
     * @param targetDirectory
     *            The directory to copy to.
     * @throws IOException
     *             If something went wrong during copying.
     */
    private void copyDirectory(File sourceDirectory, File targetDirectory)
            throws IOException {
        FileOutputStream outs = null;
        // The in-place branch is taken only when the same File object was passed as both directory
        // and target.
        if (directory != this.targetDirectory) {
            File[] children = sourceDirectory.listFiles();
            for (int counter = 0; counter < children.length; counter++) {
                if (children[counter].isDirectory()) {
                    // The child's path relative to sourceDirectory is just its name, so the copy
                    // mirrors the tree one level at a time.
                    File newFile = new File(targetDirectory.getAbsolutePath()
                            + File.separatorChar
                            + removeBaseDirectoryPart(children[counter],
                                    sourceDirectory));
                    newFile.mkdir();
                    copyDirectory(children[counter], newFile);
                } else {
                    byte[] bytes = null;
                    if (children[counter].getName().endsWith(".class")) {
                        // Relative to the root, not to sourceDirectory, so the key matches the
                        // names collected by findClassNames.
                        String fileName = removeBaseDirectoryPart(
                                children[counter], directory);

                        String className = getClassNameForFileName(fileName);

                        // Classes never loaded are copied straight from disk; loaded ones supply
                        // their original or modified bytes.
                        if (classesCreated.containsKey(className)) {
                            System.out.println("Classes created contains "
                                    + className);
                            ClassFile classFile = (ClassFile) classesCreated
                                    .get(className);
                            if (classFile.isModified()) {
                                System.out
                                        .println(className + " is modified.");
                                bytes = classFile.getModifiedClassBytes();
                            } else {
                                System.out.println(className
                                        + " is NOT modified.");
                                bytes = classFile.getClassBytes();
                            }
                        } else {
                            bytes = FileUtils.readFileToByteArray(children[counter]);
                        }
                    } else {
                        // Resources and other non-class files are copied byte for byte.
                        bytes = FileUtils.readFileToByteArray(children[counter]);
                    }
                    File targetFile = new File(targetDirectory
                            .getAbsolutePath()
                            + File.separatorChar + children[counter].getName());
                    try {
                        outs = new FileOutputStream(targetFile);
                        outs.write(bytes);
                    } finally {
                        if (outs != null) {
                            try {
                                outs.close();
                            } catch (IOException ignore) {
                            }
                        }
                    }
                }
            }
        } else {
            // Source and target are the same: only modified classes are
            // written back in place.
            File[] children = sourceDirectory.listFiles();
            for (int counter = 0; counter < children.length; counter++) {
                if (children[counter].isDirectory()) {
                    File newFile = new File(targetDirectory.getAbsolutePath()
                            + File.separatorChar
                            + removeBaseDirectoryPart(children[counter],
                                    sourceDirectory));
                    // Writes in this branch go to children[counter] itself, so newFile only
                    // carries the recursion.
                    copyDirectory(children[counter], newFile);
                } else if (children[counter].getName().endsWith(".class")) {
                    String fileName = removeBaseDirectoryPart(
                            children[counter], directory);

                    String className = getClassNameForFileName(fileName);

                    if (classesCreated.containsKey(className)) {
                        ClassFile classFile = (ClassFile) classesCreated
                                .get(className);
                        // Only cached classes with modified bytes are rewritten; every other file
                        // is left as it is.
                        if (classFile.isModified()) {
                            try {
                                outs = new FileOutputStream(children[counter]);
                                outs.write(classFile
                                        .getModifiedClassBytes());
                            } finally {
                                if (outs != null) {
                                    try {
                                        outs.close();
                                    } catch (IOException ignore) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the class file in the current directory. Throws a
     * {@code NoSuchElementException} if it is not present.
     * 
     * 
     * @param dottedClassName
     *            The name of the class in 'dotted' form.
     * @return The class file for the name.
     * @throws NoSuchElementException
     *             If no such file exists.
     * 
     * @see org.bratenex.util.source.ClassFileSource#findClassFile(java.lang.String)
     */
    protected ClassFile findClassFile(String dottedClassName)
            throws NoSuchElementException, IOException {
        String fileName = getFileNameForClassName(dottedClassName);
        File classFile = new File(directory.getAbsolutePath()
                + File.separatorChar + fileName);
        // Only existence is checked; the bytes are read lazily by DirectoryClassFile.
        if (!classFile.exists()) {
            throw new NoSuchElementException("Unable to locate file for class "
                    + dottedClassName + " in directory " + directory);

        }
        return new DirectoryClassFile(getClassNameForFileName(dottedClassName),
                classFile);
    }

    /**
     * 
     * @return An iterator over the ClassFiles in this directory.
     * @see org.bratenex.util.source.ClassFileSource#getClassIterator()
     */
    public Iterator getClassIterator() {
        return new ClassFileIterator(classNames.iterator());
    };

    /**
     * 
     * {@inheritDoc}
     */
    public void saveClassFileToDestination(ClassFile classfile)
            throws IOException {
        FileOutputStream outs = null;
        String fileName = getFileNameForClassName(classfile.getClassName());
        File targetFile = new File(targetDirectory.getAbsolutePath()
                + File.separator + fileName);
        // Parent directories follow the package path and are created on demand.
        File classDirectory = targetFile.getParentFile();
        if (!classDirectory.exists()) {
            classDirectory.mkdirs();
        }
        // Unmodified classes are not written, so the target holds only changed classes.
        if (classfile.isModified()) {
            try {
                outs = new FileOutputStream(targetFile);
                outs.write(classfile.getModifiedClassBytes());
            } finally {
                if (outs != null) {
                    try {
                        outs.close();
                    } catch (IOException ignore) {
                    }
                }
            }

        }

        // Release the buffered bytes to save memory.
        classfile.classBytes = null;
        // Both arrays are cleared whether or not anything was written, so isModified() is false
        // afterwards.
        classfile.modifiedClassBytes = null;
    }
}
