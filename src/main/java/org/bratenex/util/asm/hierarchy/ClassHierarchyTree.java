/*
 * Builds a set of class trees, keyed by class name, in which each added class sits under its
 * superclass. A superclass not yet seen gets a root node. When that class is later added with its
 * own superclass, its node moves under that parent and leaves the roots. classesAdded holds only
 * names passed as className, so hasBeenAdded tells classes added directly apart from those known
 * only as superclasses.
 */
package org.bratenex.util.asm.hierarchy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ClassHierarchyTree {

    /**
     * Holds every node, both for added classes and for superclasses that are only referenced.
     */
    private HashMap<String, ClassHierarchyTreeNode> classToNodeMap = null;
    private HashSet<ClassHierarchyTreeNode> rootNodes = null;
    private HashSet<String> classesAdded = null;

    public ClassHierarchyTree() {
        this.classToNodeMap = new HashMap<String, ClassHierarchyTreeNode>();
        this.rootNodes = new HashSet<ClassHierarchyTreeNode>();
        this.classesAdded = new HashSet<String>();
    }

    public Iterator<ClassHierarchyTreeNode> getNodeIterator() {
        return this.classToNodeMap.values().iterator();
    }

    public Iterator<ClassHierarchyTreeNode> getRootNodeIterator() {
        return this.rootNodes.iterator();
    }

    public ClassHierarchyTreeNode getNodeForClass(final String className) {
        return this.classToNodeMap.get(className);
    }

    public boolean hasBeenAdded(final String className) {
        return this.classesAdded.contains(className);
    }

    public ClassHierarchyTreeNode addNewNode(final String className,
            final String superClassName) throws IllegalArgumentException {

        // Recorded before any check, so a class is marked as added even when this call throws.
        this.classesAdded.add(className);

        ClassHierarchyTreeNode superClassNode =
            this.classToNodeMap.get(superClassName);
        if (superClassNode == null) {
            superClassNode =
                new ClassHierarchyTreeNode(null, superClassName);
            this.classToNodeMap.put(superClassName, superClassNode);
            this.rootNodes.add(superClassNode);
        }

        ClassHierarchyTreeNode result = this.classToNodeMap.get(className);
        if (result != null) {
            ClassHierarchyTreeNode parentNode = result.getParentNode();
            if (parentNode != null) {
                // The same class added again with a different superclass throws and changes
                // nothing. With the same superclass, the existing node is returned and no
                // duplicate child is added.
                if (!parentNode.getClassName().equals(superClassName)) {
                    throw new IllegalArgumentException(
                        "Warning: Class "
                        + className
                        + " already in hierarchy with different super class \""
                        + parentNode.getClassName() + "\" (got \""
                        + superClassName + "\")");
                }
            } else {
                // Attaches a node that started as a root. Example: adding ("B", "A") makes root A
                // with child B; adding ("A", "Object") then creates root Object, hangs A under it
                // and removes A from the roots.
                result.setParentNode(superClassNode);
                superClassNode.addChild(result);
                this.rootNodes.remove(result);
            }
        } else {
            // A brand-new class node has a parent from the start, so it never enters rootNodes.
            result =
                new ClassHierarchyTreeNode(superClassNode, className);
            superClassNode.addChild(result);
            this.classToNodeMap.put(className, result);
        }
        return result;
    }

}
