/*
 * Puts the compiled fixture classes pkg/Animal and pkg/Cat, read as resources from the test class
 * path, into a directory tree or a zip-format jar. The class file sources are then tested against
 * these real class files.
 */
package org.bratenex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Class files of the fixture classes pkg/Animal and pkg/Cat, laid out in a directory or a jar.
 */
public final class Fixtures {

    /**
     * Internal class names with slashes; each maps to a resource and to a file path by adding
     * .class.
     */
    public static final String[] CLASSES = {"pkg/Animal", "pkg/Cat"};

    private Fixtures() {
    }

    public static byte[] bytes(final String className) throws IOException {
        return IOUtils.toByteArray(Fixtures.class.getResourceAsStream("/" + className + ".class"));
    }

    public static File classDirectory(final File directory) throws IOException {
        for (String className : CLASSES) {
            FileUtils.writeByteArrayToFile(new File(directory, className + ".class"), bytes(className));
        }
        return directory;
    }

    /**
     * Entries are named by class name plus .class from the jar root, and with no names this writes
     * an empty jar.
     */
    public static File jar(final File file, final String... classNames) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (String className : classNames) {
            out.putNextEntry(new ZipEntry(className + ".class"));
            out.write(bytes(className));
        }
        out.close();
        return file;
    }
}
