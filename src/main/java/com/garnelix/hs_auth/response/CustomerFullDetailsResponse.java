/*
 * Response bean that adds one CustomerFullDetails object to CommonResponse; equals and hashCode
 * ignore the inherited fields.
 */
package com.garnelix.hs_auth.response;

import com.garnelix.hs_auth.entity.CustomerFullDetails;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
public class CustomerFullDetailsResponse extends CommonResponse {

	private CustomerFullDetails customerFullDetails;

}
