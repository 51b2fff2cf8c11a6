package cz.bririlor.support;

/**
 * Converts given array of bytes to its hexadecimal representation.
 */
public class ByteToHexConverter{

    public String convertToHex(byte[] bytes) {
        final StringBuilder SB = new StringBuilder(bytes.length+1);

        for (byte aByte : bytes) {
            // Each byte always gives two uppercase digits, sign ignored, so (byte)-1 becomes "FF".
            SB.append(String.format("%02X", aByte));
        }
        
        return SB.toString();
    }
}
