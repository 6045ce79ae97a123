/*
 * Static helpers for MD5 hex strings, SHA-1 digests and AES in CBC mode with PKCS5 padding. The
 * digest methods wrap a missing algorithm in a RuntimeException, while the AES methods pass every
 * checked exception to the caller. Each call gets its own MessageDigest or Cipher, so calls share
 * no state.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    /**
     * Each byte becomes two hex digits, uppercase or lowercase as asked, so a 16-byte digest gives
     * 32 characters.
     */
    public static String md5Hex(byte[] input, boolean upperCase) {
        // 计算MD5值
        try {
            MessageDigest mHasher = MessageDigest.getInstance("MD5");
            mHasher.reset();
            mHasher.update(input);
            byte mHashed[] = mHasher.digest();
            StringBuilder result = new StringBuilder();
            for (byte hash : mHashed) {
                // Masking with 0xFF turns a negative byte into 0-255, so -1 gives "ff" rather than
                // "ffffffff".
                String c = Integer.toHexString(hash & 0xFF);
                if (upperCase) {
                    c = c.toUpperCase();
                }
                // toHexString drops leading zeros, so 0x0A would give "a"; the extra "0" keeps two
                // digits per byte.
                if (c.length() == 1) {
                    result.append("0");
                }
                result.append(c);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            // 正常的设备上不会有此异常
            throw new RuntimeException(e);
        }
    }

    public static byte[] encryptAes(String iv, String key, byte[] input) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Both strings become bytes in the platform default charset. AES accepts only 16, 24 or 32
        // key bytes and CBC needs a 16-byte IV; otherwise init throws.
        SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
        IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
        Cipher cipherEncode;
        cipherEncode = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipherEncode.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
        return cipherEncode.doFinal(input);
    }

    public static byte[] sha1(byte[] bytes) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            return mDigest.digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 算法不存在，不可能的情况
            throw new RuntimeException(e);
        }
    }

    public static byte[] decryptAes(String iv, String key, byte[] encoded) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Decrypting needs the same iv and key strings that encryptAes was given. A mismatch
        // usually fails in doFinal with BadPaddingException.
        SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
        IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
        Cipher cipherDecode;
        cipherDecode = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipherDecode.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
        return cipherDecode.doFinal(encoded);

    }
}
