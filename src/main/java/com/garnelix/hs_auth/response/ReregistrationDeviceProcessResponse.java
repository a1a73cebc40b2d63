/*
 * Response pairing device and user details with a list of per-account entries. Lombok generates
 * the accessors.
 */
package com.garnelix.hs_auth.response;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality ignores the inherited CommonResponse fields.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ReregistrationDeviceProcessResponse extends CommonResponse {
	
	/**
	 * Variable Declaration
	 */
	private String deviceid;
	private String username;
	private String mobilenumber;
	private String mpin;
	private List<ReregistrationDeviceAccountProcessResponse> accoutinfo; 

}
