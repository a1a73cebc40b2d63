/*
 * Response bean that extends CommonResponse with five lists of organizations, file-movement
 * records and registered accounts; each list stays null until it is set.
 */
package com.garnelix.hs_auth.response;

import com.garnelix.hs_auth.entity.AccountRegisterDetails;
import com.garnelix.hs_auth.entity.FilemovementStatus;
import com.garnelix.hs_auth.entity.OrganizationDetails;
import com.garnelix.hs_auth.request.OrganizationFilemovementRequest;
import com.garnelix.hs_auth.vo.AdminPanelVO;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper = false, equals and hashCode compare only these five lists and ignore any fields
 * inherited from CommonResponse.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class AdminPanelResponse extends CommonResponse{

	private List<OrganizationDetails> organList;
	private List<AdminPanelVO> tempOrganList;
	private List<FilemovementStatus> fileMovementStatusList;
	private List<OrganizationFilemovementRequest> organizationFilemovementList;
	private List<AccountRegisterDetails> allUsersList;
}
