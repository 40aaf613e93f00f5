/*
 * Builds the signed "auth" block of each gateway request from one stored login and secret.
 */
package com.norvelor.app.redirection.Contracts;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The gateway credentials. Each toMap gives a fresh nonce and seed (ISO-8601 now), with
 * tranKey = Base64(SHA-256(nonce + seed + secretKey)) and the nonce sent Base64-encoded.
 */
public class Authentication
{
    private String login;
    private String secretKey;

    public Authentication (String login, String secretKey)
    {
        this.login = login;
        this.secretKey = secretKey;
    }

    /**
     * @return Map<String,Object> for the request's "auth"
     */
    public Map<String,Object> toMap ()
    {
        // A fresh random long in hex, up to 16 digits with no leading zeros; for example, 255
        // gives "ff".
        String nonce = Long.toHexString(new SecureRandom().nextLong());
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String seed = iso.format(new Date());

        Map<String,Object> map = new HashMap<>();
        map.put("login", this.login);
        // tranKey hashes the hex nonce text itself, while the nonce field carries that text's
        // UTF-8 bytes in Base64, so "ff" becomes "ZmY="; both entries use the same seed string.
        map.put("tranKey", base64(sha256(nonce + seed + this.secretKey)));
        map.put("nonce", base64(nonce.getBytes(StandardCharsets.UTF_8)));
        map.put("seed", seed);
        return map;
    }

    private static byte[] sha256 (String text)
    {
        try {
            // Every Java platform must provide SHA-256, so the checked exception is only rethrown
            // as an unchecked one.
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64 (byte[] bytes)
    {
        // NO_WRAP keeps the encoded value on one line, with no newline inside the JSON string.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
