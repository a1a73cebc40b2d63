/*
 * Holds a company's registration details, two contacts and audit fields as a mutable bean; Lombok
 * generates its accessors, equals, hashCode and toString.
 */
package com.garnelix.hs_auth.request;

import lombok.Data;

@Data
public class CustomerRegistrationRequest {
	private Long id;
	private String companyName;
	/**
	 * Dates stay plain strings, so nothing here checks their format.
	 */
	private String dateOfRegistration;
	private String companyPan;
	private String companyGst;
	private String employeeSize;
	private String turnOver;
	private String ownerNames;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String country;
	private String pincode;
	private String companyContactNo;
	private String companyRegAttachment;
	private String companyGstAttachment;
	private String companyPanAttachment;
	private String contact1Name;
	private String contact1MobileNo;
	private String contact1EmailId;
	private String contact2Name;
	private String contact2MobileNo;
	private String contact2EmailId;
	/**
	 * Wrapper types let these stay null when a request omits them.
	 */
	private Integer statusId;
	private Integer createdBy;
	private String createdDt;

}
