/*
 * Request data with an id, mobile number, status code and creation timestamp string.
 */
package com.garnelix.hs_auth.request;

import lombok.Data;

@Data
public class APIIntegrateDataRequest {

    private Long id;
	private String mobileNo;
	private Integer statusId;
	private String createdTs;
	
}
