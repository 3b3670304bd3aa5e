/*
 * Tests the class file sources for a directory, a jar, a directory of jars and a class path,
 * checking that each lists and finds the fixture classes. It also checks that saveModifiedVersion
 * writes classes given new bytes with those bytes, copies everything else unchanged, and leaves
 * the input untouched unless target and input are the same.
 */
package org.bratenex.util.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.bratenex.util.Fixtures;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SourceTest {

    /**
     * Three bytes that are not a class file; the sources write them out exactly as given.
     */
    private static final byte[] MODIFIED = {1, 2, 3};

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * The sorted set drops duplicates, so a class found twice is counted once here.
     */
    private static TreeSet<String> classNames(final ClassFileSource source) {
        TreeSet<String> result = new TreeSet<String>();
        Iterator iterator = source.getClassIterator();
        while (iterator.hasNext()) {
            result.add(((ClassFile) iterator.next()).getClassName());
        }
        return result;
    }

    /**
     * Reads one entry's bytes from a written jar and closes the ZipFile even if reading fails.
     */
    private static byte[] entry(final File jar, final String className) throws IOException {
        ZipFile zipFile = new ZipFile(jar);
        try {
            return IOUtils.toByteArray(zipFile.getInputStream(zipFile.getEntry(className + ".class")));
        } finally {
            zipFile.close();
        }
    }

    private static byte[] file(final File directory, final String className) throws IOException {
        return FileUtils.readFileToByteArray(new File(directory, className + ".class"));
    }

    /**
     * Files that this process holds open, as Linux lists them in /proc/self/fd; none elsewhere.
     */
    private static HashSet<File> openFiles() throws IOException {
        HashSet<File> result = new HashSet<File>();
        // listFiles returns null where /proc/self/fd doesn't exist, which the loop guard turns
        // into an empty set. Canonical files resolve each descriptor link to the file it has open.
        File[] descriptors = new File("/proc/self/fd").listFiles();
        for (int counter = 0; descriptors != null && counter < descriptors.length; counter++) {
            result.add(descriptors[counter].getCanonicalFile());
        }
        return result;
    }

    @Test
    public void directorySourceFindsClassesAndWritesModifiedOnesToTheTarget() throws Exception {
        File directory = Fixtures.classDirectory(temporaryFolder.newFolder());
        // A file that isn't a class must still be copied to the target.
        FileUtils.writeStringToFile(new File(directory, "pkg/notes.txt"), "notes", "UTF-8");
        // The target folder doesn't exist yet, so saving has to create it and its pkg subfolder.
        File target = new File(temporaryFolder.getRoot(), "target");
        DirectorySource source = new DirectorySource(directory, target);
        ClassFile cat = source.getClassForName("pkg/Cat");
        assertArrayEquals(Fixtures.bytes("pkg/Cat"), cat.getClassBytes());
        cat.setModifiedClassBytes(MODIFIED);
        source.saveModifiedVersion();
        assertEquals(new TreeSet<String>(Arrays.asList(Fixtures.CLASSES)), classNames(source));
        assertArrayEquals(MODIFIED, file(target, "pkg/Cat"));
        assertArrayEquals(Fixtures.bytes("pkg/Animal"), file(target, "pkg/Animal"));
        assertArrayEquals(Fixtures.bytes("pkg/Cat"), file(directory, "pkg/Cat"));
        assertEquals("notes", FileUtils.readFileToString(new File(target, "pkg/notes.txt"), "UTF-8"));
        // No source file may stay open after saving; off Linux the set is empty and this check
        // passes without testing anything.
        HashSet<File> open = openFiles();
        for (String name : new String[] {"pkg/Cat.class", "pkg/Animal.class", "pkg/notes.txt"}) {
            assertFalse(name, open.contains(new File(directory, name).getCanonicalFile()));
        }
    }

    @Test
    public void directorySourceWritesModifiedClassesInPlace() throws Exception {
        File directory = Fixtures.classDirectory(temporaryFolder.newFolder());
        // Target and input are the same folder, so saving overwrites in place. Cat gets the new
        // bytes, while Animal, loaded but not changed, keeps its own.
        DirectorySource source = new DirectorySource(directory, directory);
        source.getClassForName("pkg/Cat").setModifiedClassBytes(MODIFIED);
        source.getClassForName("pkg/Animal");
        source.saveModifiedVersion();
        assertArrayEquals(MODIFIED, file(directory, "pkg/Cat"));
        assertArrayEquals(Fixtures.bytes("pkg/Animal"), file(directory, "pkg/Animal"));
    }

    @Test(expected = NoSuchElementException.class)
    public void directorySourceThrowsForAnUnknownClass() throws Exception {
        // An unknown class name throws NoSuchElementException here, unlike ASMClassRepository,
        // which returns null.
        new DirectorySource(Fixtures.classDirectory(temporaryFolder.newFolder()), null)
            .getClassForName("pkg/Dog");
    }

    @Test
    public void jarSourceFindsClassesAndWritesTheJarWithModifiedOnes() throws Exception {
        File jar = Fixtures.jar(temporaryFolder.newFile("in.jar"), Fixtures.CLASSES);
        File out = new File(temporaryFolder.getRoot(), "out.jar");
        // Classes come from the input jar, and the output jar must hold every entry with only
        // Cat's bytes replaced.
        JarSource source = new JarSource(new ZipFile(jar), out);
        assertEquals(new TreeSet<String>(Arrays.asList(Fixtures.CLASSES)), classNames(source));
        source.getClassForName("pkg/Cat").setModifiedClassBytes(MODIFIED);
        source.saveModifiedVersion();
        assertArrayEquals(MODIFIED, entry(out, "pkg/Cat"));
        assertArrayEquals(Fixtures.bytes("pkg/Animal"), entry(out, "pkg/Animal"));
    }

    @Test
    public void jarDirectorySourceFindsClassesInAllJarsAndWritesEachJar() throws Exception {
        File jars = temporaryFolder.newFolder();
        Fixtures.jar(new File(jars, "a.jar"), "pkg/Animal");
        // b.jar has no entries and must not break listing or saving.
        Fixtures.jar(new File(jars, "b.jar"));
        Fixtures.jar(new File(jars, "c.jar"), "pkg/Cat");
        File target = new File(temporaryFolder.getRoot(), "target");
        JarDirectorySource source = new JarDirectorySource(jars, target);
        assertEquals(new TreeSet<String>(Arrays.asList(Fixtures.CLASSES)), classNames(source));
        source.getClassForName("pkg/Cat").setModifiedClassBytes(MODIFIED);
        source.saveModifiedVersion();
        // Each jar is written under the target with its own name, and a class stays in the jar it
        // came from.
        assertArrayEquals(MODIFIED, entry(new File(target, "c.jar"), "pkg/Cat"));
        assertArrayEquals(Fixtures.bytes("pkg/Animal"), entry(new File(target, "a.jar"), "pkg/Animal"));
        try {
            source.getClassForName("pkg/Dog");
            throw new AssertionError();
        } catch (NoSuchElementException expected) {
        }
    }

    @Test
    public void classPathSourceSkipsMissingEntriesAndTheFirstEntryWins() throws Exception {
        File directory = Fixtures.classDirectory(temporaryFolder.newFolder());
        File jar = Fixtures.jar(temporaryFolder.newFile("cp.jar"), "pkg/Cat");
        // The first entry doesn't exist and is skipped, and pkg/Cat is in both the directory and
        // the jar.
        ClassPathClassFileSource source = new ClassPathClassFileSource(
            new File(temporaryFolder.getRoot(), "missing").getPath() + File.pathSeparator + directory
            + File.pathSeparator + jar);
        Iterator iterator = source.getClassIterator();
        int count = 0;
        for (; iterator.hasNext(); iterator.next()) {
            count++;
        }
        // Worked count: Animal and Cat from the directory plus Cat from the jar make 3. The
        // iterator yields duplicates, while the lookup returns the directory's copy from the
        // earlier entry.
        assertEquals(3, count);
        assertTrue(source.getClassForName("pkg/Cat") instanceof DirectoryClassFile);
        // The no-argument source is only checked for finding pkg/Cat, which sits on the test class
        // path as a resource.
        assertTrue(new ClassPathClassFileSource().getClassForName("pkg/Cat") != null);
    }
}
