/*
 * Exercises the device registration, MPIN and licence endpoints without a token, reading the OTPs
 * they send from a local HTTP server that records each SMS request. The server starts in the
 * static initializer, @DynamicPropertySource points sms.gateway.url at its port, and tests read
 * the last message per mobile number from SMS, so each uses unique() numbers to keep its messages
 * apart. Responses are judged by their code field, "200" for success and "0" for refusal.
 */
package com.garnelix.hs_auth;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.garnelix.hs_auth.entity.AccountRegisterDetails;
import com.garnelix.hs_auth.entity.OrganizationDetails;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/** The device and licence jobs of garnelix/api/hsauth, with a small SMS gateway on a free port. */
class HsAuthenicatorTest extends ApiTestSupport {

	/** The last message text the gateway received for each mobile number. */
	static final Map<String, String> SMS = new ConcurrentHashMap<>();
	static final HttpServer GATEWAY;

	static {
		try {
			// Port 0 lets the system pick a free port, bound to the loopback address only.
			GATEWAY = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Registered and started in the static initializer, so the port is known before the Spring
		// context reads sms.gateway.url.
		GATEWAY.createContext("/sms", exchange -> {
			Map<String, String> params = new ConcurrentHashMap<>();
			// Splits the raw query on &, then each pair on the first =, URL-decoding only the
			// value, e.g. mobile=9123&message=OTP%20is%201234%20 gives message "OTP is 1234 ".
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
			// Keeps only the latest message per number; a later SMS to the same number replaces
			// the earlier one.
			SMS.put(params.get("mobile"), params.get("message"));
			// Length 2 matches the two bytes of OK written next.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("OK".getBytes());
			exchange.close();
		});
		GATEWAY.start();
	}

	@DynamicPropertySource
	static void gateway(DynamicPropertyRegistry registry) {
		registry.add("sms.gateway.url", () -> "http://127.0.0.1:" + GATEWAY.getAddress().getPort() + "/sms");
	}

	private static String otpSentTo(String mobile) {
		// Expects "OTP is " followed by exactly four digits and a space, and returns the first
		// such match.
		Matcher m = Pattern.compile("OTP is (\\d{4}) ").matcher(SMS.get(mobile));
		assertThat(m.find()).isTrue();
		return m.group(1);
	}

	private static String otherThan(String otp) {
		// Adds one and wraps, so the result always differs and keeps four digits, e.g. 1234 gives
		// 1235 and 9999 gives 0000.
		return String.format("%04d", (Integer.parseInt(otp) + 1) % 10000);
	}

	private JsonNode hsauth(String path, Map<String, ?> body) throws Exception {
		return call("garnelix/api/hsauth/" + path, body);
	}

	private boolean listsOrganization(JsonNode response, OrganizationDetails org) {
		// path returns a missing node when accoutinfo is absent, and iterating it yields nothing,
		// so the method returns false.
		for (JsonNode n : response.path("accoutinfo")) {
			if (org.getLicenseKey().equals(n.path("licensekey").asText())) {
				// The first entry with the licence key decides; its secrectkey and accountname
				// must equal the stored secret key and display name.
				return org.getSecretKey().equals(n.path("secrectkey").asText())
						&& org.getLicenseDisplayName().equals(n.path("accountname").asText());
			}
		}
		return false;
	}

	@Test
	void newDeviceGetsSmsOtpThenVerifiesThenSetsMpin() throws Exception {
		OrganizationDetails org = organization();
		String device = "DEV-" + unique();
		String mobile = unique();
		JsonNode sent = hsauth("sendSmsToMobileNo", Map.of("deviceID", device, "mobileNo", mobile, "os", 1,
				"registerName", "Nina", "appSignatureValue", "sig123"));
		// The first call, with neither OTP nor MPIN, stores the device with statusId 1 and sends
		// an SMS carrying the app signature and the OTP.
		assertThat(sent.path("code").asText()).isEqualTo("200");
		assertThat(SMS.get(mobile)).contains("Token is sig123");
		String otp = otpSentTo(mobile);
		AccountRegisterDetails saved = accountRegisterDetailsRepository.getByDeviceIDAndMobileNo(device, mobile);
		assertThat(saved.getStatusId()).isEqualTo(1);
		assertThat(saved.getRegisterName()).isEqualTo("Nina");

		Map<String, String> same = Map.of("deviceID", device, "mobileNo", mobile);
		// With otpValue the same endpoint checks the OTP; the one wrong guess that follows gets
		// code 0 but does not stop the correct OTP from working later.
		assertThat(hsauth("sendSmsToMobileNo", Map.of("deviceID", device, "mobileNo", mobile, "otpValue", otp))
				.path("msg").asText()).isEqualTo("Your OTP is successfully verified");
		assertThat(hsauth("sendSmsToMobileNo",
				Map.of("deviceID", device, "mobileNo", mobile, "otpValue", otherThan(otp))).path("code").asText())
				.isEqualTo("0");
		// Repeating only deviceID and mobileNo after the first call is refused.
		assertThat(hsauth("sendSmsToMobileNo", same).path("code").asText()).isEqualTo("0");

		// An MPIN without the OTP is refused and nothing is stored; with the OTP it is saved,
		// statusId becomes 2 and the reply names the user and lists the organizations.
		assertThat(hsauth("sendSmsToMobileNo", Map.of("deviceID", device, "mobileNo", mobile, "mpin", "1357"))
				.path("code").asText()).isEqualTo("0");
		assertThat(accountRegisterDetailsRepository.getByDeviceIDAndMobileNo(device, mobile).getMpin()).isNull();
		JsonNode registered = hsauth("sendSmsToMobileNo",
				Map.of("deviceID", device, "mobileNo", mobile, "mpin", "2468", "otpValue", otp));
		assertThat(registered.path("code").asText()).isEqualTo("200");
		assertThat(registered.path("username").asText()).isEqualTo("Nina");
		assertThat(listsOrganization(registered, org)).isTrue();
		saved = accountRegisterDetailsRepository.getByDeviceIDAndMobileNo(device, mobile);
		assertThat(saved.getStatusId()).isEqualTo(2);
		assertThat(saved.getMpin()).isEqualTo("2468");
	}

	@Test
	void saveAccountRegistrationDetailsUpdatesOnlyAKnownDevice() throws Exception {
		AccountRegisterDetails a = account();
		// Without otpValue the update is refused even for a known device; with the stored OTP 1234
		// only mpin and the verified status change, as the checks on name, OTP and role below
		// show.
		assertThat(hsauth("saveAccountRegistrationDetails", Map.of("deviceID", a.getDeviceId(), "mobileNo",
				a.getMobileNo(), "mpin", "1357", "mobileVerfiedStatus", 1)).path("code").asText()).isEqualTo("0");
		assertThat(hsauth("saveAccountRegistrationDetails", Map.of("deviceID", a.getDeviceId(), "mobileNo",
				a.getMobileNo(), "mpin", "8642", "mobileVerfiedStatus", 1, "otpValue", "1234")).path("code").asText())
				.isEqualTo("200");
		AccountRegisterDetails saved = accountRegisterDetailsRepository.findById(a.getId()).orElseThrow();
		assertThat(saved.getMpin()).isEqualTo("8642");
		assertThat(saved.getMobileVerifiedStatus()).isEqualTo(1);
		assertThat(saved.getRegisterName()).isEqualTo("Rita");
		assertThat(saved.getOtpValue()).isEqualTo("1234");
		assertThat(saved.getRoleId()).isEqualTo(3);

		// An unknown deviceID gets code 0 even with the right mobile number.
		assertThat(hsauth("saveAccountRegistrationDetails",
				Map.of("deviceID", "DEV-unknown", "mobileNo", a.getMobileNo(), "mpin", "8642")).path("code")
				.asText()).isEqualTo("0");
	}

	@Test
	void smsOtpHoldsForTwoMinutesAndThreeWrongGuesses() throws Exception {
		AccountRegisterDetails a = account();
		// 4321 is the account's MPIN, not its OTP, so all three guesses are wrong; after them even
		// the right OTP 1234 is refused.
		for (int i = 0; i < 3; i++) {
			assertThat(hsauth("sendSmsToMobileNo", Map.of("deviceID", a.getDeviceId(), "mobileNo", a.getMobileNo(),
					"otpValue", "4321")).path("code").asText()).isEqualTo("0");
		}
		assertThat(hsauth("sendSmsToMobileNo", Map.of("deviceID", a.getDeviceId(), "mobileNo", a.getMobileNo(),
				"otpValue", "1234")).path("code").asText()).isEqualTo("0");

		AccountRegisterDetails late = account();
		// An OTP sent three minutes ago makes the correct value fail.
		late.setOtpTs(LocalDateTime.now().minusMinutes(3));
		accountRegisterDetailsRepository.save(late);
		assertThat(hsauth("sendSmsToMobileNo", Map.of("deviceID", late.getDeviceId(), "mobileNo", late.getMobileNo(),
				"otpValue", "1234")).path("code").asText()).isEqualTo("0");
	}

	@Test
	void saveAccountLicenseDetailsReturnsTheSecretKeyOfAKnownLicence() throws Exception {
		OrganizationDetails org = organization();
		AccountRegisterDetails a = account();
		Map<String, String> req = Map.of("licenseNo", org.getLicenseKey(), "deviceID", a.getDeviceId(), "mobileNo",
				a.getMobileNo(), "appName", "Mail");
		JsonNode ok = hsauth("saveAccountLicenseDetails", req);
		assertThat(ok.path("code").asText()).isEqualTo("200");
		// The secret comes back under the property name secrertKey.
		assertThat(ok.path("secrertKey").asText()).isEqualTo(org.getSecretKey());

		JsonNode unknownKey = hsauth("saveAccountLicenseDetails", Map.of("licenseNo", "no-such-key", "deviceID",
				a.getDeviceId(), "mobileNo", a.getMobileNo(), "appName", "Mail"));
		assertThat(unknownKey.path("code").asText()).isEqualTo("0");
		// isEmpty holds only when the property is missing or an empty string, not when it is JSON
		// null, whose asText is "null".
		assertThat(unknownKey.path("secrertKey").asText()).isEmpty();
		// A known licence with an unknown deviceID is refused as well.
		assertThat(hsauth("saveAccountLicenseDetails", Map.of("licenseNo", org.getLicenseKey(), "deviceID",
				"DEV-unknown", "mobileNo", a.getMobileNo())).path("code").asText()).isEqualTo("0");
	}

	@Test
	void reRegisterDeviceProcessKnowsOnlyRegisteredDevices() throws Exception {
		OrganizationDetails org = organization();
		AccountRegisterDetails a = account();
		// Only deviceID is sent; the reply returns the stored mobile number and MPIN 4321 with the
		// organization list.
		JsonNode known = hsauth("reRegisterDeviceProcess", Map.of("deviceID", a.getDeviceId()));
		assertThat(known.path("code").asText()).isEqualTo("200");
		assertThat(known.path("mobilenumber").asText()).isEqualTo(a.getMobileNo());
		assertThat(known.path("mpin").asText()).isEqualTo("4321");
		assertThat(listsOrganization(known, org)).isTrue();

		JsonNode unknown = hsauth("reRegisterDeviceProcess", Map.of("deviceID", "DEV-unknown"));
		assertThat(unknown.path("code").asText()).isEqualTo("0");
		assertThat(unknown.path("msg").asText()).isEqualTo("Account is not registered");
	}

	@Test
	void resetDeviceMpinNeedsTheOldMpin() throws Exception {
		AccountRegisterDetails a = account();
		// A wrong oldMpin gets code 0, the right one 200, and the stored MPIN then equals newMpin.
		assertThat(hsauth("resetDeviceMpin", Map.of("deviceID", a.getDeviceId(), "oldMpin", "0000", "newMpin",
				"5555")).path("code").asText()).isEqualTo("0");
		assertThat(hsauth("resetDeviceMpin", Map.of("deviceID", a.getDeviceId(), "oldMpin", "4321", "newMpin",
				"5555")).path("code").asText()).isEqualTo("200");
		assertThat(accountRegisterDetailsRepository.findById(a.getId()).orElseThrow().getMpin()).isEqualTo("5555");
	}

	@Test
	void forgotDeviceMpinSendsAnOtpChecksItAndSetsTheNewMpin() throws Exception {
		AccountRegisterDetails a = account();
		String device = a.getDeviceId();
		String mobile = a.getMobileNo();
		// Level 1 sends a fresh OTP by SMS, replacing the 1234 that account() stored, so the value
		// is read from the gateway.
		assertThat(hsauth("forgotDeviceMpin", Map.of("deviceID", device, "mobileNo", mobile, "level", 1,
				"appSignatureValue", "sig")).path("msg").asText()).isEqualTo("Mobile OTP is sent");
		String otp = otpSentTo(mobile);

		// Level 2 only checks the OTP; level 3 checks it again with newMpin and stores the MPIN
		// only when it matches.
		assertThat(hsauth("forgotDeviceMpin", Map.of("deviceID", device, "mobileNo", mobile, "level", 2,
				"otpValue", otp)).path("code").asText()).isEqualTo("200");
		assertThat(hsauth("forgotDeviceMpin", Map.of("deviceID", device, "mobileNo", mobile, "level", 3,
				"otpValue", otherThan(otp), "newMpin", "7777")).path("code").asText()).isEqualTo("0");
		assertThat(hsauth("forgotDeviceMpin", Map.of("deviceID", device, "mobileNo", mobile, "level", 3,
				"otpValue", otp, "newMpin", "7777")).path("code").asText()).isEqualTo("200");
		assertThat(accountRegisterDetailsRepository.findById(a.getId()).orElseThrow().getMpin()).isEqualTo("7777");

		// An unknown deviceID is refused at level 1 with the not-registered message.
		assertThat(hsauth("forgotDeviceMpin", Map.of("deviceID", "DEV-unknown", "mobileNo", mobile, "level", 1,
				"appSignatureValue", "sig")).path("msg").asText()).isEqualTo("Account is not registered");
	}

	@Test
	void getAllLicenseInfoListsTheActiveOrganizations() throws Exception {
		OrganizationDetails org = organization();
		// An empty body is enough; the organization just saved with statusId 1 must be among those
		// listed.
		JsonNode all = hsauth("getAllLicenseInfo", Map.of());
		assertThat(all.path("code").asText()).isEqualTo("200");
		assertThat(listsOrganization(all, org)).isTrue();
	}
}
