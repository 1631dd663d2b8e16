/*
 * Closes every stream it is handed with REFUSED_STREAM and null as the second argument.
 */
package net.lorralin;

public final class RefusedStreamAction extends StreamAction {
    @Override
    public final void onStream(Stream stream) {
        stream.close(ErrorCode.REFUSED_STREAM, null);
    }
}
