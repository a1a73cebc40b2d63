/*
 * Filled by loginAccount from the matched account; on failure roleId stays 0 and the rest null.
 */
package com.garnelix.hs_auth.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class LoginResponse extends CommonResponse {

	private String registerName;
	private String mobileNo;
	private int roleId;
}
