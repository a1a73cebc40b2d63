/*
 * Carries a company's registration, tax, address and two sets of contact details; Lombok @Data
 * generates the accessors, equals, hashCode and toString.
 */
package com.garnelix.hs_auth.request;

import lombok.Data;

@Data
public class CustomerFullDetailsRequest {

    private Long id;
	
	private String companyName;
	private String dateOfRegistration;
	
	private String companyPan;
	private String companyGst;
	/**
	 * A primitive int, so a missing value becomes 0 rather than null.
	 */
	private int employeeSize;
	private String turnOver;
	private String ownerNames;
	
	
	private String address1;
	private String address2;
	
	private String city;
	
	private String state;
	
	private String country;
	private String pincode;
	
	private String companyContactNo;
	
	private String contact1Name;
	private String contact1MobileNo;
	private String contact1EmailId;
	
	private String contact2Name;
	private String contact2MobileNo;
	private String contact2EmailId;
	private Long tempOrgId;
	private String appDisplayName;
	/**
	 * Also a primitive int, so an unset status reads as 0.
	 */
	private int statusId;
	private String createdTs;
	
}
