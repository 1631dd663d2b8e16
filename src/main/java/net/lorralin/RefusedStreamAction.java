package net.lorralin;

public final class RefusedStreamAction extends StreamAction {
    @Override
    public final void onStream(Stream Stream) {
        // Each stream passed in is closed with REFUSED_STREAM.
        Stream.close(ErrorCode.REFUSED_STREAM, null);
    }
}
