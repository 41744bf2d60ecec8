/*
 * Turns a run into result text, encrypts it with AES-GCM and writes the framed bytes as characters
 * counted from BASE, with random filler symbols mixed in. In create, plain builds the text and key
 * derives the key from two XORed arrays. The cipher output is then framed with its length and IV,
 * and encode writes the frame out.
 */
package de.torridex;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The result file of a run.
 *
 * It is AES-256-GCM encrypted; the key is reassembled from its halves below.
 */
public final class Seal {

    /** The key, in two halves that are XORed together. */
    private static final int[] KEY_PART_A = {/* KEY_PART_A_PLACEHOLDER */};
    /**
     * KEY_PART_A's length sets how many bytes are XORed, so KEY_PART_B needs at least as many
     * entries.
     */
    private static final int[] KEY_PART_B = {/* KEY_PART_B_PLACEHOLDER */};

    private static final int BASE = 0x4E00;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final String DECOR =
            "·•◦○●◇◆☆★";

    private Seal() {}

    private static byte[] key() throws Exception {
        byte[] raw = new byte[KEY_PART_A.length];
        for (int i = 0; i < KEY_PART_A.length; i++) {
            raw[i] = (byte) (KEY_PART_A[i] ^ KEY_PART_B[i]);
        }
        // Hashing gives a 32-byte key, and so AES-256, whatever the length of the XORed bytes.
        return MessageDigest.getInstance("SHA-256").digest(raw);
    }

    public static String plain(String names, long ticks, List<String> picks, long[] splits) {
        StringBuilder sb = new StringBuilder("ARR1\n");
        sb.append("names=").append(Leaderboard.clean(names)).append('\n');
        sb.append("ticks=").append(ticks).append('\n');
        sb.append("epoch=").append(System.currentTimeMillis() / 1000L).append('\n');
        // Two random longs make each text differ even for identical runs; toHexString drops
        // leading zeros, so the nonce length varies.
        sb.append("nonce=").append(Long.toHexString(RANDOM.nextLong())).append(Long.toHexString(RANDOM.nextLong())).append('\n');
        // splits must have at least as many entries as picks, matched by index.
        for (int i = 0; i < picks.size(); i++) {
            sb.append(picks.get(i)).append(',').append(splits[i]).append('\n');
        }
        return sb.toString();
    }

    /** Builds the encrypted and encoded result file. */
    public static String create(String names, long ticks, List<String> picks, long[] splits) {
        try {
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, iv));
            // In GCM, doFinal appends the 128-bit tag, so body is 16 bytes longer than the
            // plaintext.
            byte[] body = cipher.doFinal(plain(names, ticks, picks, splits).getBytes(StandardCharsets.UTF_8));

            ByteBuffer all = ByteBuffer.allocate(4 + iv.length + body.length);
            // The frame is a 4-byte big-endian count of IV plus body bytes, then the 12-byte IV,
            // then the body.
            all.putInt(iv.length + body.length).put(iv).put(body);
            return encode(all.array());
        } catch (Exception e) {
            TorriDex.LOGGER.warn("Could not create result file", e);
            // Any failure yields an empty string instead of an exception.
            return "";
        }
    }

    /**
     * Packs the bytes into 14-bit groups, each written as one character counted from
     * {@code BASE}. Filler characters are inserted after every third group.
     */
    private static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        long buffer = 0;
        int bits = 0;
        for (byte value : data) {
            buffer = (buffer << 8) | (value & 0xFF);
            bits += 8;
            // Three bytes give 24 bits, so one 14-bit group is emitted and 10 bits wait; only low
            // bits are read, so bits shifted out of the long do no harm.
            while (bits >= 14) {
                bits -= 14;
                // Every data character lies at or above BASE, above every filler symbol in DECOR.
                sb.append((char) (BASE + (int) ((buffer >> bits) & 0x3FFF)));
                count++;
                if (count % 3 == 0) decorate(sb);
            }
        }
        // Leftover bits move to the top of one last group and are padded with zero bits.
        if (bits > 0) sb.append((char) (BASE + (int) ((buffer << (14 - bits)) & 0x3FFF)));
        return sb.toString();
    }

    private static void decorate(StringBuilder sb) {
        int n = 1 + RANDOM.nextInt(3);
        for (int i = 0; i < n; i++) {
            sb.append(DECOR.charAt(RANDOM.nextInt(DECOR.length())));
        }
        if (RANDOM.nextInt(40) == 0) sb.append('\n');
    }
}
