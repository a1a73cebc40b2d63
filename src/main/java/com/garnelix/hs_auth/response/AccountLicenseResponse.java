/*
 * Adds the organization's secret key, under the JSON property secrertKey.
 */
package com.garnelix.hs_auth.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class AccountLicenseResponse extends CommonResponse {

	private String secrertKey;
}
