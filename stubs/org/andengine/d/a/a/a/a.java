// Stand-in for the 2D engine's asset bitmap source: reads only the image size, no rendering.
package org.andengine.d.a.a.a;

import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class a {
    private final int width, height;

    /** Reads the size from the PNG or JPEG header; a missing or unreadable asset throws. */
    public a(AssetManager pAssets, String pPath) {
        try (InputStream in = pAssets.open(pPath)) {
            int[] size = readSize(new DataInputStream(new BufferedInputStream(in)), pPath);
            width = size[0];
            height = size[1];
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private static int[] readSize(DataInputStream pIn, String pPath) throws IOException {
        int first = pIn.readUnsignedByte();
        int second = pIn.readUnsignedByte();
        // Only PNG and JPEG are read here; the engine decodes any format Android's BitmapFactory
        // reads.
        if (first == 0x89 && second == 'P') {
            // rest of the signature (6), IHDR length (4) and type (4), then width and height
            pIn.skipBytes(14);
            int w = pIn.readInt();
            return new int[] { w, pIn.readInt() };
        }
        if (first == 0xFF && second == 0xD8) {
            while (true) {
                if (pIn.readUnsignedByte() != 0xFF) {
                    throw new IOException("Bad JPEG marker in " + pPath);
                }
                int type = pIn.readUnsignedByte();
                while (type == 0xFF) {
                    type = pIn.readUnsignedByte();
                }
                int length = pIn.readUnsignedShort();
                if (type >= 0xC0 && type <= 0xCF && type != 0xC4 && type != 0xC8 && type != 0xCC) {
                    pIn.readUnsignedByte(); // precision
                    int h = pIn.readUnsignedShort();
                    return new int[] { pIn.readUnsignedShort(), h };
                }
                pIn.readFully(new byte[length - 2]);
            }
        }
        throw new IOException("Not a PNG or JPEG image: " + pPath);
    }
}
