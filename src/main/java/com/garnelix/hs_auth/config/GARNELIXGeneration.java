/*
 * Recomputes an OTP from the license key, secret key, mobile number and timestamp, then compares
 * it with the supplied OTP, ignoring case. The seconds are zeroed, so every timestamp within the
 * same minute gives the same OTP, and any exception returns false.
 */
package com.garnelix.hs_auth.config;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class GARNELIXGeneration {

	public boolean verifyAccountHolderOTP(String licenseKey, String secreteKey, String mobileNo, String ts,
			String outOTP) {
		boolean blnResp = false;
		try {

			String dtTime = "";
			int sec = Integer.parseInt(ts.substring(ts.length() - 2, ts.length()));
			System.out.println("Sec:" + sec);
			String dt = ts.substring(0, ts.length() - 2);
			if (sec >= 0) {
				if (sec <= 59) {
					dtTime = dt + "00";
				}
			}

			String otpSource = licenseKey + secreteKey + mobileNo + dtTime;

			MessageDigest digest = MessageDigest.getInstance("SHA-512");

			byte[] bytes = digest.digest(otpSource.getBytes("UTF-8"));

			StringBuilder sb = new StringBuilder();

			for (int i = 0; i < bytes.length; i++) {
				// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair:
				// byte 0x0a becomes "10a" and then "0a".
				sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
			}

			String hexOfDigest = String.format("%x", new BigInteger(1, sb.toString().getBytes(StandardCharsets.UTF_8)));

			// Keeps six characters and skips the final one.
			String inOTP = hexOfDigest.substring(hexOfDigest.length() - 7, hexOfDigest.length() - 1);

			if (inOTP.equalsIgnoreCase(outOTP)) {
				blnResp = true;
			}

		} catch (Exception e) {
			blnResp = false;
			System.out.println(e);
		}
		System.out.println("OTP Verification Status: " + blnResp);
		return blnResp;
	}
}
