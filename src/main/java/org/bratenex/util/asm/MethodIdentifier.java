/*
 * Holds a method's class name, method name, signature and access flags, and gives it an identity
 * built from the text className.methodName followed by the signature. Equality and hashing both go
 * through toString, so identifiers with the same text are interchangeable as map keys, even when
 * their access flags differ.
 */
package org.bratenex.util.asm;

import java.io.Serializable;

public class MethodIdentifier implements Serializable {

    protected String methodName = null;

    protected String signature = null;

    protected String className = null;

    protected int access = -1;

    public MethodIdentifier(String className, String methodName, String signature, int access) {
        this.methodName = methodName;
        this.signature = signature;
        this.className = className;
        this.access = access;
    }

    public MethodIdentifier(String identifierString) {
        parse(identifierString);
    }

    /**
     * Leaves the names null and access at its field default of -1.
     */
    protected MethodIdentifier() {
        ;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Takes everything after the first ')', so a signature "(I)V" gives "V".
     */
    public String getReturnType() {
        return signature.substring(signature.indexOf(')') + 1);
    }

    public int getAccess() {
        return access;
    }

    /**
     * Access is not part of toString, so it affects neither the hash nor equality.
     */
    public int hashCode() {
        return toString().hashCode();
    }

    public boolean equals(Object object) {
        return toString().equals(object.toString());
    }

    public String toString() {
        return className + "." + methodName + signature;
    }

    /**
     * Splits at the last '.' and the first '(': "a/B.run(I)V" gives class "a/B", method "run" and
     * signature "(I)V". Access is not parsed and stays at -1.
     */
    private void parse(String methodIdentifier) {
        className = methodIdentifier.substring(0, methodIdentifier.lastIndexOf('.'));
        methodName = methodIdentifier.substring(methodIdentifier.lastIndexOf('.') + 1, methodIdentifier.indexOf('('));
        signature = methodIdentifier.substring(methodIdentifier.indexOf('('), methodIdentifier.length());
    }

    public static MethodIdentifier parseFromIdentifier(String methodIdentifier) {
        return new MethodIdentifier(methodIdentifier);
    }

}
