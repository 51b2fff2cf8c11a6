package cz.bririlor.support;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes a salted password with SHA-256 and gives the result as hex.
 */
public class HashProvider {

    private final ByteToHexConverter converter = new ByteToHexConverter();

    public String getHashedHexPassword(String password, String salt) throws NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return converter.convertToHex(digest.digest((password + salt).getBytes(StandardCharsets.UTF_8)));
    }
}
