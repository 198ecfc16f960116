/*
 * Checks the AES helper's string round trip. Encryption gives the same output for the same input
 * and different output for different inputs, and decryption restores the text. Null, too-short or
 * altered ciphertext all decrypt to null.
 */
package com.att.firstnet.firstnetassist.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESTest {

    @Test
    public void encryptsDeterministicallyAndDecryptsBack() {
        String secret = AES.encrypt("user1@agency.example");
        assertNotEquals("user1@agency.example", secret);
        // the uplift table is looked up by the encrypted user id
        assertEquals(secret, AES.encrypt("user1@agency.example"));
        assertNotEquals(secret, AES.encrypt("user2@agency.example"));
        assertEquals("user1@agency.example", AES.decrypt(secret));
        // The empty string survives a round trip as the empty string.
        assertEquals("", AES.decrypt(AES.encrypt("")));
    }

    @Test
    public void nullStaysNullAndForeignTextDoesNotDecrypt() {
        assertNull(AES.encrypt(null));
        assertNull(AES.decrypt(null));
        // A two-character string is not valid ciphertext and yields null.
        assertNull(AES.decrypt("en"));
        String secret = AES.encrypt("555 123 4567");
        // Replacing the last four characters corrupts the ciphertext, which must then decrypt to
        // null.
        assertNull(AES.decrypt(secret.substring(0, secret.length() - 4) + "AAAA"));
    }
}
