/*
 * LoginService and the tests use code "200" for success, "0" for failure.
 */
package com.garnelix.hs_auth.response;

import lombok.Data;

@Data
public class CommonResponse {

	private String code;
	private String msg;
}
