/*
 * Builds a request signature of the form hour/month/index/hash. index picks one signing key at
 * random, and hash is the MD5 hex of the same hour, month and index with that key appended. The
 * hour and month come from the current GMT clock.
 */
package com.jaldano.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/**
 * This class is built for Traffic Jam application's web service.
 * It builds MD5 hashed signature to power up a security layer
 */
public class Signer {

	private static String []signingKeys = {"<SIGNING_KEY_1>", "<SIGNING_KEY_2>", "<SIGNING_KEY_3>", "<SIGNING_KEY_4>", "<SIGNING_KEY_5>"};
	
	/**
	 * This method works out the hashed MD5 code of signature using some private keys
	 */
	public static String buildSignature(){
		//Generating random number in the range of signingKeys array size for selecting a random signature key
		int randomNumber = new Random().nextInt(signingKeys.length);
		
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));  
		cal.setTime(new Date());
		
		//Mixing current GMT hour, month and our random number
		String timeStamp = String.format("%d/%s/%d", cal.get(Calendar.HOUR_OF_DAY), 
				(cal.get(Calendar.MONTH) + 1 < 10 ? "0" : "") + (cal.get(Calendar.MONTH) + 1), 
				randomNumber);
		
		//md5 hashing
		String hashedSignatureKey = md5(String.format("%d%s%d%s", cal.get(Calendar.HOUR_OF_DAY), 
				(cal.get(Calendar.MONTH) + 1 < 10 ? "0" : "") + (cal.get(Calendar.MONTH) + 1), 
				randomNumber, signingKeys[randomNumber]));
		
		//finalizing the full signature
		String fullSignature = String.format("%s/%s", timeStamp, hashedSignatureKey);
		return fullSignature;
	}
	
	public static final String md5(final String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform's default charset.
            md.update(string.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF maps each byte to 0..255, and zero-padding keeps every byte at
                // two hex digits, so the result is 32 characters.
                String hexByte = Integer.toHexString(b & 0xFF);
                while (hexByte.length() < 2) hexByte = "0" + hexByte;

                sb.append(hexByte);
            }
            return sb.toString();
        } catch(NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        // Reached only when MD5 is unavailable.
        return "";
    }
	
}
