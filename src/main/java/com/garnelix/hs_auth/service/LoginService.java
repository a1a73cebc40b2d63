/*
 * Backs two kinds of login and the organization records. The panel login runs through Spring
 * Security: loadUserByUsername serves both the AuthenticationManager in checkUser and
 * JwtRequestFilter, and checkUser signs a JWT with the same key derivation the filter checks. App
 * accounts log in by mobile number and MPIN straight against AccountRegisterDetailsRepository,
 * with no token. Submissions go to the temp organization table while lookups by licence key read
 * the main one, and outcomes are reported as code "200" or "0" in the response objects.
 */
package com.garnelix.hs_auth.service;

import com.garnelix.hs_auth.entity.APIIntegrationData;
import com.garnelix.hs_auth.entity.AccountRegisterDetails;
import com.garnelix.hs_auth.entity.LoginUserEntity;
import com.garnelix.hs_auth.entity.OrganizationDetails;
import com.garnelix.hs_auth.entity.OrganizationDetailsTemp;
import com.garnelix.hs_auth.repository.APIIntegrationDataRepository;
import com.garnelix.hs_auth.repository.AccountRegisterDetailsRepository;
import com.garnelix.hs_auth.repository.LoginRepository;
import com.garnelix.hs_auth.repository.OrganizationDetailsRepository;
import com.garnelix.hs_auth.repository.OrganizationDetailsRepositoryTemp;
import com.garnelix.hs_auth.request.APIIntegrateDataRequest;
import com.garnelix.hs_auth.request.OrganizationDetailsRequest;
import com.garnelix.hs_auth.request.UserLoginRequest;
import com.garnelix.hs_auth.response.CommonResponse;
import com.garnelix.hs_auth.response.LoginResponse;
import com.garnelix.hs_auth.response.OrganizationDetailsResponse;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * Login users of the web panel (JWT), app account login by MPIN, organization registration and
 * API integration data.
 */
@Service
public class LoginService implements UserDetailsService {

	@Autowired
	LoginRepository loginRepository;

	@Autowired
	AccountRegisterDetailsRepository accountRegisterDetailsRepository;

	@Autowired
	OrganizationDetailsRepository organizationDetailsRepository;

	@Autowired
	OrganizationDetailsRepositoryTemp organizationDetailsRepositoryTemp;

	@Autowired
	APIIntegrationDataRepository apiIntegrationDataRepository;

	@Autowired
	PasswordEncoder passwordEncoder;

	// Lazy: built only after WebSecurityConfiguration.configureGlobal has set up the global builder
	@Autowired
	@Lazy
	AuthenticationManager authenticationManager;

	@Value("${jwt.secret}")
	private String secret;

	@Value("${jwt.validity-seconds}")
	private long validitySeconds;

	@Override
	public UserDetails loadUserByUsername(String userName) throws UsernameNotFoundException {
		// A null from the repository becomes UsernameNotFoundException, which JwtRequestFilter
		// catches; the returned password is the stored encoded value, so checks against it must
		// use the encoder that save used.
		LoginUserEntity user = loginRepository.checkUserByUsername(userName);
		if (user == null) {
			throw new UsernameNotFoundException("User not found: " + userName);
		}
		// No authorities are granted, so every login user carries the same empty set.
		return new User(user.getUserName(), user.getPassword(), new ArrayList<>());
	}

	public LoginUserEntity save(UserLoginRequest userLoginRequest) {
		LoginUserEntity user = new LoginUserEntity();
		user.setUserName(userLoginRequest.getUserName());
		// Only the encoded form is stored, so a plain password never reaches the table.
		user.setPassword(passwordEncoder.encode(userLoginRequest.getPassword()));
		return loginRepository.save(user);
	}

