/*
 * Exposes admin-panel POST endpoints under sotp/api/webpanel that delegate to AdminPanelService
 * and wrap the outcome in a response with a code and a message. Each handler follows one pattern:
 * call the service, set code "200" with a success message, and on any exception print the stack
 * trace and set code "0" with "Unknown Error". A service failure therefore still produces a normal
 * response body. The path prefix matches nothing in the security whitelist, so these calls need an
 * authenticated request, and @CrossOrigin with no arguments accepts them from any origin.
 */
package com.garnelix.hs_auth.controller;

import com.garnelix.hs_auth.request.AccountRegistrationRequest;
import com.garnelix.hs_auth.request.AdminPanelRequest;
import com.garnelix.hs_auth.request.CustomerFullDetailsRequest;
import com.garnelix.hs_auth.request.OrganizationFilemovementRequest;
import com.garnelix.hs_auth.response.AdminPanelResponse;
import com.garnelix.hs_auth.response.CommonResponse;
import com.garnelix.hs_auth.service.AdminPanelService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping("sotp/api/webpanel")
public class AdminPanelController {

	@Autowired
	AdminPanelService adminPanelService;
	private static final Logger log = LoggerFactory.getLogger(AdminPanelController.class);

	@PostMapping("/organizationList")
	public AdminPanelResponse organizationList(@RequestBody AdminPanelRequest adminPanelRequest) throws Exception {
		log.info("<-- AdminPanelController.organizationList() Start---->");
		AdminPanelResponse response = new AdminPanelResponse();

		try {
			// Code and message are set before the service call, so a failure overwrites them in
			// the catch; the closing log prints the whole response, including the list.
			response.setCode("200");
			response.setMsg("Record is successfully listed!");

			response.setOrganList(adminPanelService.getOrganizationList(adminPanelRequest));

		} catch (Exception e) {
			e.printStackTrace();
			response.setCode("0");
			response.setMsg("Unknown Error");
		}
		log.info("<-- AdminPanelController.organizationList() End---->" + response);
		return response;
	}

	@PostMapping("/tempOrganizationList")
	public AdminPanelResponse tempOrganizationList(@RequestBody AdminPanelRequest adminPanelRequest) throws Exception {
		log.info("<-- AdminPanelController.tempOrganizationList() Start---->");
		AdminPanelResponse response = new AdminPanelResponse();

		try {

			// Unlike organizationList, the list is stored first, so the success code and message
			// are set only after the service returns.
			response.setTempOrganList(adminPanelService.getTempOrganizationList(adminPanelRequest));
			response.setCode("200");
			response.setMsg("Record is successfully listed!");

		} catch (Exception e) {
			e.printStackTrace();
			response.setCode("0");
			response.setMsg("Unknown Error");
		}
		log.info("<-- AdminPanelController.tempOrganizationList() End---->");
		return response;
	}

	@PostMapping("/getFilemovementStatusList")
	public AdminPanelResponse getFilemovementStatusList(@RequestBody AdminPanelRequest adminPanelRequest)
			throws Exception {
		log.info("<-- AdminPanelController.getFilemovementStatusList() Start---->");
		AdminPanelResponse response = new AdminPanelResponse();

		try {
			// An exception from the service leaves the status list unset, so the failure response
			// carries only the code and the message.
			response.setFileMovementStatusList(adminPanelService.getFilemovementStatusList(adminPanelRequest));
			response.setCode("200");
			response.setMsg("Record is successfully listed!");

		} catch (Exception e) {
			e.printStackTrace();
			response.setCode("0");
			response.setMsg("Unknown Error");
		}
		log.info("<-- AdminPanelController.getFilemovementStatusList() End---->");
		return response;
	}

	@PostMapping("/saveOrgFilemovement")
	public CommonResponse saveOrgFilemovement(
			@RequestBody OrganizationFilemovementRequest organizationFilemovementRequest) throws Exception {
		log.info("<-- AdminPanelController.saveOrgFilemovement() Start---->");
		CommonResponse response = new CommonResponse();

		try {
			// The service returns nothing here; success means only that the call did not throw.
			adminPanelService.saveOrganizationFilemovement(organizationFilemovementRequest);
			response.setCode("200");
			response.setMsg("Record is successfully saved!");

		} catch (Exception e) {
			e.printStackTrace();
			response.setCode("0");
			response.setMsg("Unknown Error");
		}
		log.info("<-- AdminPanelController.saveOrgFilemovement() End---->");
		return response;
	}

