/*
 * Carries one organization's details as a response, adding company, contact, address, license,
 * transaction and status fields to those inherited from CommonResponse. Lombok generates the
 * accessors.
 */
package com.garnelix.hs_auth.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hash codes compare only the fields declared here, not the inherited ones.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class OrganizationDetailsResponse extends CommonResponse {
	
	/** Variable Declaration */
	private Long   id;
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
	private Long   transactionId;
	private Integer statusId;
	private String createdTs;

}
