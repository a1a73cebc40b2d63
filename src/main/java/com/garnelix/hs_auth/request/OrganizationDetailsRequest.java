/*
 * Carries an organization's company, contact, address, license key and status details as a mutable
 * bean, with accessors, equals, hashCode and toString generated by Lombok.
 */
package com.garnelix.hs_auth.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import lombok.Data;

/**
 * Jackson leaves null fields out when it writes this object as JSON, so any value not set never
 * appears as an explicit null.
 */
@Data
@JsonInclude(Include.NON_NULL)
public class OrganizationDetailsRequest {

	private Long id;
	private String companyName;
	private String contactPersonName;
	private String mobileNo;
	private String emailId;
	private String companyPAN;
	private String companyCIN;
	private String address1;
	private String address2;
	private String city;
	private Integer stateId;
	private Integer countryId;
	private Integer pincode;
	private String licenseDisplayName;
	private String licenseKey;
	private String secretKey;
	private Long transactionId;
	private Integer statusId;
	private String createdTs;
}
