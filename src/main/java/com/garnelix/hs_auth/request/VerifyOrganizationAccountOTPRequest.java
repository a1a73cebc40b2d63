/*
 * Mutable Lombok bean that holds one request's license, mobile, device, timestamp, OTP, signature
 * and MPIN strings, plus two int fields.
 */
package com.garnelix.hs_auth.request;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Data
public class VerifyOrganizationAccountOTPRequest {
	private String licenseNo;
	private String mobileNo;
	private String deviceID;
	private String timestamp;
	private String otpValue;
	private String appSignatureValue;
	private String newMpin;
	private String oldMpin;
	/**
	 * These are primitive ints, so level and organizationId read 0 rather than null when they are
	 * never set.
	 */
	private int level;
	private int organizationId;
	private String encData;

}
