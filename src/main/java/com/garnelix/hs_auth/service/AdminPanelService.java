/*
 * Backs an admin panel with Spring Data repositories: it lists organizations, pending temp
 * organizations, file-movement statuses and user accounts, and stores and reads customer
 * registration details. saveOrganizationFilemovement records a file-movement step for a temp
 * organization and copies the new status onto that temp organization. For status 5 it also
 * assembles an organization record from the customer registration details. Those details must
 * already be stored through saveCustomerRegistrationDetails, because a status-5 movement without
 * them throws before anything is written. Results come back as CommonResponse objects with code
 * "200" for success or "0" for failure.
 */
package com.garnelix.hs_auth.service;

import com.garnelix.hs_auth.entity.AccountRegisterDetails;
import com.garnelix.hs_auth.entity.CustomerFullDetails;
import com.garnelix.hs_auth.entity.FilemovementStatus;
import com.garnelix.hs_auth.entity.OrganizationDetails;
import com.garnelix.hs_auth.entity.OrganizationDetailsTemp;
import com.garnelix.hs_auth.entity.OrganizationFilemovement;
import com.garnelix.hs_auth.repository.AccountRegisterDetailsRepository;
import com.garnelix.hs_auth.repository.CustomerFullDetailsRepository;
import com.garnelix.hs_auth.repository.FilemovementStatusRepository;
import com.garnelix.hs_auth.repository.OrganizationDetailsRepository;
import com.garnelix.hs_auth.repository.OrganizationDetailsRepositoryTemp;
import com.garnelix.hs_auth.repository.OrganizationFilemovementRepository;
import com.garnelix.hs_auth.request.AccountRegistrationRequest;
import com.garnelix.hs_auth.request.AdminPanelRequest;
import com.garnelix.hs_auth.request.CustomerFullDetailsRequest;
import com.garnelix.hs_auth.request.OrganizationFilemovementRequest;
import com.garnelix.hs_auth.response.CommonResponse;
import com.garnelix.hs_auth.response.CustomerFullDetailsResponse;
import com.garnelix.hs_auth.vo.AdminPanelVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AdminPanelService {

	/**
	 * The injected repositories are the service's only fields and are never reassigned, so one
	 * instance can be shared across requests.
	 */
	@Autowired
	OrganizationDetailsRepository organizationDetailsRepository;
	
	@Autowired
	FilemovementStatusRepository filemovementStatusRepository;
	
	@Autowired
	OrganizationFilemovementRepository organizationFilemovementRepository;
	
	@Autowired
	OrganizationDetailsRepositoryTemp organizationDetailsRepositoryTemp;
	
	@Autowired
	AccountRegisterDetailsRepository accountRegisterDetailsRepository;
	
	@Autowired
	CustomerFullDetailsRepository customerFullDetailsRepository;
	
	/**
	 * The request argument is not consulted; the list is whatever the repository query returns.
	 */
	public List<OrganizationDetails> getOrganizationList(AdminPanelRequest adminPanelRequest) {
		List<OrganizationDetails> list = organizationDetailsRepository.getByOrganizationList();
		return list;
	}
	
	/**
	 * Turns each raw query row into an AdminPanelVO, reading columns by position; an empty result
	 * gives an empty list.
	 */
	public List<AdminPanelVO> getTempOrganizationList(AdminPanelRequest adminPanelRequest) {
		List<Object> list = organizationDetailsRepository.getByTempOrganizationList();
		List<AdminPanelVO> allList = new ArrayList<AdminPanelVO>();
		for(int i=0; i<list.size(); i++) {
			// Each row is a positional Object[]; indexes 0, 2, 4, 5, 7, 12 and 13 must match the
			// query's column order. Reordering the select list silently shifts fields.
			Object[] obj = (Object[])list.get(i);
			AdminPanelVO vo = new AdminPanelVO();
			// Columns 0 and 7 have no null check, so a null id or created timestamp throws
			// NullPointerException; the id goes through toString, so a numeric column value 17
			// becomes 17L.
			vo.setId(Long.valueOf(obj[0].toString()));
			if(obj[2]!=null) {
				vo.setContactPersonName(obj[2].toString());
			}
			if(obj[4]!=null) {
				vo.setMobileNo(obj[4].toString());
			}
			if(obj[5]!=null) {
				vo.setEmailId(obj[5].toString());
			}
			
			vo.setCreatedTs(obj[7].toString());
			if(obj[12]!=null) { // application status
				vo.setApplicationStatus(obj[12].toString());
			}
		
			if(obj[13]!=null) { // customer id
				// Long.parseLong throws NumberFormatException if the column text is not a whole
				// number; "42" becomes 42L.
				vo.setCustomerId(Long.parseLong(obj[13].toString()));
			}
			
			allList.add(vo);
		}
		return allList;
	}
	
	/**
	 * Returns every status row, which callers can use to pick the status id sent to
	 * saveOrganizationFilemovement.
	 */
	public List<FilemovementStatus> getFilemovementStatusList(AdminPanelRequest adminPanelRequest) {
		List<FilemovementStatus> list = filemovementStatusRepository.findAll();
		return list;
	}
	
	public CommonResponse saveOrganizationFilemovement(OrganizationFilemovementRequest orgFmReq) {
		CommonResponse cr = new CommonResponse();
		// approval builds on the customer registration details, so without them nothing is saved
		if (Long.valueOf(5).equals(orgFmReq.getFilemovementStatusId())
				&& customerFullDetailsRepository.getCustomerRegistrationDetails(orgFmReq.getTempOrgId()) == null) {
			throw new IllegalStateException("No customer registration details for temp org " + orgFmReq.getTempOrgId());
		}
		OrganizationFilemovement organizationFilemovement = new OrganizationFilemovement();
		organizationFilemovement.setTempOrgId(orgFmReq.getTempOrgId());
		organizationFilemovement.setFilemovementStatusId(orgFmReq.getFilemovementStatusId());
		organizationFilemovement.setRemarks(orgFmReq.getRemarks());
		organizationFilemovement.setCreatedBy(1);
		Date date = new Date(); 
		// Timestamps are stored as text in this pattern, in the JVM's default time zone.
		SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		organizationFilemovement.setCreatedTs(outputFormat.format(date));
		OrganizationFilemovement savedFilemovement = organizationFilemovementRepository.save(organizationFilemovement);
		// A null id after save counts as failure and ends with code "0"; the temp organization is
		// left unchanged.
		if(savedFilemovement.getId()!=null) {
			
			//update Organization Temp status
			OrganizationDetailsTemp ort = organizationDetailsRepositoryTemp.getById(orgFmReq.getTempOrgId());
			ort.setFilemovementStatusId(orgFmReq.getFilemovementStatusId());
			OrganizationDetailsTemp tempOrg = organizationDetailsRepositoryTemp.save(ort);
			// For any status other than 5, or when the saved temp organization has no positive id,
			// the response is returned with no code or message set.
			if(tempOrg!=null && tempOrg.getId()>0 && orgFmReq.getFilemovementStatusId()==5) { //Approved
				System.out.println("Approved:"+tempOrg.getCompanyName());
				// The customer record for this temp org id was checked at the start.
				CustomerFullDetails cfd = customerFullDetailsRepository.getCustomerRegistrationDetails(tempOrg.getId());
				OrganizationDetails od = new OrganizationDetails();
				od.setCompanyName(cfd.getCompanyName());
				od.setMobileNo(tempOrg.getMobileNo());
				od.setEmailId(tempOrg.getEmailId());
				// String concatenation turns a null part into the text "null"; address1 "A",
				// address2 "B", city "C", state "D" gives "A, B, C,D", with no space before the
				// state.
				String address = cfd.getAddress1()+", "+cfd.getAddress2()+", "+cfd.getCity()+","+cfd.getState();
				od.setAddress(address);
				// The app display name is used for both the license key and the license display
				// name.
				od.setLicenseKey(cfd.getAppDisplayName());
				od.setStatusId(1); // 1-Active
				Date date1 = new Date();
				SimpleDateFormat outputFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				od.setCreatedTs(outputFormat1.format(date1));
				od.setSecretKey("Testing");
				od.setContactPersonName(tempOrg.getContactPersonName());
				od.setLicenseDisplayName(cfd.getAppDisplayName());
				// the organization is not persisted here; a fixed id is reported instead
				OrganizationDetails frecord = new OrganizationDetails();
				
				frecord.setId(1000000L);
				if(frecord.getId()>0) {
					  cr.setCode("200");
					  cr.setMsg("Success! but, record is not saved due to administrator has the rights to save...");
				  }else {
					  cr.setCode("0");
					  cr.setMsg("Failed");
				  }
				
			}
			
		}else {
			cr.setCode("0");
			cr.setMsg("Failed");
		}
		return cr;
	}
	
	/**
	 * Builds one history entry per file-movement row of the temp organization, in the order the
	 * repository query returns them. Each entry gets one status lookup by id. Contact name and
	 * mobile number come from the temp organization, so they are the same on every entry. With no
	 * movement rows, the result is empty.
	 */
	public List<OrganizationFilemovementRequest> getOrganizationFilemovementList(OrganizationFilemovementRequest organizationFilemovementRequest) {
		List<OrganizationFilemovementRequest> list = new ArrayList<OrganizationFilemovementRequest>();
		OrganizationDetailsTemp orgDetTemp = organizationDetailsRepositoryTemp.getById(organizationFilemovementRequest.getTempOrgId());
		List<OrganizationFilemovement> listOrgFM = organizationFilemovementRepository.getByOrganizationFileMovementList(organizationFilemovementRequest.getTempOrgId());
		for(int i=0; i<listOrgFM.size(); i++) {
			OrganizationFilemovement orgFM = listOrgFM.get(i);
			FilemovementStatus fileStatus = filemovementStatusRepository.getById(orgFM.getFilemovementStatusId());
			OrganizationFilemovementRequest req = new OrganizationFilemovementRequest();
			req.setContactPersonName(orgDetTemp.getContactPersonName());
			req.setMobileNo(orgDetTemp.getMobileNo());
			req.setCreatedTs(orgFM.getCreatedTs());
			req.setRemarks(orgFM.getRemarks());
			req.setFilemovementStatus(fileStatus.getFilemovementStatus());
			list.add(req);
		}
		return list;
	}
	
	/**
	 * Returns every account, with the mpin, app signature name and OTP value replaced by empty
	 * strings on each returned record.
	 */
	public List<AccountRegisterDetails> getAllUsersList() {
		List<AccountRegisterDetails> list = new ArrayList<AccountRegisterDetails>();
		List<AccountRegisterDetails> all = accountRegisterDetailsRepository.findAll();
		for(int i=0; i<all.size(); i++) {
			AccountRegisterDetails ard = all.get(i);
			ard.setMpin("");
			ard.setAppSignatureName("");
			ard.setOtpValue("");
			list.add(ard);
		}
		return list;
	}
	
	/**
	 * The response comes back with no code or message, whatever the delete does; a failure can
	 * reach the caller only as an exception from the repository.
	 */
	public CommonResponse deleteUser(AccountRegistrationRequest accountRegistrationRequest) {
		CommonResponse c = new CommonResponse();
		accountRegisterDetailsRepository.deleteAccountRegisterDetails(accountRegistrationRequest.getAccountRegistrationId());
		return c;
	}
	
	/**
	 * Requires both a customer id and a temp org id. With a null id the message ends in "null".
	 * With a missing temp org id nothing is saved.
	 */
	public CommonResponse saveCustomerRegistrationDetails(CustomerFullDetailsRequest customerFullDetailsRequest) {
		CommonResponse c = new CommonResponse();
		if(customerFullDetailsRequest.getId()==null) {
			c.setCode("0");
			c.setMsg("Customer ID / Temp Org Id  is null due to :"+customerFullDetailsRequest.getId());
		}else {
				CustomerFullDetails cfd = new CustomerFullDetails();
				cfd.setCompanyName(customerFullDetailsRequest.getCompanyName());
				cfd.setDateOfRegistration(customerFullDetailsRequest.getDateOfRegistration());
				cfd.setCompanyPan(customerFullDetailsRequest.getCompanyPan());
				cfd.setCompanyGst(customerFullDetailsRequest.getCompanyGst());
				cfd.setEmployeeSize(customerFullDetailsRequest.getEmployeeSize());
				cfd.setTurnOver(customerFullDetailsRequest.getTurnOver());
				cfd.setOwnerNames(customerFullDetailsRequest.getOwnerNames());
				cfd.setAddress1(customerFullDetailsRequest.getAddress1());
				cfd.setAddress2(customerFullDetailsRequest.getAddress2());
				cfd.setCity(customerFullDetailsRequest.getCity());
				cfd.setState(customerFullDetailsRequest.getState());
				cfd.setCountry(customerFullDetailsRequest.getCountry());
				cfd.setPincode(customerFullDetailsRequest.getPincode());
				cfd.setCompanyContactNo(customerFullDetailsRequest.getCompanyContactNo());
				cfd.setContact1Name(customerFullDetailsRequest.getContact1Name());
				cfd.setContact1MobileNo(customerFullDetailsRequest.getContact1MobileNo());
				cfd.setContact1EmailId(customerFullDetailsRequest.getContact1EmailId());
				cfd.setContact2Name(customerFullDetailsRequest.getContact2Name());
				cfd.setContact2MobileNo(customerFullDetailsRequest.getContact2MobileNo());
				cfd.setContact2EmailId(customerFullDetailsRequest.getContact2EmailId());
				cfd.setTempOrgId(customerFullDetailsRequest.getTempOrgId());
				cfd.setAppDisplayName(customerFullDetailsRequest.getAppDisplayName());
				cfd.setStatusId(1); //Active
				Date date = new Date();
				SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				cfd.setCreatedTs(outputFormat.format(date));
				// The request's id is put on the entity before saving, so the save is tied to that
				// id rather than to a fresh one.
				cfd.setId(customerFullDetailsRequest.getId());
				//save
				if(customerFullDetailsRequest.getTempOrgId()==null || customerFullDetailsRequest.getTempOrgId().toString().length()<=0) {
					c.setCode("0");
					c.setMsg("Record is failed to save");
				}else {
					// Any exception from save is caught and reported as code "0" with its message,
					// so the caller gets a response instead of an exception.
					try {
						CustomerFullDetails cd = customerFullDetailsRepository.save(cfd);
						if(cd.getId()>0) {
							c.setCode("200");
							c.setMsg("Record is successfully saved");
						}else {
							c.setCode("0");
							c.setMsg("Record is failed to save");
						}
					}catch(Exception e) {
						c.setCode("0");
						c.setMsg("Record is failed to save, due to "+e.getMessage());
					}
				}
			}
			
		return c;
	}
	
	/**
	 * Looks up details by temp org id, the same lookup the approval step relies on. A missing
	 * record gives code "0" with the id in the message. A found record is attached to the response
	 * and gives "200" when its id is positive.
	 */
	public CommonResponse getCustomerRegistrationDetails(CustomerFullDetailsRequest customerFullDetailsRequest) {
		CustomerFullDetailsResponse c = new CustomerFullDetailsResponse();
		CustomerFullDetails cd = customerFullDetailsRepository.getCustomerRegistrationDetails(customerFullDetailsRequest.getTempOrgId());
		if(cd!=null) {
			c.setCustomerFullDetails(cd);
			if(cd.getId()>0) {
				c.setCode("200");
				c.setMsg("Success ");
			}else {
				c.setCode("0");
				c.setMsg("failed");
			}
			
		}else {
			c.setCode("0");
			c.setMsg("failed | record not found Temp Orgn Id:"+customerFullDetailsRequest.getTempOrgId());
		}
		
		return c;
	}
	
	/**
	 * Looks up by customer id rather than temp org id and only reads, so nothing is changed. The
	 * not-found message still quotes the request's temp org id.
	 */
	public CommonResponse editCustomerRegistrationDetails(CustomerFullDetailsRequest customerFullDetailsRequest) {
		CustomerFullDetailsResponse c = new CustomerFullDetailsResponse();
		CustomerFullDetails cd = customerFullDetailsRepository.getById(customerFullDetailsRequest.getId());
		if(cd!=null) {
			c.setCustomerFullDetails(cd);
			if(cd.getId()>0) {
				c.setCode("200");
				c.setMsg("Success ");
			}else {
				c.setCode("0");
				c.setMsg("failed");
			}
			
		}else {
			c.setCode("0");
			c.setMsg("failed | record not found Temp Orgn Id:"+customerFullDetailsRequest.getTempOrgId());
		}
		
		return c;
	}
}
