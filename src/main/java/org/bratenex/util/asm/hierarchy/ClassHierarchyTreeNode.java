/*
 * Represents one class in the hierarchy: its name, a parent link that can change, its child nodes
 * and the methods recorded for it. Identity is the class name alone, so equals and hashCode let
 * sets, maps and the child list find a node by name, whatever its parent or methods.
 */
package org.bratenex.util.asm.hierarchy;

import java.util.Iterator;
import java.util.Vector;

import org.bratenex.util.asm.MethodIdentifier;

public class ClassHierarchyTreeNode {

    private ClassHierarchyTreeNode parentNode = null;
    private String className = null;
    private Vector<ClassHierarchyTreeNode> children = null;
    private Vector<MethodIdentifier> methods = null;

    public ClassHierarchyTreeNode(final ClassHierarchyTreeNode parentNode,
                                  final String className) {
        super();
        this.parentNode = parentNode;
        this.className = className;
        this.children = new Vector<ClassHierarchyTreeNode>();
        this.methods = new Vector<MethodIdentifier>();
    }

    /**
     * A node stays a root until setParentNode gives it a parent, as happens to a superclass node
     * that was created before its own class was added.
     */
    public boolean isRootNode() {
        if (this.parentNode == null) {
            return true;
        } else {
            return false;
        }
    }

    public ClassHierarchyTreeNode getParentNode() {
        return this.parentNode;
    }

    public void setParentNode(final ClassHierarchyTreeNode parentNode) {
        this.parentNode = parentNode;
    }

    public String getClassName() {
        return this.className;
    }

    public Iterator<ClassHierarchyTreeNode> getChildIterator() {
        return this.children.iterator();
    }

    /**
     * contains compares with equals, that is by class name, so a second child with the same class
     * name throws even if it is a different node object.
     */
    public void addChild(final ClassHierarchyTreeNode child)
    throws IllegalArgumentException {
        if (!this.children.contains(child)) {
            this.children.add(child);
        } else {
            throw new IllegalArgumentException(
                "Child already present in node");
        }
    }

    public boolean equals(final Object object) {
        if (object != null && (object instanceof ClassHierarchyTreeNode)) {
            return ((ClassHierarchyTreeNode) object).className
                .equals(this.className);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.className.hashCode();
    }

    /**
     * Returns the node's own vector, so callers add methods directly to this node.
     */
    public Vector<MethodIdentifier> getMethods() {
        return this.methods;
    }

}
