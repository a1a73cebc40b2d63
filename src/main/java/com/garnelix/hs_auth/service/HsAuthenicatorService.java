/*
 * Runs the server side of a phone app's sign-up and sign-in steps, using four repositories and an
 * SMS gateway reached by HTTP GET. A device and mobile number first get a four-digit SMS code and
 * a registration row (status 1). A later call with that code and a four-digit MPIN moves the row
 * to status 2 and returns the device's licensed accounts. Licenses link an organization found by
 * license key to a registered account, and organization codes are checked through
 * GARNELIXGeneration and logged in an audit table. Every code check goes through otpValid or
 * otpAccepted, which share one per-account counter of wrong guesses and a two-minute limit.
 */
package com.garnelix.hs_auth.service;

import com.garnelix.hs_auth.config.GARNELIXGeneration;
import com.garnelix.hs_auth.entity.AccountLicenseDetails;
import com.garnelix.hs_auth.entity.AccountRegisterDetails;
import com.garnelix.hs_auth.entity.OrganizationDetails;
import com.garnelix.hs_auth.entity.OrganizationVerifyAccountMobileOtpDetails;
import com.garnelix.hs_auth.repository.AccountLicenseDetailsRepository;
import com.garnelix.hs_auth.repository.AccountRegisterDetailsRepository;
import com.garnelix.hs_auth.repository.OrganizationDetailsRepository;
import com.garnelix.hs_auth.repository.OrganizationVerifyAccountMobileOtpDetailsRepository;
import com.garnelix.hs_auth.request.AccountLicenseRequest;
import com.garnelix.hs_auth.request.AccountRegistrationRequest;
import com.garnelix.hs_auth.request.SmsToMobileNoRequest;
import com.garnelix.hs_auth.request.VerifyOrganizationAccountOTPRequest;
import com.garnelix.hs_auth.response.AccountLicenseResponse;
import com.garnelix.hs_auth.response.AccountRegistrationResponse;
import com.garnelix.hs_auth.response.CommonResponse;
import com.garnelix.hs_auth.response.ReregistrationDeviceAccountProcessResponse;
import com.garnelix.hs_auth.response.ReregistrationDeviceProcessResponse;
import com.garnelix.hs_auth.response.VerifyOrganizationAccountOTPResponse;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Spring singleton, so the injected repositories and the gateway URL are shared by every request;
 * methods keep no other state between calls.
 */
@Service
public class HsAuthenicatorService {
	private static final Logger log = LoggerFactory.getLogger(HsAuthenicatorService.class);
	@Autowired
	AccountLicenseDetailsRepository accountLicenseDetailsRepository;



	@Autowired
	AccountRegisterDetailsRepository accountRegisterDetailsRepository;



	@Autowired
	OrganizationDetailsRepository organizationDetailsRepository;

	@Autowired

	OrganizationVerifyAccountMobileOtpDetailsRepository organizationVerifyAccountMobileOtpDetailsRepository;

	/**
	 * Base URL from the sms.gateway.url property; both SMS-sending methods add the query string to
	 * it.
	 */
	@Value("${sms.gateway.url}")
	String smsGatewayUrl;

