/*
 * Holds the device, mobile number, OS code, OTP, MPIN and email values of an SMS request, with
 * accessors generated by Lombok.
 */
package com.garnelix.hs_auth.request;

import lombok.Data;

@Data
public class SmsToMobileNoRequest {

	private String deviceID;
	private String mobileNo;
	private Integer os;
	private String registerName;
	private String appSignatureValue;
	private String otpValue;
	private String mpin;
	private String emailId;
}
