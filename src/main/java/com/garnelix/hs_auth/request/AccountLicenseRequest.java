/*
 * JSON body of saveAccountLicenseDetails, filled by property name.
 */
package com.garnelix.hs_auth.request;

import lombok.Data;

@Data
public class AccountLicenseRequest {

	private String licenseNo;
	private String deviceID;
	private String mobileNo;
	private String appName;
}