	/**
	 * Needs two lookups to succeed: an organization whose license key equals the request's license
	 * number, and an account row for the exact device ID and mobile number pair. Only then is a
	 * license row written, and the organization's secret key is sent back to the caller.
	 */
	public AccountLicenseResponse saveAccountLicenseDetails(AccountLicenseRequest accountLicenseRequest) {
		AccountLicenseResponse response = new AccountLicenseResponse();
		try {
			// 1st step we will check the org key is available or not service provider ->
			// application (app details)
			OrganizationDetails organizationDetails = organizationDetailsRepository
					.getByLicenseKey(accountLicenseRequest.getLicenseNo());
			// LicenseKey is available in orgnn
			if (organizationDetails != null && organizationDetails.getLicenseKey() != null) {
				// 2nd step we are getting details by accountRegisterDetails-> based on
				// deviceId and mobileNumber
				AccountRegisterDetails accountRegisterDetails = accountRegisterDetailsRepository
						.getByDeviceIDAndMobileNo(accountLicenseRequest.getDeviceID(), accountLicenseRequest.getMobileNo());
				// (device, mobile no) available then licennse
				if (accountRegisterDetails != null) {
					// create the license record
					AccountLicenseDetails accountLicenseDetailsEntity = new AccountLicenseDetails();
					accountLicenseDetailsEntity.setAppName(accountLicenseRequest.getAppName());
					// Stores ids only, so the license row points at the organization and account
					// rows found above.
					accountLicenseDetailsEntity.setOrganizationDetailsId(organizationDetails.getId());

					accountLicenseDetailsEntity.setAccountRegisterDetailsId(accountRegisterDetails.getId());
					// status Id-> 1
					accountLicenseDetailsEntity.setStatusId(1);
					accountLicenseDetailsEntity = accountLicenseDetailsRepository.save(accountLicenseDetailsEntity);
					if (accountLicenseDetailsEntity != null) {
						// The key returned is the organization's, not one made for this license,
						// so every account licensed under one organization receives the same
						// secret key.
						response.setSecrertKey(organizationDetails.getSecretKey());
					} else {
						response.setCode("0");
						response.setMsg("Unknown Error");
						response.setSecrertKey("");
					}
					response.setCode("200");
					response.setMsg("Record is saved successfully!");
				} else {
					// No account row for this device and mobile pair means no license; the caller
					// must have been through sendSmsToMobileNo first.
					response.setCode("0");
					response.setMsg("Unknown Error");
					response.setSecrertKey("");
				}
			} else {
				// Unknown license number, or an organization row with no license key.
				response.setCode("0");
				response.setMsg("Unknown Error");
				response.setSecrertKey("");
			}
		} catch (Exception e) {
			// Any exception, including from either lookup or the save, ends here; the response
			// then carries code 0 and the exception text.
			e.printStackTrace();
			response.setCode("0");
			response.setMsg("Unknown Error: " + e.getMessage());
			response.setSecrertKey("");

		}
		return response;
	}

