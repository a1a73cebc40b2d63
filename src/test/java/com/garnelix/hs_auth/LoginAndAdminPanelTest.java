/*
 * Drives the registration, login, OTP and web-panel endpoints end to end through MockMvc, using
 * the inherited helpers call, admin, organization, account and unique, and checks both the JSON
 * replies and the rows the repositories hold afterwards. Bearer tokens come from checkUser, and
 * for the negative cases are built locally with JJWT, either from the same jwt.secret property or
 * from another key. Temporary organizations follow one workflow across several tests:
 * registerOrganization creates the pending row, saveOrgFilemovement records status steps, and
 * saveCustomerRegistrationDetails adds the customer data, which approval with status 5 requires.
 * Every test makes its own mobile numbers and license keys with unique(), so lookups by those
 * values find that test's rows.
 */
package com.garnelix.hs_auth;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.garnelix.hs_auth.entity.AccountRegisterDetails;
import com.garnelix.hs_auth.entity.OrganizationDetails;
import com.garnelix.hs_auth.repository.APIIntegrationDataRepository;
import com.garnelix.hs_auth.repository.OrganizationDetailsRepositoryTemp;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HexFormat;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class LoginAndAdminPanelTest extends ApiTestSupport {

	@Autowired
	OrganizationDetailsRepositoryTemp organizationDetailsRepositoryTemp;
	@Autowired
	APIIntegrationDataRepository apiIntegrationDataRepository;
	/**
	 * The HMAC key the application signs with; reusing it for the expired token means that token
	 * differs from a valid one only in its dates. Keys.hmacShaKeyFor rejects keys under 256 bits,
	 * so this property must be at least 32 UTF-8 bytes or the test throws before sending.
	 */
	@Value("${jwt.secret}")
	String secret;

	/**
	 * Scans a JSON array for the first element whose field, read as text, equals value, and
	 * returns null when none does. Reading as text lets numeric fields such as id be matched with
	 * String.valueOf(id).
	 */
	private JsonNode find(JsonNode list, String field, String value) {
		for (JsonNode n : list) {
			if (value.equals(n.path(field).asText())) {
				return n;
			}
		}
		return null;
	}

	private MockHttpServletResponse orgDetails(String token, String licenseKey) throws Exception {
		MockHttpServletRequestBuilder req = post("/register/garnelix/api/getOrganizationDetails")
				.contentType(MediaType.APPLICATION_JSON).content("{\"licenseKey\":\"" + licenseKey + "\"}");
		// A null token sends no Authorization header at all, which is how the missing-token 401
		// case is produced; callers pass the full header value including the Bearer prefix.
		return mvc.perform(token == null ? req : req.header("Authorization", token)).andReturn().getResponse();
	}

	@Test
	void registeredUserLogsInAndReadsOrganizationDetailsWithTheToken() throws Exception {
		OrganizationDetails org = organization();
		String user = "user" + unique();
		// The register reply carries a password field, which must not be the plain text that was
		// sent.
		assertThat(call("register/garnelix/api/register", Map.of("userName", user, "password", "pw-1"))
				.path("password").asText()).isNotEqualTo("pw-1");
		// A wrong password gives a reply with an Error field instead of a token.
		assertThat(call("register/garnelix/api/checkUser", Map.of("userName", user, "password", "wrong")).has("Error"))
				.isTrue();
		String token = "Bearer " + call("register/garnelix/api/checkUser", Map.of("userName", user, "password", "pw-1"))
				.path("token").asText();

		MockHttpServletResponse res = orgDetails(token, org.getLicenseKey());
		assertThat(res.getStatus()).isEqualTo(200);
		JsonNode details = mapper.readTree(res.getContentAsString());
		// Both the HTTP status and the code field in the body are checked, because this endpoint
		// reports a lookup failure in the body: the unknown-key call below expects code "0" in the
		// reply body.
		assertThat(details.path("code").asText()).isEqualTo("200");
		assertThat(details.path("address1").asText()).isEqualTo("1 Main St");
		// An authenticated caller gets the organization's secretKey here, while organizationList
		// must leave it out.
		assertThat(details.path("secretKey").asText()).isEqualTo(org.getSecretKey());
		assertThat(mapper.readTree(orgDetails(token, "no-such-key").getContentAsString()).path("code").asText())
				.isEqualTo("0");

		// Three cases must be rejected with 401: no header, a token that has already expired, and
		// a token signed with a different key.
		assertThat(orgDetails(null, org.getLicenseKey()).getStatus()).isEqualTo(401);
		// issuedAt and expiration are both 60,000 ms in the past, so the token is expired while
		// its signature is valid.
		Date past = new Date(System.currentTimeMillis() - 60_000);
		String expired = Jwts.builder().subject(user).issuedAt(past).expiration(past)
				.signWith(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8))).compact();
		// This token has the right subject and no expiration; only the key differs. The 35-byte
		// string is 280 bits, enough for hmacShaKeyFor's 256-bit minimum.
		String forged = Jwts.builder().subject(user)
				.signWith(Keys.hmacShaKeyFor("another-key-another-key-another-key".getBytes(StandardCharsets.UTF_8)))
				.compact();
		assertThat(orgDetails("Bearer " + expired, org.getLicenseKey()).getStatus()).isEqualTo(401);
		assertThat(orgDetails("Bearer " + forged, org.getLicenseKey()).getStatus()).isEqualTo(401);
	}

	@Test
	void loginAccountChecksTheMpin() throws Exception {
		// The expected mpin 4321, register name and role id 3 must match the account() fixture;
		// any other mpin, such as 1111, must give code "0".
		AccountRegisterDetails a = account();
		JsonNode ok = call("register/garnelix/api/loginAccount", Map.of("mobileNo", a.getMobileNo(), "mpin", "4321"));
		assertThat(ok.path("code").asText()).isEqualTo("200");
		assertThat(ok.path("registerName").asText()).isEqualTo("Rita");
		assertThat(ok.path("roleId").asInt()).isEqualTo(3);
		assertThat(call("register/garnelix/api/loginAccount", Map.of("mobileNo", a.getMobileNo(), "mpin", "1111"))
				.path("code").asText()).isEqualTo("0");
	}

	/**
	 * Computes the OTP the verify endpoint should accept for the current minute: SHA-512 over
	 * licence, secret, mobile and a minute timestamp, hex-encoded twice, then six characters near
	 * the end. If this disagrees with the server's calculation, the 200 assertion fails.
	 */
	private static String otpNow(String licence, String secret, String mobile) throws Exception {
		// At second 58 or 59 the minute could change between computing the OTP here and the server
		// checking it, so the method first waits 3 s into the next minute, landing on second 1 or
		// 2.
		if (LocalDateTime.now().getSecond() >= 58) {
			Thread.sleep(3000);
		}
		// Seconds are always written as "00", giving a 14-character timestamp that every call in
		// the same minute shares.
		String ts = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")) + "00";
		byte[] digest = MessageDigest.getInstance("SHA-512")
				.digest((licence + secret + mobile + ts).getBytes(StandardCharsets.UTF_8));
		// The 64-byte digest becomes 128 lowercase hex characters; hex-encoding their UTF-8 bytes
		// again gives 256 characters, each pair being "3" plus a digit for 0–9 or "6" plus 1–6 for
		// a–f.
		String v = HexFormat.of().formatHex(HexFormat.of().formatHex(digest).getBytes(StandardCharsets.UTF_8));
		// Takes indexes 249 to 254 of the 256 characters, dropping the last one; since the doubled
		// hex holds only digits, the OTP is always six decimal digits.
		return v.substring(v.length() - 7, v.length() - 1);
	}

	@Test
	void verifyRegisteredUserOtpAcceptsOnlyTheCurrentMinutesOtp() throws Exception {
		OrganizationDetails org = organization();
		AccountRegisterDetails a = account();
		// req is sent again after the account is marked verified, to show the same correct OTP is
		// then refused.
		Map<String, String> req = Map.of("licenseNo", org.getLicenseKey(), "mobileNo", a.getMobileNo(), "otpValue",
				otpNow(org.getLicenseKey(), org.getSecretKey(), a.getMobileNo()));
		JsonNode ok = call("register/garnelix/api/verifyRegisteredUserOTP", req);
		assertThat(ok.path("code").asText()).isEqualTo("200");
		// Success and failure carry fixed, different msg strings, compared exactly as given.
		assertThat(ok.path("msg").asText()).isEqualTo("dHJ1ZQ==");
		assertThat(ok.path("timestamp").asText()).isNotEmpty();

		// "000000" can never match: the OTP's second character sits at index 250, the first
		// character of a pair, so it is always 3 or 6.
		JsonNode bad = call("register/garnelix/api/verifyRegisteredUserOTP",
				Map.of("licenseNo", org.getLicenseKey(), "mobileNo", a.getMobileNo(), "otpValue", "000000"));
		assertThat(bad.path("code").asText()).isEqualTo("0");
		assertThat(bad.path("msg").asText()).isEqualTo("ZmFsc2U=");

		// With mobileVerifiedStatus set to 1 and saved, the otherwise valid request gets the
		// already-used message, so this step must come after the successful call.
		a.setMobileVerifiedStatus(1);
		accountRegisterDetailsRepository.save(a);
		assertThat(call("register/garnelix/api/verifyRegisteredUserOTP", req).path("msg").asText())
				.isEqualTo("otp expired! already used..");
		// An unknown license key and an unregistered mobile fail differently: the first is checked
		// by code "0", the second by its message.
		assertThat(call("register/garnelix/api/verifyRegisteredUserOTP", Map.of("licenseNo", "no-such-key",
				"mobileNo", a.getMobileNo(), "otpValue", "000000")).path("code").asText()).isEqualTo("0");
		assertThat(call("register/garnelix/api/verifyRegisteredUserOTP", Map.of("licenseNo", org.getLicenseKey(),
				"mobileNo", unique(), "otpValue", "000000")).path("msg").asText()).isEqualTo("Account is not registered");
	}

	@Test
	void saveApiIntegrationDataStoresTheRow() throws Exception {
		String mobile = unique();
		// statusId is sent as a JSON number; the row is then found in findAll by this test's
		// unique mobile, and createdTs, which the request never sends, must be set.
		assertThat(call("register/garnelix/api/saveAPIIntegrationData", Map.of("mobileNo", mobile, "statusId", 1))
				.path("code").asText()).isEqualTo("200");
		assertThat(apiIntegrationDataRepository.findAll()).anyMatch(d -> mobile.equals(d.getMobileNo())
				&& d.getStatusId() == 1 && d.getCreatedTs() != null);
	}

	@Test
	void organizationListHidesTheSecretKey() throws Exception {
		OrganizationDetails org = organization();
		JsonNode row = find(admin("sotp/api/webpanel/organizationList", Map.of()).path("organList"), "licenseKey",
				org.getLicenseKey());
		assertThat(row.path("contactPersonName").asText()).isEqualTo("Olga");
		// asText gives "" for a missing field but "null" for a JSON null, so this passes only if
		// the secret key is left out or sent as an empty string.
		assertThat(row.path("secretKey").asText()).isEmpty();
	}

	@Test
	void filemovementStatusListEndsWithApproved() throws Exception {
		JsonNode list = admin("sotp/api/webpanel/getFilemovementStatusList", Map.of()).path("fileMovementStatusList");
		// Status id 5 must read Approved; the approval test sends that id, and the filemovement
		// test expects id 2 to read Under Review.
		assertThat(find(list, "id", "5").path("filemovementStatus").asText()).isEqualTo("Approved");
	}

	/** Registers an organization through the endpoint and returns its pending (temp) id. */
	private long registerOrganization(String mobile, String licenseKey) throws Exception {
		JsonNode r = call("register/garnelix/api/registerOrganizationDetails",
				Map.of("companyName", "Pending Co", "contactPersonName", "Petra", "mobileNo", mobile, "emailId",
						"p@example.com", "address1", "2 Side St", "city", "Pune", "licenseKey", licenseKey));
		assertThat(r.path("code").asText()).isEqualTo("200");
		// The temp id is read back through the repository by license key, so each caller passes a
		// key built from its unique mobile.
		return organizationDetailsRepositoryTemp.getByLicenseKey(licenseKey).getId();
	}

	@Test
	void registeredOrganizationIsPendingWithItsContactPerson() throws Exception {
		String mobile = unique();
		long id = registerOrganization(mobile, "TMP-" + mobile);
		JsonNode row = find(admin("sotp/api/webpanel/tempOrganizationList", Map.of()).path("tempOrganList"), "id",
				String.valueOf(id));
		assertThat(row.path("contactPersonName").asText()).isEqualTo("Petra");
		assertThat(row.path("mobileNo").asText()).isEqualTo(mobile);
		// A freshly registered organization is Submitted and has no customerId yet; the next check
		// passes whether that field is absent or JSON null.
		assertThat(row.path("applicationStatus").asText()).isEqualTo("Submitted");
		assertThat(row.has("customerId") && !row.get("customerId").isNull()).isFalse();
	}

	@Test
	void filemovementIsRecordedAndListed() throws Exception {
		String mobile = unique();
		long id = registerOrganization(mobile, "TMP-" + mobile);
		// Status 2 is recorded with remarks for the new organization, so the list below must hold
		// exactly this one entry.
		assertThat(admin("sotp/api/webpanel/saveOrgFilemovement",
				Map.of("tempOrgId", id, "filemovementStatusId", 2, "remarks", "checking")).path("code").asText())
				.isEqualTo("200");
		JsonNode list = admin("sotp/api/webpanel/listOrgFilemovementList", Map.of("tempOrgId", id))
				.path("organizationFilemovementList");
		assertThat(list).hasSize(1);
		assertThat(list.get(0).path("filemovementStatus").asText()).isEqualTo("Under Review");
		assertThat(list.get(0).path("remarks").asText()).isEqualTo("checking");
		assertThat(list.get(0).path("contactPersonName").asText()).isEqualTo("Petra");
		// createdTs must follow the yyyy-MM-dd HH:mm:ss pattern or parsing throws; abs() keeps the
		// one-minute window valid whether the stored time is slightly ahead of or behind the
		// test's clock.
		LocalDateTime at = LocalDateTime.parse(list.get(0).path("createdTs").asText(),
				DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		assertThat(Duration.between(at, LocalDateTime.now()).abs()).isLessThan(Duration.ofMinutes(1));
	}

	private JsonNode saveCustomer(Long id, long tempOrgId) throws Exception {
		// Copied into a HashMap because Map.of is immutable, and Map.of also rejects null values,
		// so id is added only when given.
		Map<String, Object> body = new java.util.HashMap<>(Map.of("tempOrgId", tempOrgId, "companyName", "Pending Co",
				"address1", "2 Side St", "contact2EmailId", "two@example.com", "appDisplayName", "Pending App"));
		if (id != null) {
			body.put("id", id);
		}
		return admin("sotp/api/webpanel/saveCustomerRegistrationDetails", body);
	}

	@Test
	void approvalNeedsTheCustomerDetails() throws Exception {
		String mobile = unique();
		long id = registerOrganization(mobile, "TMP-" + mobile);
		// Status 5 is approval; without customer details it is refused with code "0", and the
		// empty list shows nothing was recorded.
		Map<String, Object> approve = Map.of("tempOrgId", id, "filemovementStatusId", 5, "remarks", "ok");
		assertThat(admin("sotp/api/webpanel/saveOrgFilemovement", approve).path("code").asText()).isEqualTo("0");
		assertThat(admin("sotp/api/webpanel/listOrgFilemovementList", Map.of("tempOrgId", id))
				.path("organizationFilemovementList")).isEmpty();

		// Saving customer details with an id is what lets the same approval request succeed; the
		// organization then shows Approved with a positive customerId.
		saveCustomer(987654L, id);
		assertThat(admin("sotp/api/webpanel/saveOrgFilemovement", approve).path("code").asText()).isEqualTo("200");
		JsonNode row = find(admin("sotp/api/webpanel/tempOrganizationList", Map.of()).path("tempOrganList"), "id",
				String.valueOf(id));
		assertThat(row.path("applicationStatus").asText()).isEqualTo("Approved");
		assertThat(row.path("customerId").asLong()).isPositive();
	}

	@Test
	void customerRegistrationDetailsAreSavedReadAndOpenedForEdit() throws Exception {
		String mobile = unique();
		long id = registerOrganization(mobile, "TMP-" + mobile);
		// Without an id the save is refused with code "0"; with one it succeeds.
		assertThat(saveCustomer(null, id).path("code").asText()).isEqualTo("0");
		assertThat(saveCustomer(987654L, id).path("code").asText()).isEqualTo("200");

		JsonNode got = admin("sotp/api/webpanel/getCustomerRegistrationDetails", Map.of("tempOrgId", id));
		assertThat(got.path("code").asText()).isEqualTo("200");
		JsonNode details = got.path("customerFullDetails");
		assertThat(details.path("contact2EmailId").asText()).isEqualTo("two@example.com");

		// The edit call is keyed by the customer row's own id taken from the read reply, not by
		// tempOrgId, and must point back to the same temp organization.
		JsonNode edit = admin("sotp/api/webpanel/editCustomerRegistrationDetails",
				Map.of("id", details.path("id").asLong()));
		assertThat(edit.path("code").asText()).isEqualTo("200");
		assertThat(edit.path("customerFullDetails").path("tempOrgId").asLong()).isEqualTo(id);
		// A tempOrgId that matches no organization gives code "0".
		assertThat(admin("sotp/api/webpanel/getCustomerRegistrationDetails", Map.of("tempOrgId", -1)).path("code")
				.asText()).isEqualTo("0");
	}

	@Test
	void adminPanelRefusesCallsWithoutAToken() throws Exception {
		AccountRegisterDetails a = account();
		// Each admin path is posted without an Authorization header and must answer 401; the body
		// names a real account, so if deleteUser had run, the final check would find the account
		// gone.
		for (String path : new String[] { "allUsersList", "deleteUser", "getCustomerRegistrationDetails",
				"saveCustomerRegistrationDetails", "organizationList", "saveOrgFilemovement" }) {
			assertThat(mvc.perform(post("/sotp/api/webpanel/" + path).contentType(MediaType.APPLICATION_JSON)
					.content("{\"accountRegistrationId\":" + a.getId() + "}")).andReturn().getResponse().getStatus())
					.isEqualTo(401);
		}
		assertThat(accountRegisterDetailsRepository.findById(a.getId())).isPresent();
	}

	@Test
	void allUsersListHidesMpinAndDeleteUserRemovesTheAccount() throws Exception {
		AccountRegisterDetails a = account();
		JsonNode row = find(admin("sotp/api/webpanel/allUsersList", Map.of()).path("allUsersList"), "mobileNo",
				a.getMobileNo());
		assertThat(row.path("registerName").asText()).isEqualTo("Rita");
		// As with the secret key, mpin and otpValue pass only if absent or empty strings, since a
		// JSON null reads as "null".
		assertThat(row.path("mpin").asText()).isEmpty();
		assertThat(row.path("otpValue").asText()).isEmpty();

		assertThat(admin("sotp/api/webpanel/deleteUser", Map.of("accountRegistrationId", a.getId())).path("code")
				.asText()).isEqualTo("200");
		assertThat(accountRegisterDetailsRepository.findById(a.getId())).isEmpty();
	}
}
