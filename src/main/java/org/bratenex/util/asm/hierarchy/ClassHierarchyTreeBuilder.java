package org.bratenex.util.asm.hierarchy;

import java.util.Iterator;

import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.commons.EmptyVisitor;
import org.bratenex.util.asm.MethodIdentifier;
import org.bratenex.util.source.ClassFile;
import org.bratenex.util.source.ClassFileSource;

/**
 * Wraps an EmptyVisitor, so everything in a class except its header and methods is read and
 * discarded.
 */
public class ClassHierarchyTreeBuilder extends ClassAdapter {

    private ClassFileSource source;
    private ClassHierarchyTree classHierarchyTree;
    private ClassHierarchyTreeNode nodeOfCurrentClass = null;

    public ClassHierarchyTreeBuilder(final ClassFileSource source) {
        super(new EmptyVisitor());
        this.source = source;
    }

    /**
     * Each call starts a fresh tree and reads every class of the source. An
     * IllegalArgumentException from addNewNode stops the build.
     */
    public ClassHierarchyTree buildHierarchyTree() {
        this.classHierarchyTree = new ClassHierarchyTree();
        Iterator classFileIterator = this.source.getClassIterator();
        while (classFileIterator.hasNext()) {
            ClassFile classFile = (ClassFile) classFileIterator.next();
            ClassReader reader = new ClassReader(classFile.getClassBytes());
            reader.accept(this, false);
        }
        return this.classHierarchyTree;
    }

    @Override
    public void visit(final int version,
                      final int access,
                      final String className,
                      final String signature,
                      final String superName,
                      final String[] interfaces) {
        // A class file without a superclass name is not added to the tree, nor are its methods.
        if (className != null && superName != null) {
            this.nodeOfCurrentClass =
                this.classHierarchyTree.addNewNode(className, superName);
        } else {
            this.nodeOfCurrentClass = null;
        }
    }

    @Override
    public MethodVisitor visitMethod(final int access,
                                     final String methodName,
                                     final String desc,
                                     final String signature,
                                     final String[] exceptions) {
        // Relies on visit having run first for the same class, since ASM calls it before any
        // method. A class kept out of the tree has no node, and its methods are skipped.
        if (this.nodeOfCurrentClass != null) {
            this.nodeOfCurrentClass.getMethods().add(
                new MethodIdentifier(nodeOfCurrentClass.getClassName(),
                                     methodName, desc, access));
        }
        return super.visitMethod(access, methodName, desc, signature,
                                 exceptions);
    }
}
