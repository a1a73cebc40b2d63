/*
 * Exposes POST endpoints for registration, credential checks, login, organization details, OTP
 * verification and API integration data. Each endpoint binds a JSON body and hands it to
 * LoginService, or to HsAuthenicatorService for OTP, keeping no state beyond those two injected
 * services. checkUser, loginAccount and verifyRegisteredUserOTP turn any exception into a normal
 * response body; the other endpoints let exceptions propagate to Spring's error handling.
 */
package com.garnelix.hs_auth.controller;

import com.garnelix.hs_auth.request.APIIntegrateDataRequest;
import com.garnelix.hs_auth.request.OrganizationDetailsRequest;
import com.garnelix.hs_auth.request.UserLoginRequest;
import com.garnelix.hs_auth.request.VerifyOrganizationAccountOTPRequest;
import com.garnelix.hs_auth.response.CommonResponse;
import com.garnelix.hs_auth.response.LoginResponse;
import com.garnelix.hs_auth.response.OrganizationDetailsResponse;
import com.garnelix.hs_auth.response.VerifyOrganizationAccountOTPResponse;
import com.garnelix.hs_auth.service.HsAuthenicatorService;
import com.garnelix.hs_auth.service.LoginService;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every endpoint below accepts cross-origin browser requests from any origin with any headers.
 */
@CrossOrigin(origins = "*", allowedHeaders = "*")
@RestController
@RequestMapping("register/garnelix/api/")
public class LoginController {

    private static final Logger log = LoggerFactory.getLogger(LoginController.class);


    @Autowired
    LoginService loginService;

    @Autowired
    HsAuthenicatorService hsAuthenicatorService;


    @PostMapping("/register")
    public ResponseEntity<?> saveUser(@RequestBody UserLoginRequest user) throws Exception{
        // Whatever save returns is wrapped in a 200 response; an exception from save is not caught
        // here.
        return ResponseEntity.ok(loginService.save(user));
    }

    @PostMapping("/checkUser")
    public Map<Object,Object> checkUser(@RequestBody UserLoginRequest userLoginRequest) throws Exception{
        // Pre-creating the map matters only on failure: if checkUser throws, m is still this empty
        // map, so the reply holds just the single "Error" entry.
        Map<Object,Object> m = new HashMap<>();

        try {
            m = loginService.checkUser(userLoginRequest);
        } catch (Exception e) {
            // Every exception, whatever its cause, gets the same prefix plus its message, and the
            // HTTP status stays 200 because nothing is rethrown.
            m.put("Error", "invalid Credentials: " +e.getMessage());
        }
        return m;
    }

    @PostMapping("/loginAccount")
    public LoginResponse loginAccount(@RequestBody UserLoginRequest userLoginRequest) throws Exception{
        LoginResponse m = null;
        try {
            m = loginService.loginAccount(userLoginRequest);
        } catch (Exception e) {
            // On failure a fresh LoginResponse is built, with code "0" signalling the error; on
            // success the service's object is returned unchanged.
            m = new LoginResponse();
            m.setCode("0");
            m.setMsg("invalid Credentials: " +e.getMessage());
        }
        return m;
    }

    @PostMapping("/registerOrganizationDetails")
    public CommonResponse registerOrganizationDetails(@RequestBody OrganizationDetailsRequest orgReq) throws Exception{

        // No try/catch here, so a failing save surfaces as a Spring error response rather than a
        // CommonResponse.
        CommonResponse cr =  loginService.saveOrganization(orgReq);
        return cr;
    }

    @PostMapping("/verifyRegisteredUserOTP")
    public VerifyOrganizationAccountOTPResponse verifyRegisteredUserOTP(@RequestBody VerifyOrganizationAccountOTPRequest verifyOrganizationAccountOTPRequest)
            throws Exception {

        log.info("<-- LoginController.verifyRegisteredUserOTP() Start---->");
        // This empty object is only returned if the service call throws; it then receives code "0"
        // and no timestamp.
        VerifyOrganizationAccountOTPResponse response = new VerifyOrganizationAccountOTPResponse();

        try {
            // Relies on the request's toString for the logged content.
            log.info("LoginController->verifyRegisteredUserOTP->::::" + verifyOrganizationAccountOTPRequest);

            response = hsAuthenicatorService.verifyOrganizationAccountMobileOTP(verifyOrganizationAccountOTPRequest);
            // Timestamp uses the server's default time zone, formatted as year-month-day and
            // 24-hour time with seconds; it is set only when verification completes without an
            // exception.
            LocalDateTime now = LocalDateTime.now();
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            String formattedNow = now.format(formatter);
            response.setTimestamp(formattedNow);
        } catch (Exception e) {
            // Details go to standard error only; the caller sees just the generic "Unknown Error".
            e.printStackTrace();
            response.setCode("0");
            response.setMsg("Unknown Error");
        }

        log.info("<-- LoginController.verifyRegisteredUserOTP() End---->");

        return response;
    }

    @PostMapping("/getOrganizationDetails")
    public OrganizationDetailsResponse getOrganizationDetails(@RequestBody OrganizationDetailsRequest orgReq) throws Exception{

        // Exceptions propagate to Spring, unlike the OTP endpoint above.
        OrganizationDetailsResponse cr =  loginService.getOrganizationDetails(orgReq);
        return cr;
    }

    @PostMapping("/saveAPIIntegrationData")
    public CommonResponse saveAPIIntegrationData(@RequestBody APIIntegrateDataRequest apiReq) throws Exception{

        CommonResponse cr =  loginService.saveAPIIntegrationData(apiReq);
        return cr;
    }
}
