package com.velrinor.apptranslator.utils;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a bitmap's nine-patch chunk (Bitmap.getNinePatchChunk(), in the device's byte order):
 * four count bytes, the x-divs and y-divs offsets, then the padding left, right, top, bottom.
 */
public class NinePatchChunk {

    public final Rect padding = new Rect();

    public static NinePatchChunk parse(byte[] chunk) {
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        NinePatchChunk result = new NinePatchChunk();
        buffer.position(12);
        result.padding.left = buffer.getInt();
        result.padding.right = buffer.getInt();
        result.padding.top = buffer.getInt();
        result.padding.bottom = buffer.getInt();
        return result;
    }
}