	@PostMapping("/listOrgFilemovementList")
	public AdminPanelResponse listOrgFilemovementList(
			@RequestBody OrganizationFilemovementRequest organizationFilemovementRequest) throws Exception {
		log.info("<-- AdminPanelController.listOrgFilemovementList() Start---->");
		AdminPanelResponse response = new AdminPanelResponse();

		try {
			response.setOrganizationFilemovementList(
					adminPanelService.getOrganizationFilemovementList(organizationFilemovementRequest));
			response.setCode("200");
			response.setMsg("Record is successfully listed!");

		} catch (Exception e) {
			e.printStackTrace();
			response.setCode("0");
			response.setMsg("Unknown Error");
		}
		log.info("<-- AdminPanelController.listOrgFilemovementList() End---->");
		return response;
	}

	@PostMapping("/saveCustomerRegistrationDetails")
	public CommonResponse saveCustomerRegistrationDetails(
			@RequestBody CustomerFullDetailsRequest customerFullDetailsRequest) throws Exception {
		log.info("<-- AdminPanelController.saveCustomerRegistrationDetails() Start---->");
		CommonResponse response = new CommonResponse();
		try {
			// The service builds the whole response, including its code and message. If it throws,
			// the assignment never happens and the catch fills in the fresh CommonResponse created
			// above.
			response = adminPanelService.saveCustomerRegistrationDetails(customerFullDetailsRequest);
		} catch (Exception e) {
			e.printStackTrace();
			response.setCode("0");
			response.setMsg("Unknown Error");
		}
		log.info("<-- AdminPanelController.saveCustomerRegistrationDetails() End---->" + response);
		return response;
	}

	@PostMapping("/getCustomerRegistrationDetails")
	public CommonResponse getCustomerRegistrationDetails(
			@RequestBody CustomerFullDetailsRequest customerFullDetailsRequest) throws Exception {
		log.info("<-- AdminPanelController.getCustomerRegistrationDetails() Start---->");
		CommonResponse response = new CommonResponse();
		try {
			response = adminPanelService.getCustomerRegistrationDetails(customerFullDetailsRequest);
		} catch (Exception e) {
			e.printStackTrace();
			response.setCode("0");
			// Unlike the sibling handlers, the exception text is appended, so the caller sees
			// "Unknown Error : " followed by e.getMessage().
			response.setMsg("Unknown Error : " + e.getMessage());
		}
		log.info("<-- AdminPanelController.getCustomerRegistrationDetails() End---->" + response);
		return response;
	}

	@PostMapping("/editCustomerRegistrationDetails")
	public CommonResponse editCustomerRegistrationDetails(
			@RequestBody CustomerFullDetailsRequest customerFullDetailsRequest) throws Exception {
		log.info("<-- AdminPanelController.editCustomerRegistrationDetails() Start---->");
		CommonResponse response = new CommonResponse();
		try {
			// Same pattern as saveCustomerRegistrationDetails: the service's response is returned
			// as it is unless the service throws.
			response = adminPanelService.editCustomerRegistrationDetails(customerFullDetailsRequest);
		} catch (Exception e) {
			e.printStackTrace();
			response.setCode("0");
			response.setMsg("Unknown Error");
		}
		log.info("<-- AdminPanelController.editCustomerRegistrationDetails() End---->" + response);
		return response;
	}

	@PostMapping("/allUsersList")
	public AdminPanelResponse allUsersList(@RequestBody AccountRegistrationRequest accountRegistrationRequest)
			throws Exception {
		log.info("<-- AdminPanelController.allUsersList() Start---->");
		AdminPanelResponse response = new AdminPanelResponse();

		try {
			// getAllUsersList() takes no argument, so the request body has no effect on the
			// result.
			response.setAllUsersList(adminPanelService.getAllUsersList());
			response.setCode("200");
			response.setMsg("Record is successfully listed!");

		} catch (Exception e) {
			e.printStackTrace();
			response.setCode("0");
			response.setMsg("Unknown Error");
		}
		log.info("<-- AdminPanelController.allUsersList() End---->");
		return response;
	}

	@PostMapping("/deleteUser")
	public CommonResponse deleteUser(@RequestBody AccountRegistrationRequest accountRegistrationRequest)
			throws Exception {
		log.info("<-- AdminPanelController.deleteUser() Start---->");
		CommonResponse response = new CommonResponse();

		try {
			// As with saveOrgFilemovement, success is reported whenever deleteUser did not throw.
			adminPanelService.deleteUser(accountRegistrationRequest);
			response.setCode("200");
			response.setMsg("Record is successfully deleted!");

		} catch (Exception e) {
			e.printStackTrace();
			response.setCode("0");
			response.setMsg("Unknown Error");
		}
		log.info("<-- AdminPanelController.deleteUser() End---->");
		return response;
	}

}
