/*
 * Exposes the device, licence and mail operations as POST endpoints under garnelix/api/hsauth,
 * each reading a JSON body and returning a JSON object. Every handler keeps the same order: log
 * the start, pass the body unchanged to HsAuthenicatorService (or EmailService for mail), log the
 * result and return it, so all checks and the code and msg values come from the services. Three
 * endpoints share VerifyOrganizationAccountOTPRequest and two share SmsToMobileNoRequest, so a
 * change to either type reaches all of them.
 */
package com.garnelix.hs_auth.controller;

import com.garnelix.email.EmailDetails;
import com.garnelix.email.EmailService;
import com.garnelix.hs_auth.request.AccountLicenseRequest;
import com.garnelix.hs_auth.request.AccountRegistrationRequest;
import com.garnelix.hs_auth.request.SmsToMobileNoRequest;
import com.garnelix.hs_auth.request.VerifyOrganizationAccountOTPRequest;
import com.garnelix.hs_auth.response.AccountLicenseResponse;
import com.garnelix.hs_auth.response.AccountRegistrationResponse;
import com.garnelix.hs_auth.response.CommonResponse;
import com.garnelix.hs_auth.response.ReregistrationDeviceProcessResponse;
import com.garnelix.hs_auth.service.HsAuthenicatorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping("garnelix/api/hsauth")
public class HsAuthenicatorController {

	@Autowired
	HsAuthenicatorService hsAuthenicatorService;

	@Autowired
	EmailService emailService;
	private static final Logger log = LoggerFactory.getLogger(HsAuthenicatorController.class);

	@PostMapping("/saveAccountLicenseDetails")
	public AccountLicenseResponse saveAccountLicenseDetails(@RequestBody AccountLicenseRequest accountLicenseRequest) {
		log.info("<-- HsAuthenicatorController.saveAccountLicenseDetails() Start---->");
		AccountLicenseResponse response = hsAuthenicatorService.saveAccountLicenseDetails(accountLicenseRequest);
		// The Lombok toString of the response lists every field, so whatever the service puts in
		// the response also lands in the info log.
		log.info("<-- HsAuthenicatorController.saveAccountLicenseDetails() End---->" + response);
		return response;
	}

	@PostMapping("/saveAccountRegistrationDetails")
	public AccountRegistrationResponse saveAccountRegistrationDetails(
			@RequestBody AccountRegistrationRequest accountRegistrationRequest) {
		log.info("<-- HsAuthenicatorController.saveAccountRegistrationDetails() Start---->");
		AccountRegistrationResponse response = hsAuthenicatorService
				.saveAccountRegistrationDetails(accountRegistrationRequest);
		log.info("<-- HsAuthenicatorController.saveAccountRegistrationDetails() End---->" + response);
		return response;
	}

	/**
	 * The tests drive the whole SMS registration through this one endpoint: sending the OTP,
	 * verifying it, then setting the MPIN, each step chosen by the fields the body carries.
	 */
	@PostMapping("/sendSmsToMobileNo")
	public ReregistrationDeviceProcessResponse sendSmsToMobileNo(@RequestBody SmsToMobileNoRequest smsToMobileNoRequest) {
		log.info("<-- HsAuthenicatorController.sendSmsToMobileNo() Start---->");
		ReregistrationDeviceProcessResponse response = hsAuthenicatorService.sendSmsToMobileNo(smsToMobileNoRequest);
		log.info("<-- HsAuthenicatorController.sendSmsToMobileNo() End---->" + response);
		return response;
	}

	/**
	 * The tests send only deviceID here; the answer carries the stored mobile number, MPIN and the
	 * organization list.
	 */
	@PostMapping("/reRegisterDeviceProcess")
	public ReregistrationDeviceProcessResponse reRegisterDeviceProcess(
			@RequestBody VerifyOrganizationAccountOTPRequest verifyOrganizationAccountOTPRequest) {
		log.info("<-- HsAuthenicatorController.reRegisterDeviceProcess() Start---->");
		ReregistrationDeviceProcessResponse response = hsAuthenicatorService
				.reRegisterDeviceProcessService(verifyOrganizationAccountOTPRequest);
		log.info("<-- HsAuthenicatorController.reRegisterDeviceProcess() End---->" + response);
		return response;
	}

	@PostMapping("/resetDeviceMpin")
	public CommonResponse resetDeviceMpin(
			@RequestBody VerifyOrganizationAccountOTPRequest verifyOrganizationAccountOTPRequest) {
		log.info("<-- HsAuthenicatorController.resetDeviceMpin() Start---->");
		CommonResponse response = hsAuthenicatorService.resetDeviceMpinService(verifyOrganizationAccountOTPRequest);
		log.info("<-- HsAuthenicatorController.resetDeviceMpin() End---->" + response);
		return response;
	}

	/**
	 * In the tests the level field picks the step: 1 sends an OTP, 2 checks it, 3 checks it again
	 * and stores newMpin.
	 */
	@PostMapping("/forgotDeviceMpin")
	public CommonResponse forgotDeviceMpin(
			@RequestBody VerifyOrganizationAccountOTPRequest verifyOrganizationAccountOTPRequest) {
		log.info("<-- HsAuthenicatorController.forgotDeviceMpin() Start---->");
		CommonResponse response = hsAuthenicatorService.forgotDeviceMpinService(verifyOrganizationAccountOTPRequest);
		log.info("<-- HsAuthenicatorController.forgotDeviceMpin() End---->" + response);
		return response;
	}

	/**
	 * Takes the SMS request type, yet the tests call it with an empty body and get every active
	 * organization.
	 */
	@PostMapping("/getAllLicenseInfo")
	public ReregistrationDeviceProcessResponse getAllLicenseInfo(@RequestBody SmsToMobileNoRequest smsToMobileNoRequest) {
		log.info("<-- HsAuthenicatorController.getAllLicenseInfo() Start---->");
		ReregistrationDeviceProcessResponse response = hsAuthenicatorService
				.getAllActiveLicenseDetails(smsToMobileNoRequest);
		log.info("<-- HsAuthenicatorController.getAllLicenseInfo() End---->" + response);
		return response;
	}

	@PostMapping("/sendMail")
	public String sendMail(@RequestBody EmailDetails details) {
		log.info("<-- HsAuthenicatorController.sendMail() Start---->");
		// hasText is false for null, empty and whitespace-only values, so an attachment of "  "
		// goes out as a plain message; any other text is read as a path on the server's file
		// system.
		String status = StringUtils.hasText(details.getAttachment()) ? emailService.sendMailWithAttachment(details)
				: emailService.sendSimpleMail(details);
		log.info("<-- HsAuthenicatorController.sendMail() End---->" + status);
		return status;
	}
}
