package hu.cylevik.gamename;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES cipher that turns the device's activation key into the code a user must type. The key and
 * IV are the app maker's secret, which this source does not hold: both are placeholders of the
 * right length. Padding makes every result non-empty, so an empty code never matches.
 */
public class MCrypt {

    private static final String SECRET_KEY_PLACEHOLDER = "YOUR_SECRET_KEY!";
    private static final String IV_PLACEHOLDER = "YOUR_IV_16_BYTES";

    private final SecretKeySpec keyspec;
    private final IvParameterSpec ivspec;

    public MCrypt() {
        keyspec = new SecretKeySpec(SECRET_KEY_PLACEHOLDER.getBytes(), "AES");
        ivspec = new IvParameterSpec(IV_PLACEHOLDER.getBytes());
    }

    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
        return cipher.doFinal(text.getBytes("UTF-8"));
    }

    public static String bytesToHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
