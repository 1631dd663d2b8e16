/*
 * Holds one shared instance in INSTANCE and declares nothing else.
 */
package net.lorralin;

public final class NoopHolder {
    public static final NoopHolder INSTANCE = new NoopHolder();
}
