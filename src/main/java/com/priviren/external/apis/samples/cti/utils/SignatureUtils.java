/*
 * Signs API requests: one static method feeds request fields in a fixed order into an HMAC-SHA512
 * keyed by the API secret, and returns a header string with the key, nonce and Base64 digest.
 */
package com.priviren.external.apis.samples.cti.utils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

public class SignatureUtils {

    // Builds an HMAC-SHA512 authorization value over the request fields, each terminated by a newline.
    public static String sign(final String method,
                              final String resource,
                              final String host,
                              final int port,
                              final String scheme,
                              final String apiKey,
                              final String apiSecret,
                              final String body,
                              final String dateString,
                              final String nonce) throws NoSuchAlgorithmException, InvalidKeyException {

        final String algorithm = "HmacSHA512";
        final byte DELIMITER = '\n';

        // Throws NoSuchAlgorithmException if no installed provider offers HmacSHA512.
        final Mac digest = Mac.getInstance(algorithm);
        SecretKeySpec secretKey = new SecretKeySpec(apiSecret.getBytes(), algorithm);

        digest.init(secretKey);

        // Field order is part of the signed message, so reordering changes every signature; a null
        // method, scheme, resource, key or date throws NullPointerException.
        digest.update(method.getBytes(StandardCharsets.UTF_8));
        digest.update(DELIMITER);

        digest.update(scheme.getBytes(StandardCharsets.UTF_8));
        digest.update(DELIMITER);

        // Host and port form one field, so host "h" with port 443 is signed as "h:443".
        digest.update(String.format("%s:%s", host, port).getBytes(StandardCharsets.UTF_8));
        digest.update(DELIMITER);

        digest.update(resource.getBytes(StandardCharsets.UTF_8));
        digest.update(DELIMITER);

        digest.update("application/json".getBytes(StandardCharsets.UTF_8));
        digest.update(DELIMITER);

        digest.update(apiKey.getBytes(StandardCharsets.UTF_8));
        digest.update(DELIMITER);


        // A null nonce still gets its delimiter below, so it signs the same as an empty nonce.
        if (nonce != null)
            digest.update(nonce.getBytes(StandardCharsets.UTF_8));

        digest.update(DELIMITER);

        digest.update(dateString.getBytes(StandardCharsets.UTF_8));
        digest.update(DELIMITER);

        // A null body signs the same as an empty one, and the final delimiter follows either way.
        if (null != body)
            digest.update(body.getBytes(StandardCharsets.UTF_8));
        else
            digest.update(new byte[0]);

        digest.update(DELIMITER);


        byte[] signatureBytes = digest.doFinal();

        digest.reset();

        // The 64-byte digest becomes 88 Base64 characters.
        String signature = DatatypeConverter.printBase64Binary(signatureBytes);

        // The header value has the form "HmacSHA512 key:nonce:signature", with the signature in
        // Base64. A null nonce is left empty there, as it was signed.
        return String.format("HmacSHA512 %s:%s:%s", apiKey, null != nonce ? nonce : "", signature);
    }

    /**
     * Blocks instantiation, since the class only offers a static method.
     */
    private SignatureUtils() {
    }
}