	public Map<Object, Object> checkUser(UserLoginRequest userLoginRequest) {
		// Throws an AuthenticationException for a wrong user or password before any token is
		// built, so a failed login leaves this method with that exception.
		authenticationManager.authenticate(new UsernamePasswordAuthenticationToken(userLoginRequest.getUserName(),
				userLoginRequest.getPassword()));
		Date now = new Date();
		// The subject is the username JwtRequestFilter later loads; expiry is validitySeconds
		// after now in milliseconds, e.g. 3600 gives now plus 3,600,000 ms, and the long product
		// cannot overflow an int.
		String token = Jwts.builder().subject(userLoginRequest.getUserName()).issuedAt(now)
				.expiration(new Date(now.getTime() + validitySeconds * 1000))
				.signWith(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8))).compact();
		// The map holds only the token under the key "token", where callers read it.
		Map<Object, Object> m = new HashMap<>();
		m.put("token", token);
		return m;
	}

	public LoginResponse loginAccount(UserLoginRequest userLoginRequest) {
		LoginResponse response = new LoginResponse();
		// Mobile number and MPIN are matched together, so an unknown number and a wrong MPIN both
		// give null and get the same reply.
		AccountRegisterDetails account = accountRegisterDetailsRepository.loginAccount(userLoginRequest.getMobileNo(),
				userLoginRequest.getMpin());
		if (account != null) {
			response.setRegisterName(account.getRegisterName());
			response.setMobileNo(account.getMobileNo());
			response.setRoleId(account.getRoleId());
			response.setCode("200");
			response.setMsg("Login is successful");
		} else {
			response.setCode("0");
			response.setMsg("invalid Credentials");
		}
		return response;
	}

	public CommonResponse saveOrganization(OrganizationDetailsRequest orgReq) {
		CommonResponse response = new CommonResponse();
		OrganizationDetailsTemp org = new OrganizationDetailsTemp();
		org.setCompanyName(orgReq.getCompanyName());
		org.setContactPersonName(orgReq.getContactPersonName());
		// String concatenation writes a null part as the text null, e.g. address2 null gives "1
		// Main St, null, City".
		org.setAddress(orgReq.getAddress1() + ", " + orgReq.getAddress2() + ", " + orgReq.getCity());
		org.setMobileNo(orgReq.getMobileNo());
		org.setEmailId(orgReq.getEmailId());
		org.setLicenseKey(orgReq.getLicenseKey());
		org.setLicenseDisplayName(orgReq.getLicenseDisplayName());
		org.setStatusId(1);
		org.setFilemovementStatusId(1L); // Submitted
		// A new formatter per call, since SimpleDateFormat is not thread-safe; the time is in the
		// JVM's default time zone.
		SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		org.setCreatedTs(outputFormat.format(new Date()));
		org = organizationDetailsRepositoryTemp.save(org);
		// The IDENTITY id is filled on save, so a null id reports failure; an exception from save
		// is not caught here and leaves the method.
		if (org.getId() != null) {
			response.setCode("200");
			response.setMsg("Record is successfully saved!");
		} else {
			response.setCode("0");
			response.setMsg("Record is failed to save");
		}
		return response;
	}

	public OrganizationDetailsResponse getOrganizationDetails(OrganizationDetailsRequest orgReq) {
		OrganizationDetailsResponse response = new OrganizationDetailsResponse();
		// Reads the main table, not the temp one, so a submission is not found here until a row
		// exists in tbl_organization_details.
		OrganizationDetails org = organizationDetailsRepository.getByLicenseKey(orgReq.getLicenseKey());
		if (org != null) {
			response.setId(org.getId());
			response.setCompanyName(org.getCompanyName());
			response.setContactPersonName(org.getContactPersonName());
			response.setMobileNo(org.getMobileNo());
			response.setEmailId(org.getEmailId());
			// The single stored address goes into address1.
			response.setAddress1(org.getAddress());
			response.setLicenseDisplayName(org.getLicenseDisplayName());
			response.setLicenseKey(org.getLicenseKey());
			response.setSecretKey(org.getSecretKey());
			response.setStatusId(org.getStatusId());
			response.setCreatedTs(org.getCreatedTs());
			response.setCode("200");
			response.setMsg("Record is successfully listed!");
		} else {
			response.setCode("0");
			response.setMsg("Record is not found");
		}
		return response;
	}

	public CommonResponse saveAPIIntegrationData(APIIntegrateDataRequest apiReq) {
		CommonResponse response = new CommonResponse();
		// Any failure, including from save, is printed to standard error and reported as code 0
		// rather than thrown.
		try {
			APIIntegrationData data = new APIIntegrationData();
			data.setMobileNo(apiReq.getMobileNo());
			data.setStatusId(apiReq.getStatusId());
			apiIntegrationDataRepository.save(data);
			response.setCode("200");
			response.setMsg("Record is successfully saved!");
		} catch (Exception e) {
			e.printStackTrace();
			response.setCode("0");
			response.setMsg("Record is failed to save");
		}
		return response;
	}
}
