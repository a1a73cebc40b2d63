/*
 * With no own fields and callSuper false, any two instances compare equal.
 */
package com.garnelix.hs_auth.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class AccountRegistrationResponse extends CommonResponse {

}
