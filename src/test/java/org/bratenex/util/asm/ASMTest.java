/*
 * Tests the ASM helpers against the fixture class files: ASMIfier's printed and written output,
 * ASMUtilities' class trace and bytecode offset, and lookups in ASMClassRepository. It also tests
 * the three identifier maps, which hand out ids from 0 in first-request order and keep them across
 * save and load. Fixture folders and output files go into a TemporaryFolder that JUnit deletes
 * after each test.
 */
package org.bratenex.util.asm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.apache.commons.io.FileUtils;
import org.bratenex.util.Fixtures;
import org.bratenex.util.source.DirectorySource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class ASMTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * Captures what the runnable prints by pointing System.out at an autoflushing buffer. The
     * finally block restores the original stream even when the runnable throws, so later tests
     * still print normally.
     */
    private String standardOutputOf(final Runnable runnable) {
        PrintStream original = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            runnable.run();
        } finally {
            System.setOut(original);
        }
        return buffer.toString();
    }

    private String asmifierOutput(final String... args) {
        return standardOutputOf(new Runnable() {
            public void run() {
                try {
                    ASMIfier.main(args);
                } catch (Exception exception) {
                    // Runnable.run can't throw checked exceptions, so any failure from
                    // ASMIfier.main is rethrown unchecked and fails the test.
                    throw new RuntimeException(exception);
                }
            }
        });
    }

    @Test
    public void asmifierPrintsOrWritesTheCodeThatGeneratesTheClass() throws Exception {
        String classFile =
            new File(Fixtures.classDirectory(temporaryFolder.newFolder()), "pkg/Cat.class").getPath();
        String printed = asmifierOutput(classFile);
        assertTrue(printed.contains("cw.visit(") && printed.contains("\"pkg/Cat\""));
        assertTrue(printed.contains("\"run\", \"(I)I\""));

        // With an output path as the second argument the same code goes to the file. Both sides
        // are trimmed, so a difference only in trailing newlines doesn't fail.
        File outfile = temporaryFolder.newFile();
        ASMIfier.main(new String[] {classFile, outfile.getPath()});
        assertEquals(printed.trim(), FileUtils.readFileToString(outfile, "UTF-8").trim());
        // With no arguments ASMIfier prints nothing and doesn't throw.
        assertEquals("", asmifierOutput());
    }

    @Test
    public void displayClassTracesTheClass() throws Exception {
        final byte[] classBytes = Fixtures.bytes("pkg/Cat");
        String trace = standardOutputOf(new Runnable() {
            public void run() {
                ASMUtilities.displayClass(classBytes);
            }
        });
        assertTrue(trace.contains("class pkg/Cat extends pkg/Animal"));
        assertTrue(trace.contains("run(I)I"));
    }

    @Test
    public void bytecodePositionIsTheOffsetOfTheNextInstruction() {
        MethodVisitor methodVisitor = new ClassWriter(false)
            .visitMethod(Opcodes.ACC_PUBLIC, "m", "()I", null, null);
        methodVisitor.visitCode();
        assertEquals(0, ASMUtilities.getCurrentBytecodePosition(methodVisitor));
        // Worked offsets: ICONST_1 takes one byte and BIPUSH with its operand takes two, so after
        // both the next instruction starts at 0 + 1 + 2 = 3.
        methodVisitor.visitInsn(Opcodes.ICONST_1);
        methodVisitor.visitIntInsn(Opcodes.BIPUSH, 40);
        assertEquals(3, ASMUtilities.getCurrentBytecodePosition(methodVisitor));
    }

    @Test
    public void repositoryGivesAReaderForAKnownClassAndNullForAnUnknownOne() throws Exception {
        ASMClassRepository repository = new ASMClassRepository(
            new DirectorySource(Fixtures.classDirectory(temporaryFolder.newFolder()), null));
        // b is the reader's byte array, which must hold exactly the class file bytes; an unknown
        // class gives null rather than an exception.
        assertArrayEquals(Fixtures.bytes("pkg/Cat"), repository.getReaderForClass("pkg/Cat").b);
        assertNull(repository.getReaderForClass("pkg/Dog"));
    }

    @Test
    public void identifierMapGivesIdsInOrderAndLoadsThemBack() throws Exception {
        IdentifierMap map = new IdentifierMap();
        // Ids count up from 0 in the order methods are first asked for. Access flags take no part
        // in identity: the same method with flags 0 gets 0 again.
        assertEquals(0, map.getIdentifier("pkg/Cat", "run", "(I)I", Opcodes.ACC_PUBLIC));
        assertEquals(1, map.getIdentifier("pkg/Cat", "speak", "()Ljava/lang/String;", 0));
        assertEquals(0, map.getIdentifier(new MethodIdentifier("pkg/Cat", "run", "(I)I", 0)));
        String file = temporaryFolder.newFile().getPath();
        map.save(file);
        IdentifierMap loaded = IdentifierMap.load(file);
        assertEquals("pkg/Cat.speak()Ljava/lang/String;", loaded.getMethodIdentifier(1).toString());
        assertEquals(0, loaded.getIdentifier(MethodIdentifier.parseFromIdentifier("pkg/Cat.run(I)I")));
        // A method new to the loaded map gets the next id, 2, so the counter is restored along
        // with the entries.
        assertEquals(2, loaded.getIdentifier("pkg/Animal", "speak", "()Ljava/lang/String;", 0));
    }

    @Test
    public void methodIdentifierMapGeneratorGivesIdsInOrderAndLoadsThemBack() throws Exception {
        // Same contract as IdentifierMap, checked step for step.
        MethodIdentifierMapGenerator map = new MethodIdentifierMapGenerator();
        assertEquals(0, map.getIdentifier("pkg/Cat", "run", "(I)I", Opcodes.ACC_PUBLIC));
        assertEquals(1, map.getIdentifier("pkg/Cat", "speak", "()Ljava/lang/String;", 0));
        assertEquals(0, map.getIdentifier(new MethodIdentifier("pkg/Cat", "run", "(I)I", 0)));
        String file = temporaryFolder.newFile().getPath();
        map.save(file);
        MethodIdentifierMapGenerator loaded = MethodIdentifierMapGenerator.load(file);
        assertEquals("pkg/Cat.speak()Ljava/lang/String;", loaded.getMethodIdentifier(1).toString());
        assertEquals(0, loaded.getIdentifier(MethodIdentifier.parseFromIdentifier("pkg/Cat.run(I)I")));
        assertEquals(2, loaded.getIdentifier("pkg/Animal", "speak", "()Ljava/lang/String;", 0));
    }

    @Test
    public void classIdentifierMapGivesIdsInOrderAndLoadsThemBack() throws Exception {
        ClassIdentifierMap map = new ClassIdentifierMap();
        assertEquals(0, map.getIdentifier("pkg/Animal"));
        assertEquals(1, map.getIdentifier("pkg/Cat"));
        assertEquals(0, map.getIdentifier("pkg/Animal"));
        String file = temporaryFolder.newFile().getPath();
        map.save(file);
        ClassIdentifierMap loaded = ClassIdentifierMap.load(file);
        assertEquals("pkg/Cat", loaded.getClassName(1));
        assertEquals(1, loaded.getIdentifier("pkg/Cat"));
        // pkg/Dog was never added, so the loaded map gives it the next free id, 2, instead of
        // failing.
        assertEquals(2, loaded.getIdentifier("pkg/Dog"));
    }

    @Test
    public void methodIdentifierRoundTripsThroughItsStringAndIgnoresAccess() {
        MethodIdentifier identifier = new MethodIdentifier("pkg/Cls", "run", "(I)Ljava/lang/String;", 1);
        MethodIdentifier parsed = MethodIdentifier.parseFromIdentifier(identifier.toString());
        // The string is class name, a dot, method name and descriptor. Parsing it back yields the
        // return type as the text after the closing parenthesis.
        assertEquals("pkg/Cls.run(I)Ljava/lang/String;", identifier.toString());
        assertEquals("pkg/Cls", parsed.getClassName());
        assertEquals("run", parsed.getMethodName());
        assertEquals("Ljava/lang/String;", parsed.getReturnType());
        assertEquals(identifier, parsed);
        assertEquals(identifier.hashCode(), parsed.hashCode());
        // A different parameter type in the descriptor makes the identifiers unequal, even with
        // the same class, name and flags.
        assertNotEquals(identifier, new MethodIdentifier("pkg/Cls", "run", "(J)Ljava/lang/String;", 1));
    }
}
