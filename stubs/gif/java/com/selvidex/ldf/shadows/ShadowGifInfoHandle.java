package com.selvidex.ldf.shadows;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow of android-gif-drawable's GifInfoHandle, a plain stand-in for its native
 * decoder (built only for devices): it reads the GIF's logical screen size from the header and
 * draws no frames. The handle's pointer carries that size: width in the high 32 bits, height in
 * the low ones.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginal) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN);
        new FileInputStream(fd).getChannel().read(header, offset);
        return ((long) (header.getShort(6) & 0xffff) << 32) | (header.getShort(8) & 0xffff);
    }

    @Implementation
    protected static int getWidth(long gifInfoPtr) {
        return (int) (gifInfoPtr >>> 32);
    }

    @Implementation
    protected static int getHeight(long gifInfoPtr) {
        return (int) gifInfoPtr;
    }

    @Implementation
    protected static int getNumberOfFrames(long gifInfoPtr) {
        return 1;
    }

    // A negative delay tells the render task that no further frame follows.
    @Implementation
    protected static long renderFrame(long gifInfoPtr, android.graphics.Bitmap frameBuffer) {
        return -1;
    }
}
