package org.bratenex.util.source;

/**
 * <code>ClassFile</code> represents one 'compilation unit', that is one java
 * class.
 * 
 * 
 */
public class ClassFile {
    /** The name of the class file. */
    private String className = null;

    /** The bytes of the unmodifed class file. */
    protected byte[] classBytes = null;

    /** The bytes of the modifed class file. */
    protected byte[] modifiedClassBytes = null;

    /**
     * Creates an instance of ClassFile, which represents a compilation unit, a
     * java .class file.
     * 
     * @param className
     *            The name of the class.
     * @param classBytes
     *            The unmodified bytes.
     */
    public ClassFile(String className, byte[] classBytes) {
        this.className = className;
        // The arrays are kept by reference, not copied, so later changes by the caller show
        // through.
        this.classBytes = classBytes;
    }

    /**
     * The compilation unit has been modified if the modified bytes have been
     * set via <code>setModifiedClassBytes</code>.
     * 
     * @return If the ClassFile has been modified.
     */
    public boolean isModified() {
        // Modification is signalled only by a non-null modified array, so passing null to
        // setModifiedClassBytes makes the file count as unmodified again.
        if (modifiedClassBytes == null) {
            return false;
        }
        return true;
    }

    /**
     * The modified class bytes.
     * 
     * @param modifiedClassBytes
     *            the modified ones
     */
    public void setModifiedClassBytes(byte[] modifiedClassBytes) {
        // Replaces any earlier modified bytes; classBytes stays untouched, so the original remains
        // available.
        this.modifiedClassBytes = modifiedClassBytes;
    }

    /**
     * @return The name of the class.
     */
    public String getClassName() {
        return className;
    }

    /**
     * @return The unmodified bytes.
     */
    public byte[] getClassBytes() {
        return classBytes;
    }

    /**
     * @return The modified bytes.
     */
    public byte[] getModifiedClassBytes() {
        return modifiedClassBytes;
    }

}
