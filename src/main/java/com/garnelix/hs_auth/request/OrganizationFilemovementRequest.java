/*
 * Carries one file-movement entry for a temporary organization: its status, remarks, creator and
 * contact details, with Lombok accessors and null fields omitted in JSON output.
 */
package com.garnelix.hs_auth.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import lombok.Data;

@Data
@JsonInclude(Include.NON_NULL)
public class OrganizationFilemovementRequest {

	private Long id;
	private Long tempOrgId;
	private Long filemovementStatusId;
	private String filemovementStatus;
	private String remarks;
	private Integer createdBy;
	private String createdTs;
	private String contactPersonName;
	private String mobileNo;
}
