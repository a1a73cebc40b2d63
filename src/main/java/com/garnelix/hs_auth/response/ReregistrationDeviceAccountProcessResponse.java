/*
 * Holds one account's name, license key and secret key. Lombok generates the accessors.
 */
package com.garnelix.hs_auth.response;

import lombok.Data;

@Data
public class ReregistrationDeviceAccountProcessResponse {

	
	/**
	 * Variable Declaration
	 */
	private String accountname;
	private String licensekey;
	private String secrectkey;
}
