/*
 * Gives the test classes one Spring context with MockMvc and direct repository access, plus
 * helpers that post JSON and parse the answer. Every call requires HTTP 200, so a refused or
 * failing endpoint fails the test at the call rather than at a later assertion. Test data uses
 * values unique to the run so it can sit beside rows left by earlier runs, and the admin helper
 * logs in once and reuses its token.
 */
package com.garnelix.hs_auth;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnelix.hs_auth.entity.AccountRegisterDetails;
import com.garnelix.hs_auth.entity.OrganizationDetails;
import com.garnelix.hs_auth.repository.AccountRegisterDetailsRepository;
import com.garnelix.hs_auth.repository.OrganizationDetailsRepository;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Calls the endpoints through the real security chain, against MariaDB database sotp. */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTestSupport {

	/**
	 * Starts from the clock so reruns rarely reuse values: the remainder is below 100,000,000 and
	 * times 10 below 1,000,000,000, e.g. 12345678 gives 123456780, so the next unique() is
	 * "9123456781", never more than ten characters.
	 */
	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100_000_000L * 10);
	/**
	 * Static, so one login user and token serve every test class in the JVM.
	 */
	private static String adminToken;

	@Autowired
	protected MockMvc mvc;
	@Autowired
	protected ObjectMapper mapper;
	@Autowired
	protected OrganizationDetailsRepository organizationDetailsRepository;
	@Autowired
	protected AccountRegisterDetailsRepository accountRegisterDetailsRepository;

	/** A value unique to this run, usable as a mobile number. */
	protected static String unique() {
		return "9" + SEQ.incrementAndGet();
	}

	protected JsonNode call(String path, Object body) throws Exception {
		return call(post("/" + path), body);
	}

	/** Calls a path of the admin web panel with the token of a login user. */
	protected JsonNode admin(String path, Object body) throws Exception {
		if (adminToken == null) {
			// A fresh user is registered and then logged in; the stored value keeps the "Bearer "
			// prefix JwtRequestFilter looks for.
			Map<String, String> user = Map.of("userName", "admin" + unique(), "password", "pw");
			call("register/garnelix/api/register", user);
			adminToken = "Bearer " + call("register/garnelix/api/checkUser", user).path("token").asText();
		}
		return call(post("/" + path).header("Authorization", adminToken), body);
	}

	private JsonNode call(MockHttpServletRequestBuilder request, Object body) throws Exception {
		// Posts the body as JSON and fails the test unless the status is 200.
		String json = mvc.perform(request.contentType(MediaType.APPLICATION_JSON)
				.content(mapper.writeValueAsString(body))).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString();
		return mapper.readTree(json);
	}

	/** An approved organization, as the administrator stores it. */
	protected OrganizationDetails organization() {
		// Licence key, mobile number and secret key all come from unique(), so each organization
		// can be told apart in a listing by its key.
		String key = "LIC-" + unique();
		OrganizationDetails od = new OrganizationDetails();
		od.setCompanyName("Org " + key);
		od.setMobileNo(unique());
		od.setEmailId("org@example.com");
		od.setAddress("1 Main St");
		od.setLicenseKey(key);
		od.setStatusId(1);
		od.setCreatedTs("2026-12-16 10:00:00");
		od.setContactPersonName("Olga");
		od.setLicenseDisplayName("App " + key);
		od.setSecretKey("SECRET-" + key);
		return organizationDetailsRepository.save(od);
	}

	/** A registered device with MPIN 4321 and OTP 1234 sent just now, its mobile number not yet verified. */
	protected AccountRegisterDetails account() {
		AccountRegisterDetails a = new AccountRegisterDetails();
		a.setDeviceId("DEV-" + unique());
		a.setMobileNo(unique());
		a.setRegisterName("Rita");
		a.setMpin("4321");
		a.setOtpValue("1234");
		a.setOtpTs(LocalDateTime.now());
		a.setAppSignatureName("sig");
		// statusId 2 is the value the registration flow in HsAuthenicatorTest reaches once an MPIN
		// is set.
		a.setStatusId(2);
		a.setRoleId(3);
		return accountRegisterDetailsRepository.save(a);
	}
}
