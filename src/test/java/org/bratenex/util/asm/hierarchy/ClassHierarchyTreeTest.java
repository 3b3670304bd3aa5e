/*
 * Checks that ClassHierarchyTree links classes to their superclasses whether built from class
 * files or by hand, in any order of arrival.
 */
package org.bratenex.util.asm.hierarchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Iterator;

import org.bratenex.util.Fixtures;
import org.bratenex.util.asm.MethodIdentifier;
import org.bratenex.util.source.DirectorySource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassHierarchyTreeTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @Test
    public void hierarchyIsWalkableFromTheRootDownWithMethods() throws Exception {
        ClassHierarchyTree tree = new ClassHierarchyTreeBuilder(
            new DirectorySource(Fixtures.classDirectory(temporaryFolder.newFolder()), null))
            .buildHierarchyTree();
        Iterator<ClassHierarchyTreeNode> roots = tree.getRootNodeIterator();
        ClassHierarchyTreeNode object = roots.next();
        // Only pkg/Animal and pkg/Cat are on disk, yet java/lang/Object appears as the single
        // root, named as Animal's superclass.
        assertFalse(roots.hasNext());
        assertEquals("java/lang/Object", object.getClassName());
        ClassHierarchyTreeNode animal = object.getChildIterator().next();
        assertEquals("pkg/Animal", animal.getClassName());
        ClassHierarchyTreeNode cat = animal.getChildIterator().next();
        assertSame(tree.getNodeForClass("pkg/Cat"), cat);
        assertSame(animal, cat.getParentNode());
        assertFalse(cat.getChildIterator().hasNext());
        assertEquals(3, cat.getMethods().size());
        assertEquals(new MethodIdentifier("pkg/Cat", "run", "(I)I", 0), cat.getMethods().get(2));
    }

    @Test
    public void aClassAddedBeforeItsSuperclassIsLinkedWhenTheSuperclassComes() {
        ClassHierarchyTree tree = new ClassHierarchyTree();
        // Cat arrives before its superclass, and it is linked under Animal only once Animal is
        // added.
        tree.addNewNode("pkg/Cat", "pkg/Animal");
        ClassHierarchyTreeNode animal = tree.addNewNode("pkg/Animal", "java/lang/Object");
        assertSame(tree.getNodeForClass("pkg/Cat"), animal.getChildIterator().next());
        assertSame(animal, tree.getRootNodeIterator().next().getChildIterator().next());
        // Adding a class again with the same superclass returns the existing node instead of a new
        // one.
        assertSame(animal, tree.addNewNode("pkg/Animal", "java/lang/Object"));
        try {
            // Re-adding a class with a different superclass throws IllegalArgumentException and
            // leaves its parent unchanged.
            tree.addNewNode("pkg/Cat", "java/lang/Object");
            fail();
        } catch (IllegalArgumentException expected) {
            assertSame(animal, tree.getNodeForClass("pkg/Cat").getParentNode());
        }
    }
}