	/**
	 * Overwrites an existing account's device ID, mobile number, verified status and MPIN, but
	 * only if the request's OTP passes otpAccepted. A wrong, late or over-guessed code adds one to
	 * the account's wrong-guess count before code 0 is returned.
	 */
	public AccountRegistrationResponse saveAccountRegistrationDetails(
			AccountRegistrationRequest accountRegistrationRequest
	) {
		AccountRegistrationResponse response = new AccountRegistrationResponse();
		try {
			// update the data based on the account register id
			AccountRegisterDetails accRegisterDetails = accountRegisterDetailsRepository
					.getByDeviceIDAndMobileNo(accountRegistrationRequest.getDeviceID(), accountRegistrationRequest.getMobileNo());
			// the account's current SMS OTP proves the caller holds the mobile number
			if (accRegisterDetails != null && otpAccepted(accRegisterDetails, accountRegistrationRequest.getOtpValue())) {

				// A fresh object is filled in instead of editing the loaded one, so every field
				// has to be copied over by hand; a column added to the entity but not copied here
				// would be saved with the new object's default.
				AccountRegisterDetails accountRegisterDetails = new AccountRegisterDetails();
				// Carrying over the found row's id makes the save target that existing record
				// instead of a new one.
				accountRegisterDetails.setId(accRegisterDetails.getId());
				accountRegisterDetails.setDeviceId(accountRegistrationRequest.getDeviceID());
				accountRegisterDetails.setMobileNo(accountRegistrationRequest.getMobileNo());
				accountRegisterDetails.setMobileVerifiedStatus(accountRegistrationRequest.getMobileVerfiedStatus());
				accountRegisterDetails.setMpin(accountRegistrationRequest.getMpin());
				accountRegisterDetails.setStatusId(accRegisterDetails.getStatusId());
				accountRegisterDetails.setOperatingSystem(accRegisterDetails.getOperatingSystem());
				accountRegisterDetails.setRegisterName(accRegisterDetails.getRegisterName());
				accountRegisterDetails.setAppSignatureName(accRegisterDetails.getAppSignatureName());
				accountRegisterDetails.setEmailId(accRegisterDetails.getEmailId());
				// The OTP, its time and the guess count are kept as they are, so the same code
				// remains usable by other checks until its two minutes run out.
				accountRegisterDetails.setOtpValue(accRegisterDetails.getOtpValue());
				accountRegisterDetails.setOtpTs(accRegisterDetails.getOtpTs());
				accountRegisterDetails.setOtpAttempts(accRegisterDetails.getOtpAttempts());
				accountRegisterDetails.setRoleId(accRegisterDetails.getRoleId());
				accountRegisterDetails.setCreatedTs(accRegisterDetails.getCreatedTs());
				accountRegisterDetails = accountRegisterDetailsRepository.save(accountRegisterDetails);

				response.setCode("200");
				response.setMsg("Record is saved successfully!");
			} else {
				response.setCode("0");
				response.setMsg("Unknown Error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setCode("0");
			response.setMsg("Unknown Error: " + e.getMessage());
		}
		return response;
	}

	/**
	 * Does three different jobs, chosen by what is stored and sent. With no row for the device and
	 * mobile pair, it texts a new code and creates the row. With a stored row, a four-character
	 * MPIN and a valid code, it saves the MPIN, sets status 2 and returns the licensed accounts.
	 * With only a four-character OTP, it just checks the code.
	 */
	public ReregistrationDeviceProcessResponse sendSmsToMobileNo(
			SmsToMobileNoRequest smsToMobileNoRequest
	) {

		ReregistrationDeviceProcessResponse response = new ReregistrationDeviceProcessResponse();
		try {

			AccountRegisterDetails accRegisterDetails = accountRegisterDetailsRepository
					.getByDeviceIDAndMobileNo(smsToMobileNoRequest.getDeviceID(), smsToMobileNoRequest.getMobileNo());
			// One empty entity, used either as the new row in the first branch or as the full copy
			// in the second.
			AccountRegisterDetails accountRegisterDetails = new AccountRegisterDetails();
			log.info("HsAuthenicatorService->sendSmsToMobileNo->:" + accRegisterDetails);
			if (accRegisterDetails == null) {
				// send sms
				// generate a random OTP value
				Random rand = new SecureRandom();
				// nextInt(10000) gives 0 to 9999 and %04d pads it to four digits, for example 42
				// becomes "0042", so the code always passes the length-4 checks used later.
				String randomVal = String.format("%04d", rand.nextInt(10000));
				// define the message parameters
				String username = "ACMEAPP";
				String apikey = "SMS_API_KEY";
				String mobile = smsToMobileNoRequest.getMobileNo();
				// The app signature is encoded here once, and the whole message is encoded again
				// when the URI is built; after the gateway decodes the query once, the signature
				// appears in the SMS in its encoded form, for example "a+b" shows as "a%2Bb".
				String message = "Your mobile verification OTP is " + randomVal + " Token is "
						+ URLEncoder.encode(smsToMobileNoRequest.getAppSignatureValue(), StandardCharsets.UTF_8)
						+ " valid for 2 minutes. Thanks - ACMEAPP";
				String sender = "ACMEAPP";
				String apirequest = "Text";
				String route = "TRANS";
				String templateid = "SMS_TEMPLATE_ID";
				// create the URI
				String uri = smsGatewayUrl + "?username="
						+ URLEncoder.encode(username, "UTF-8") + "&apikey=" + URLEncoder.encode(apikey, "UTF-8")
						+ "&apirequest=" + URLEncoder.encode(apirequest, "UTF-8") + "&route="
						+ URLEncoder.encode(route, "UTF-8") + "&sender=" + URLEncoder.encode(sender, "UTF-8")
						+ "&mobile=" + URLEncoder.encode(mobile, "UTF-8") + "&TemplateID="
						+ URLEncoder.encode(templateid, "UTF-8") + "&message=" + URLEncoder.encode(message, "UTF-8");
				// create the RestTemplate object
				RestTemplate restTemplate = new RestTemplate();
				// send the GET request
				String result = restTemplate.getForObject(uri, String.class);
				// The gateway reply is only logged; if the GET throws, the catch below runs and no
				// row is saved. A row is written only after the gateway call returns.
				log.info("HsAuthenicatorService->sendSmsToMobileNo->Result:" + result);
				accountRegisterDetails.setDeviceId(smsToMobileNoRequest.getDeviceID());
				accountRegisterDetails.setOperatingSystem(smsToMobileNoRequest.getOs());
				accountRegisterDetails.setMobileNo(smsToMobileNoRequest.getMobileNo());
				accountRegisterDetails.setEmailId(smsToMobileNoRequest.getEmailId());
				accountRegisterDetails.setRegisterName(smsToMobileNoRequest.getRegisterName());
				accountRegisterDetails.setAppSignatureName(smsToMobileNoRequest.getAppSignatureValue());
				// status Id-> 1
				accountRegisterDetails.setStatusId(1);
				// The code is stored as plain text, with the time it was sent; otpValid compares
				// against both.
				accountRegisterDetails.setOtpValue(randomVal);
				accountRegisterDetails.setOtpTs(LocalDateTime.now());
				// createdTs is a formatted string, for example "2024-05-01 09:30:00", while otpTs
				// stays a LocalDateTime.
				Date date = new Date();
				// create a date formatter for the desired output format
				SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// format the date according to the desired output format
				accountRegisterDetails.setCreatedTs(outputFormat.format(date));
				accountRegisterDetails = accountRegisterDetailsRepository.save(accountRegisterDetails);
				response.setCode("200");
				response.setMsg("Account Registration is sucessfully inserted");
			}
			// mpin is not null and length is 4, sent with the valid SMS OTP
			else if (smsToMobileNoRequest.getMpin() != null && smsToMobileNoRequest.getMpin().length() == 4
					&& otpValid(accRegisterDetails, smsToMobileNoRequest.getOtpValue())) {
				// otpValid is used here, not otpAccepted, so a wrong code does not count as a
				// guess in this branch. Control then falls to the next branch, which checks the
				// same code and does count it. Example: MPIN "1234" with wrong OTP "0000" fails
				// here, and the next branch adds one wrong guess and returns "Your OTP is
				// incorrect".
				accountRegisterDetails.setId(accRegisterDetails.getId());
				accountRegisterDetails.setDeviceId(accRegisterDetails.getDeviceId());
				accountRegisterDetails.setOperatingSystem(accRegisterDetails.getOperatingSystem());
				accountRegisterDetails.setMobileNo(accRegisterDetails.getMobileNo());
				accountRegisterDetails.setEmailId(accRegisterDetails.getEmailId());
				accountRegisterDetails.setRegisterName(accRegisterDetails.getRegisterName());
				accountRegisterDetails.setAppSignatureName(accRegisterDetails.getAppSignatureName());
				accountRegisterDetails.setOtpValue(accRegisterDetails.getOtpValue());
				accountRegisterDetails.setOtpTs(accRegisterDetails.getOtpTs());
				accountRegisterDetails.setOtpAttempts(accRegisterDetails.getOtpAttempts());
				accountRegisterDetails.setMobileVerifiedStatus(accRegisterDetails.getMobileVerifiedStatus());
				accountRegisterDetails.setRoleId(accRegisterDetails.getRoleId());
				// status Id-> 2
				accountRegisterDetails.setStatusId(2);
				accountRegisterDetails.setCreatedTs(accRegisterDetails.getCreatedTs());
				accountRegisterDetails.setMpin(smsToMobileNoRequest.getMpin());

				accountRegisterDetails = accountRegisterDetailsRepository.save(accountRegisterDetails);
				response.setCode("200");
				response.setMsg("Account Registration is sucessfully updated");

				// Device, number and name come from the row as loaded; the MPIN comes from the
				// saved copy, which holds the new value.
				response.setDeviceid(accRegisterDetails.getDeviceId());
				response.setMobilenumber(accRegisterDetails.getMobileNo());
				response.setUsername(accRegisterDetails.getRegisterName());
				response.setMpin(accountRegisterDetails.getMpin());
				// fetch the licensed accounts of this device

				Object[] licenseRows = accountRegisterDetailsRepository.getAccountDetailsByDeviceId(accRegisterDetails.getDeviceId());
				// Each element of the query result is itself an Object[] whose positions 0, 1 and
				// 2 are read by index. A null in any position throws on toString, and the catch
				// then returns code 0 with the exception text.
				List<ReregistrationDeviceAccountProcessResponse> list = new ArrayList<>();
				// each row-> {account name, license key, secret key}
				for (int i = 0; i < licenseRows.length; i++) {
					Object[] licenseRow = (Object[]) licenseRows[i];
					ReregistrationDeviceAccountProcessResponse r = new ReregistrationDeviceAccountProcessResponse();
					r.setAccountname(licenseRow[0].toString());
					r.setLicensekey(licenseRow[1].toString());
					r.setSecrectkey(licenseRow[2].toString());
					list.add(r);
				}
				// The second code and message replace the "updated" pair set just above, so a
				// caller sees "Account is registered".
				response.setAccoutinfo(list);
				response.setCode("200");
				response.setMsg("Account is registered");

				System.out.println("Account is registered:" + list);

			} else if (smsToMobileNoRequest.getOtpValue() != null && smsToMobileNoRequest.getOtpValue().length() == 4) {
				// Reached when an OTP is sent without a four-character MPIN. A failed check here
				// raises the guess count. After three failures even the right code is refused,
				// until forgotDeviceMpinService level 1 sends a new code and resets the count.
				if (otpAccepted(accRegisterDetails, smsToMobileNoRequest.getOtpValue())) {
					response.setCode("200");
					response.setMsg("Your OTP is successfully verified");
				} else {
					response.setCode("0");
					response.setMsg("Your OTP is incorrect");
				}
			} else {
				// Also reached when the OTP is null or not exactly four characters; nothing is
				// saved in that case.
				response.setCode("0");
				response.setMsg("Your OTP is incorrect");
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setCode("0");
			response.setMsg("Unknown Error: " + e.getMessage());
		}
		log.info("HsAuthenicatorService->sendSmsToMobileNo->response->" + response);
		return response;
	}


	/**
	 * Finds the account by device ID alone and returns its details and licensed accounts in the
	 * same form as the MPIN branch of sendSmsToMobileNo.
	 */
	public ReregistrationDeviceProcessResponse reRegisterDeviceProcessService(
			VerifyOrganizationAccountOTPRequest verifyOrganizationAccountOTPRequest
	) {
		ReregistrationDeviceProcessResponse response = new ReregistrationDeviceProcessResponse();
		try {
			AccountRegisterDetails accountRegisterDetails = accountRegisterDetailsRepository
					.getRegisterDetailsByDeviceId(verifyOrganizationAccountOTPRequest.getDeviceID());
			if (accountRegisterDetails != null) {
				response.setDeviceid(accountRegisterDetails.getDeviceId());
				response.setMobilenumber(accountRegisterDetails.getMobileNo());
				response.setUsername(accountRegisterDetails.getRegisterName());
				response.setMpin(accountRegisterDetails.getMpin());
				// fetch the licensed accounts of this device
				Object[] licenseRows = accountRegisterDetailsRepository
						.getAccountDetailsByDeviceId(verifyOrganizationAccountOTPRequest.getDeviceID());
				List<ReregistrationDeviceAccountProcessResponse> list = new ArrayList<>();
				for (int i = 0; i < licenseRows.length; i++) {
					Object[] licenseRow = (Object[]) licenseRows[i];
					ReregistrationDeviceAccountProcessResponse r = new ReregistrationDeviceAccountProcessResponse();
					r.setAccountname(licenseRow[0].toString());
					r.setLicensekey(licenseRow[1].toString());
					r.setSecrectkey(licenseRow[2].toString());
					list.add(r);
				}
				response.setAccoutinfo(list);
				response.setCode("200");
				response.setMsg("Account is registered");
				System.out.println("Account is registered:" + list);
			} else {
				ReregistrationDeviceAccountProcessResponse r = new ReregistrationDeviceAccountProcessResponse();
				List<ReregistrationDeviceAccountProcessResponse> list = new ArrayList<>();
				list.add(r);
				// For an unknown device, the requested device ID is echoed back with blank number,
				// name and MPIN and code 0.
				response.setDeviceid(verifyOrganizationAccountOTPRequest.getDeviceID());
				response.setMobilenumber("");
				response.setUsername("");
				response.setMpin("");
				response.setCode("0");
				response.setMsg("Account is not registered");
				System.out.println("Account is not registered: " + list);
			}

		} catch (Exception e) {
			System.out.println(e);
			response.setCode("0");
			response.setMsg("Unknown Error: " + e.getMessage());
		}
		return response;
	}

	/**
	 * Changes the MPIN only when a row exists for the device and the old MPIN matches the stored
	 * one, ignoring case. Any other result leaves the row as it was.
	 */
	public CommonResponse resetDeviceMpinService(
			VerifyOrganizationAccountOTPRequest verifyOrganizationAccountOTPRequest
	) {
		CommonResponse response = new CommonResponse();
		try {
			AccountRegisterDetails accountRegisterDetails = accountRegisterDetailsRepository
					.getRegisterDetailsByDeviceId(verifyOrganizationAccountOTPRequest.getDeviceID());
			if (accountRegisterDetails != null
					&& verifyOrganizationAccountOTPRequest.getOldMpin().equalsIgnoreCase(accountRegisterDetails.getMpin())) {
				accountRegisterDetails.setMpin(verifyOrganizationAccountOTPRequest.getNewMpin());
				accountRegisterDetailsRepository.save(accountRegisterDetails);
				response.setCode("200");
				response.setMsg("MPIN is successfully updated...");
			} else {
				response.setCode("0");
				response.setMsg("MPIN is not successfully updated...");
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		return response;
	}

	/**
	 * Three-step MPIN reset keyed by getLevel, each step needing the row for the device and mobile
	 * pair. Level 1 texts a new code and resets the guess count. Level 2 only checks it. Level 3
	 * checks it again and saves the new MPIN. Level 2 does not use the code up, so level 3 can
	 * send the same code as long as it is still inside its two minutes.
	 */
	public CommonResponse forgotDeviceMpinService(
			VerifyOrganizationAccountOTPRequest verifyOrganizationAccountOTPRequest
	) {
		CommonResponse response = new CommonResponse();
		try {
			AccountRegisterDetails accRegisterDetails = accountRegisterDetailsRepository
					.getByDeviceIDAndMobileNo(verifyOrganizationAccountOTPRequest.getDeviceID(), verifyOrganizationAccountOTPRequest.getMobileNo());
			// Level->1, Send sms
			if (accRegisterDetails != null && verifyOrganizationAccountOTPRequest.getLevel() == 1) {
				// generate a random OTP value
				Random rand = new SecureRandom();
				// Same four-digit range and padding as in sendSmsToMobileNo.
				String randomVal = String.format("%04d", rand.nextInt(10000));
				// define the message parameters
				String username = "ACMEAPP";
				String apikey = "SMS_API_KEY";
				String mobile = verifyOrganizationAccountOTPRequest.getMobileNo();
				String message = "Your mobile verification OTP is " + randomVal + " Token is "
						+ URLEncoder.encode(verifyOrganizationAccountOTPRequest.getAppSignatureValue(), StandardCharsets.UTF_8)
						+ " valid for 2 minutes. Thanks - ACMEAPP";
				String sender = "ACMEAPP";
				String apirequest = "Text";
				String route = "TRANS";
				String templateid = "SMS_TEMPLATE_ID";
				// create the URI
				String uri = smsGatewayUrl + "?username="
						+ URLEncoder.encode(username, "UTF-8") + "&apikey=" + URLEncoder.encode(apikey, "UTF-8")
						+ "&apirequest=" + URLEncoder.encode(apirequest, "UTF-8") + "&route="
						+ URLEncoder.encode(route, "UTF-8") + "&sender=" + URLEncoder.encode(sender, "UTF-8")
						+ "&mobile=" + URLEncoder.encode(mobile, "UTF-8") + "&TemplateID="
						+ URLEncoder.encode(templateid, "UTF-8") + "&message=" + URLEncoder.encode(message, "UTF-8");
				// create the RestTemplate object
				RestTemplate restTemplate = new RestTemplate();
				// send the GET request
				String result = restTemplate.getForObject(uri, String.class);

				// Only the OTP fields of the loaded row change, and they are saved after the SMS
				// request returns.
				accRegisterDetails.setOtpValue(randomVal);
				accRegisterDetails.setOtpTs(LocalDateTime.now());
				// Resetting to 0 is the only place where a locked-out account gets its three
				// guesses back.
				accRegisterDetails.setOtpAttempts(0);
				accountRegisterDetailsRepository.save(accRegisterDetails);
				response.setCode("200");
				response.setMsg("Mobile OTP is sent");

			}
			// level->2 matches OTP
			else if (accRegisterDetails != null && verifyOrganizationAccountOTPRequest.getLevel() == 2) {
				// The length check comes first, so a null or short code is refused here without
				// counting as a guess.
				if (verifyOrganizationAccountOTPRequest.getOtpValue() != null && verifyOrganizationAccountOTPRequest.getOtpValue().length() == 4) {
					if (otpAccepted(accRegisterDetails, verifyOrganizationAccountOTPRequest.getOtpValue())) {
						response.setCode("200");
						response.setMsg("Your OTP is successfully verified");
					} else {
						response.setCode("0");
						response.setMsg("Your OTP is incorrect");
					}
				} else {
					response.setCode("0");
					response.setMsg("Your OTP is incorrect");
				}
			}
			// level->3 update new mpin value
			else if (accRegisterDetails != null && verifyOrganizationAccountOTPRequest.getLevel() == 3) {
				// A wrong code at this level also raises the guess count, because the same
				// otpAccepted check is used.
				if (verifyOrganizationAccountOTPRequest.getOtpValue() != null
						&& verifyOrganizationAccountOTPRequest.getOtpValue().length() == 4
						&& otpAccepted(accRegisterDetails, verifyOrganizationAccountOTPRequest.getOtpValue())) {
					accRegisterDetails.setMpin(verifyOrganizationAccountOTPRequest.getNewMpin());
					accountRegisterDetailsRepository.save(accRegisterDetails);
					response.setCode("200");
					response.setMsg("Your MPIN is successfully updated");
				} else {
					response.setCode("0");
					response.setMsg("Your OTP is incorrect");
				}
			} else {
				// Also covers a known account with any level other than 1, 2 or 3.
				response.setCode("0");
				response.setMsg("Account is not registered");
			}

		} catch (Exception e) {
			System.out.println(e);
			response.setCode("0");
			response.setMsg("Unknown Error :" + e.getMessage());
		}
		return response;
	}

	/**
	 * Checks a code for an organization's account holder. It finds the organization by license
	 * key, asks GARNELIXGeneration with the license number, the organization's secret key, the
	 * mobile number, the current time and the code, then records the outcome. Once the account's
	 * mobile-verified status is above zero, every later call is refused.
	 */
	public VerifyOrganizationAccountOTPResponse verifyOrganizationAccountMobileOTP(
			VerifyOrganizationAccountOTPRequest verifyOrganizationAccountOTPRequest
	) {
		VerifyOrganizationAccountOTPResponse response = new VerifyOrganizationAccountOTPResponse();
		// A new instance is made on each call; no generator state carries over between requests.
		GARNELIXGeneration otpGeneration = new GARNELIXGeneration();
		try {

			// 1. Get the organization record based on the license key
			OrganizationDetails organizationDetails = organizationDetailsRepository
					.getByLicenseKey(verifyOrganizationAccountOTPRequest.getLicenseNo());
			log.info("verifyOrganizationAccountMobileOTP->organizationDetails->" + organizationDetails);
			if (organizationDetails != null && organizationDetails.getLicenseKey() != null) {
				// 2. Get current time in this format yyyyMMddHHmmss
				// Example : 20230103204932
				LocalDateTime now = LocalDateTime.now();
				// Define the desired format
				DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
				// Format the current date + time
				String formattedNow = now.format(formatter);
				System.out.println("Current Timestamp:" + formattedNow);
				// The timestamp is always replaced with the server's time, so anything the caller
				// sent in that field is ignored.
				verifyOrganizationAccountOTPRequest.setTimestamp(formattedNow);
				// 3.Use HS Authenicator Mobile Verification Api
				boolean result = otpGeneration.verifyAccountHolderOTP(verifyOrganizationAccountOTPRequest.getLicenseNo(),
						organizationDetails.getSecretKey(), verifyOrganizationAccountOTPRequest.getMobileNo(),
						verifyOrganizationAccountOTPRequest.getTimestamp(),
						verifyOrganizationAccountOTPRequest.getOtpValue().toString());
				System.out.println("result:" + result);
				// 4.Get AccountRegister details using a query (based on mobile number)
				AccountRegisterDetails accountRegisterDetails = accountRegisterDetailsRepository
						.getByMobileNo(verifyOrganizationAccountOTPRequest.getMobileNo());
				log.info("verifyOrganizationAccountMobileOTP->accountRegisterDetails->" + accountRegisterDetails);

				// Mobile has been verified
				if (accountRegisterDetails != null && accountRegisterDetails.getMobileVerifiedStatus() > 0) {
					response.setCode("0");
					response.setMsg("otp expired! already used..");
				}
				// 5.save to OrganizationVerifyAccountMobileOTP Details table
				else if (organizationDetails != null && accountRegisterDetails != null
						&& organizationDetails.getId() != null && organizationDetails.getId() > 0
						&& accountRegisterDetails.getId() != null && accountRegisterDetails.getId() > 0) {
					// One audit row per attempt that reaches this point, holding the code sent and
					// whether it passed; repeat attempts add further rows.
					OrganizationVerifyAccountMobileOtpDetails orgVerifyAccMobileNo = new OrganizationVerifyAccountMobileOtpDetails();
					orgVerifyAccMobileNo.setAccountRegisterDetailsId(accountRegisterDetails.getId());
					orgVerifyAccMobileNo.setOrganizationDetailsId(organizationDetails.getId());
					orgVerifyAccMobileNo.setOtpValue(verifyOrganizationAccountOTPRequest.getOtpValue());
					orgVerifyAccMobileNo.setStatusId(1);
					if (result) {
						orgVerifyAccMobileNo.setVerifyStatus(1);
						response.setCode("200");
						// The message is the Base64 form of the word: "true" gives "dHJ1ZQ==" and
						// "false" gives "ZmFsc2U=".
						response.setMsg(Base64.getEncoder().encodeToString("true".getBytes()));
					} else {
						orgVerifyAccMobileNo.setVerifyStatus(0);
						response.setCode("0");
						response.setMsg(Base64.getEncoder().encodeToString("false".getBytes()));
					}
					orgVerifyAccMobileNo = organizationVerifyAccountMobileOtpDetailsRepository.save(orgVerifyAccMobileNo);
				} else {
					// Reached when no account has this mobile number, or either id is null or not
					// positive; no audit row is written then.
					response.setCode("0");
					response.setMsg("Account is not registered");
				}
			} else {
				// No organization matched the license number, or its license key is null.
				response.setCode("0");
				response.setMsg("Unknown Error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setCode("0");
			response.setMsg("Unknown Error: " + e.getMessage());
		}
		return response;
	}

	/**
	 * Returns every row of getAccountDetailsByDeviceId's result as account name, license key and
	 * secret key, using the same index mapping as the other listing methods.
	 */
	public ReregistrationDeviceProcessResponse getAllActiveLicenseDetails(
			SmsToMobileNoRequest smsToMobileNoRequest
	) {
		ReregistrationDeviceProcessResponse response = new ReregistrationDeviceProcessResponse();
		try {

			AccountRegisterDetails accRegisterDetails = new AccountRegisterDetails();
			try {
				// A failed lookup is printed and ignored, so it never stops the listing below.
				accRegisterDetails = accountRegisterDetailsRepository
						.getByDeviceIDAndMobileNo(smsToMobileNoRequest.getDeviceID(), smsToMobileNoRequest.getMobileNo());

			} catch (Exception e) {
				System.out.println(e);
			}
			// fetch the licensed accounts
			Object[] licenseRows = accountRegisterDetailsRepository.getAccountDetailsByDeviceId("");
			List<ReregistrationDeviceAccountProcessResponse> list = new ArrayList<>();
			for (int i = 0; i < licenseRows.length; i++) {
				Object[] licenseRow = (Object[]) licenseRows[i];
				ReregistrationDeviceAccountProcessResponse r = new ReregistrationDeviceAccountProcessResponse();
				r.setAccountname(licenseRow[0].toString());
				r.setLicensekey(licenseRow[1].toString());
				r.setSecrectkey(licenseRow[2].toString());
				list.add(r);
			}
			// The list can be empty, and code 200 is still set in that case.
			response.setAccoutinfo(list);
			response.setCode("200");
			response.setMsg("All Active License Info");

		} catch (Exception e) {
			System.out.println(e);
		}
		return response;
	}

	// an SMS OTP holds for 2 minutes from sending, as the SMS says, and for OTP_GUESSES wrong guesses
	private static final int OTP_GUESSES = 3;

	/**
	 * True only when all of these hold: the code is not null, it equals the stored one ignoring
	 * case, fewer than three wrong guesses are recorded, and it was sent less than two minutes
	 * ago. For example, a code sent at 10:00:00 passes at 10:01:59 and fails at 10:02:01. This
	 * check alone never changes the row.
	 */
	private boolean otpValid(AccountRegisterDetails account, String otpValue) {
		return otpValue != null && otpValue.equalsIgnoreCase(account.getOtpValue()) && account.getOtpAttempts() < OTP_GUESSES
				&& account.getOtpTs() != null && account.getOtpTs().isAfter(LocalDateTime.now().minusMinutes(2));
	}

	// as otpValid, and a refused OTP counts as a wrong guess
	private boolean otpAccepted(AccountRegisterDetails account, String otpValue) {
		if (otpValid(account, otpValue)) {
			return true;
		}
		// Every refusal counts, including a late code or one sent after the limit is reached, so
		// the count can go above three. The row is saved at once, so the count holds across
		// requests.
		account.setOtpAttempts(account.getOtpAttempts() + 1);
		accountRegisterDetailsRepository.save(account);
		return false;
	}

}
