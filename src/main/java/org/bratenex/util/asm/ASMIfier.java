package org.bratenex.util.asm;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

import org.apache.commons.io.IOUtils;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.util.ASMifierClassVisitor;

/**
 *
 * An demo utility to print out ASM sourcecode for certain class files.
 *
 *
 */
public class ASMIfier {

    private byte[] classBytes = null;

    /**
         *
         * @param classBytes
         *            bytes of the class.
         */
    public ASMIfier(final byte[] classBytes) {
        this.classBytes = classBytes;
    }

    /**
         *
         * @return Java source of the asm code.
         */
    public String generateOutput() {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        PrintWriter writer = new PrintWriter(byteBuffer);
        ClassReader reader = new ClassReader(this.classBytes);
        ASMifierClassVisitor asmIfier = new ASMifierClassVisitor(writer);
        // Passing false keeps debug information such as line numbers and local variable names in
        // the output.
        reader.accept(asmIfier, false);
        // The buffered bytes are decoded with the platform default charset.
        return byteBuffer.toString();
    }

    /**
         * Demo printing out code for the class file,
         *
         * @param args
         *            first the class file, then the optional output file.
         * @throws Exception
         *             if something meets the fan on the way.
         */
    public static void main(final String[] args) throws Exception {
        // Without arguments nothing is printed and the program just returns.
        if (args.length > 0) {
            FileInputStream input = new FileInputStream(args[0]);
            ASMIfier asmIfier = new ASMIfier(IOUtils.toByteArray(input));
            input.close();
            String output = asmIfier.generateOutput();
            // A second argument sends the output to that file; otherwise it goes to standard
            // output.
            if (args.length > 1) {
                ASMIfier.writeString(output, args[1]);
            } else {
                System.out.println(output);
            }
        }
    }

    /**
         * Writes a string to a file.
         *
         * @param string
         *            the string to write
         * @param outfile
         *            the file to write the string to.
         * @throws IOException
         *             is thrown if something happens in the the write process.

         */
    public static void writeString(final String string, final String outfile)
    throws IOException {
        // An existing output file is overwritten, not appended to.
        FileOutputStream fileOutputStream = new FileOutputStream(outfile);
        PrintStream printStream = new PrintStream(fileOutputStream);
        printStream.append(string);
        // The print stream itself is never closed, so it is flushed before the underlying file
        // stream is closed.
        printStream.flush();
        fileOutputStream.close();
    }

}
