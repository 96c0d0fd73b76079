// Stand-in for the app servers' media storage (images, videos, gift packages): every file is made
// in code, so nothing is fetched. Images are solid placeholder PNGs whose colour follows the name,
// the video is a one-second 16x16 H.264 MP4 (one I_PCM macroblock), and a gift package is a zip
// holding the <rid>.webp animation and <rid>.mp3 sound that GiftFilePath looks for.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Media {
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Media() {
    }

    /** A 64x64 PNG of one colour, picked from the name so different images tell apart. */
    static byte[] png(String name) {
        return CACHE.computeIfAbsent("png:" + name, k -> {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    /** The gift package: <rid>.webp (a 1x1 lossless WebP) and <rid>.mp3 (silent MPEG-1 frames). */
    static byte[] giftZip(int rid) {
        return CACHE.computeIfAbsent("zip:" + rid, k -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                put(zip, rid + ".webp", Base64.getDecoder().decode("UklGRhoAAABXRUJQVlA4TA0AAAAvAAAAEAcQERGIiP4HAA=="));
                byte[] frame = new byte[417]; // 128 kbit/s, 44.1 kHz, no padding; zero side info = silence
                frame[0] = (byte) 0xFF;
                frame[1] = (byte) 0xFB;
                frame[2] = (byte) 0x90;
                ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
                for (int i = 0; i < 4; i++) {
                    mp3.write(frame);
                }
                put(zip, rid + ".mp3", mp3.toByteArray());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One second of a 16x16 picture: H.264 Baseline, a single IDR frame of one I_PCM macroblock. */
    static byte[] mp4() {
        return CACHE.computeIfAbsent("mp4", k -> {
            byte[] sps = {0x67, 0x42, 0x00, 0x0A, (byte) 0xDD, (byte) 0xE4};
            byte[] pps = {0x68, (byte) 0xCE, 0x38, (byte) 0x80};
            // slice header (first_mb 0, type I, pps 0, frame_num 0, idr_pic_id 0, qp delta 0), mb_type I_PCM
            byte[] slice = new byte[5 + 384 + 1];
            System.arraycopy(new byte[]{0x65, (byte) 0x88, (byte) 0x84, (byte) 0x86, (byte) 0x80}, 0, slice, 0, 5);
            Arrays.fill(slice, 5, 5 + 256, (byte) 0x52);        // Y
            Arrays.fill(slice, 5 + 256, 5 + 320, (byte) 0x5A);  // Cb
            Arrays.fill(slice, 5 + 320, 5 + 384, (byte) 0xF0);  // Cr: red
            slice[slice.length - 1] = (byte) 0x80;              // rbsp trailing bits
            byte[] sample = cat(u32(slice.length), slice);

            byte[] ftyp = box("ftyp", ascii("isom"), u32(512), ascii("isomiso2avc1mp41"));
            int offset = ftyp.length + moov(sps, pps, sample.length, 0).length + 8;
            return cat(ftyp, moov(sps, pps, sample.length, offset), box("mdat", sample));
        });
    }

    private static byte[] moov(byte[] sps, byte[] pps, int sampleSize, int chunkOffset) {
        byte[] matrix = cat(u32(0x10000), new byte[12], u32(0x10000), new byte[12], u32(0x40000000));
        byte[] mvhd = full("mvhd", 0, u32(0), u32(0), u32(1000), u32(1000), u32(0x10000), u16(0x100), new byte[10],
                matrix, new byte[24], u32(2));
        byte[] tkhd = full("tkhd", 3, u32(0), u32(0), u32(1), u32(0), u32(1000), new byte[8], u16(0), u16(0), u16(0),
                u16(0), matrix, u32(16 << 16), u32(16 << 16));
        byte[] mdhd = full("mdhd", 0, u32(0), u32(0), u32(1000), u32(1000), u16(0x55C4), u16(0));
        byte[] hdlr = full("hdlr", 0, u32(0), ascii("vide"), new byte[12], ascii("VideoHandler\0"));
        byte[] avcC = box("avcC", new byte[]{1, 66, 0, 10, (byte) 0xFF, (byte) 0xE1}, u16(sps.length), sps,
                new byte[]{1}, u16(pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], u16(1), new byte[16], u16(16), u16(16), u32(0x480000), u32(0x480000),
                u32(0), u16(1), new byte[32], u16(0x18), u16(0xFFFF), avcC);
        byte[] stbl = box("stbl",
                full("stsd", 0, u32(1), avc1),
                full("stts", 0, u32(1), u32(1), u32(1000)),
                full("stss", 0, u32(1), u32(1)),
                full("stsc", 0, u32(1), u32(1), u32(1), u32(1)),
                full("stsz", 0, u32(0), u32(1), u32(sampleSize)),
                full("stco", 0, u32(1), u32(chunkOffset)));
        byte[] minf = box("minf", full("vmhd", 1, u16(0), u16(0), u16(0), u16(0)),
                box("dinf", full("dref", 0, u32(1), full("url ", 1))), stbl);
        return box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, minf)));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = cat(parts);
        return cat(u32(8 + body.length), ascii(type), body);
    }

    private static byte[] full(String type, int flags, byte[]... parts) {
        return box(type, cat(u32(flags)), cat(parts));
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    private static byte[] u32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] u16(int v) {
        return new byte[]{(byte) (v >>> 8), (byte) v};
    }

    private static byte[] ascii(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
