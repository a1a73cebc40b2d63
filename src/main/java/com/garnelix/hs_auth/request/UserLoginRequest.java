/*
 * Shared by the panel login (userName, password) and the app login (mobileNo, int mpin).
 */
package com.garnelix.hs_auth.request;

import lombok.Data;

@Data
public class UserLoginRequest {

	private String userName;
	private String password;
	private String mobileNo;
	private int mpin;
}
