/*
 * Holds one shared instance in INSTANCE and declares nothing else.
 */
package net.lorralin;

public final class ConstantsHolder {
    public static final ConstantsHolder INSTANCE = new ConstantsHolder();
}
