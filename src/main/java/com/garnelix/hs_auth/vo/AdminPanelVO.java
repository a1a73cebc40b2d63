/*
 * Plain value object; Lombok generates accessors, equals, hashCode and toString over all seven
 * fields.
 */
package com.garnelix.hs_auth.vo;

import lombok.Data;

@Data
public class AdminPanelVO {

	private Long id;
	private Long customerId;
	private String contactPersonName;
	private String mobileNo;
	private String emailId;
	private String createdTs;
	private String applicationStatus;
}
