// Part of the stand-in API server (see ApiServer): the placeholder art it stores in its file store at start in
// place of the real server's pictures (gift icons, gift animations, the default avatar), made in code: one solid
// circle in a colour on a transparent ground, as a PNG, or as a two-frame GIF (the circle, then a smaller one)
// packed alone in a zip as the app's gift download unpacks it.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Placeholders {
    private static final int SIZE = 32;
    /** Each frame's delay in the GIF, in 1/100 s. */
    private static final int FRAME_DELAY = 50;
    /** How long one loop of the GIF lasts, in ms (what the app's gif_play_time holds). */
    static final int GIF_MILLIS = 2 * FRAME_DELAY * 10;

    private Placeholders() {
    }

    private static boolean inCircle(int x, int y, int radius) {
        int dx = 2 * x + 1 - SIZE, dy = 2 * y + 1 - SIZE;
        return dx * dx + dy * dy <= 4 * radius * radius;
    }

    /** A PNG (RGBA) of a filled circle in the colour rgb (0xRRGGBB). */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < SIZE; y++) {
                    z.write(0);
                    for (int x = 0; x < SIZE; x++) {
                        z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, (byte) (inCircle(x, y, SIZE / 2 - 1) ? 255 : 0)});
                    }
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, SIZE, 0, 0, 0, SIZE, 8, 6, 0, 0, 0});
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("ISO-8859-1"));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** A GIF of two frames, a filled circle in the colour rgb and then a smaller one, FRAME_DELAY each. */
    static byte[] gif(int rgb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', SIZE, 0, SIZE, 0, (byte) 0x80, 0, 0,
                -1, -1, -1, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb}, 0, 19);
        for (int radius : new int[]{SIZE / 2 - 1, SIZE / 3}) {
            // Graphic control (restore to background, index 0 transparent), then the image at 0,0.
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0x09, FRAME_DELAY, 0, 0, 0, 0x2C, 0, 0, 0, 0, SIZE, 0, SIZE, 0, 0, 2}, 0, 19);
            // LZW with 3-bit codes: a clear code before every two pixels keeps the table from growing.
            ByteArrayOutputStream lzw = new ByteArrayOutputStream();
            int bits = 0, count = 0;
            for (int i = 0; i <= SIZE * SIZE; i++) {
                int code = i == SIZE * SIZE ? 5 : inCircle(i % SIZE, i / SIZE, radius) ? 1 : 0;
                int[] codes = i % 2 == 0 && i < SIZE * SIZE ? new int[]{4, code} : new int[]{code};
                for (int c : codes) {
                    bits |= c << count;
                    count += 3;
                    for (; count >= 8; count -= 8, bits >>>= 8) {
                        lzw.write(bits);
                    }
                }
            }
            if (count > 0) {
                lzw.write(bits);
            }
            byte[] data = lzw.toByteArray();
            for (int at = 0; at < data.length; at += 255) {
                int n = Math.min(255, data.length - at);
                out.write(n);
                out.write(data, at, n);
            }
            out.write(0);
        }
        out.write(0x3B);
        return out.toByteArray();
    }

    /** A zip holding the one file name with these bytes. */
    static byte[] zip(String name, byte[] data) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
