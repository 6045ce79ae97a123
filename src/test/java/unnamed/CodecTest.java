/*
 * Tests the Base64 and crypto helpers against fixed answers and the JDK's encoder. It covers
 * Base64 line breaks, padding, round trips and bad input, MD5 and SHA-1 results, and an AES round
 * trip.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CodecTest {

    @Test
    public void base64RoundTripsAndBreaksLinesAfter76Characters() throws Exception {
        // 58 bytes give 80 Base64 characters (20 groups of 4, the last one padded), so the output
        // is longer than one 76-character line and must break at index 76.
        byte[] data = new byte[58];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 37);
        }
        String encoded = Base64Codec.encode(data, "UTF-8");
        assertEquals('\n', encoded.charAt(76));
        assertEquals(java.util.Base64.getEncoder().encodeToString(data), encoded.replace("\n", ""));
        assertArrayEquals(data, Base64Codec.decode(encoded.getBytes(StandardCharsets.UTF_8)));
        // One byte encodes to two characters plus two '=' pads, and "YWI=" decodes to the two
        // bytes of "ab".
        assertEquals("YQ==", Base64Codec.encode("a".getBytes(StandardCharsets.UTF_8), "UTF-8"));
        assertArrayEquals("ab".getBytes(StandardCharsets.UTF_8), Base64Codec.decode("YWI=".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void base64DecodeRejectsCharactersOutsideTheAlphabet() {
        assertNull(Base64Codec.decode("YW*i".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void cryptoHashesAndAesRoundTrip() throws Exception {
        // The standard MD5 test vector for "abc", in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtils.md5Hex("abc".getBytes(StandardCharsets.UTF_8), false));
        assertEquals(20, CryptoUtils.sha1("abc".getBytes(StandardCharsets.UTF_8)).length);
        String iv = "0123456789abcdef";
        String key = "fedcba9876543210";
        byte[] plain = "translate me".getBytes(StandardCharsets.UTF_8);
        byte[] cipher = CryptoUtils.encryptAes(iv, key, plain);
        // A 12-byte plaintext must come out as exactly one 16-byte AES block.
        assertEquals(16, cipher.length);
        assertArrayEquals(plain, CryptoUtils.decryptAes(iv, key, cipher));
    }
}
