/*
 * Connection calls this on its listener queue for each stream the peer opens.
 */
package net.lorralin;

/**
 * Told of each stream the peer opens.
 */
public abstract class StreamAction {
    public abstract void onStream(Stream stream);
}
