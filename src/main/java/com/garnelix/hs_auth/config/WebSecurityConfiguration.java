/*
 * Builds the Spring Security setup: a stateless filter chain in which the listed paths need no
 * authentication and every other request must be authenticated, with JwtRequestFilter running
 * before the username/password filter. Users are loaded through the injected UserDetailsService,
 * and passwords are checked with BCrypt. The AuthenticationManager is exposed as a bean for other
 * components.
 */
package com.garnelix.hs_auth.config;

import com.garnelix.hs_auth.filter.JwtRequestFilter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

@Configuration
@EnableWebSecurity
@EnableMethodSecurity
public class WebSecurityConfiguration {

	/**
	 * Request patterns passed to permitAll; any request these patterns don't match falls through
	 * to anyRequest().authenticated().
	 */
	private static final String[] AUTH_WHITELIST = {

			"garnelix/api/hsauth/test", "garnelix/api/hsauth/registerOrganizationDetails",
			"garnelix/api/hsauth/getAllLicenseInfo", "garnelix/api/hsauth/getOrganizationDetails",
			"garnelix/api/hsauth/listOrganizationDetails",

			"hsauth/getCurrentTime", "garnelix/api/hsauth/saveAccountLicenseDetails",
			"garnelix/api/hsauth/saveAccountRegistrationDetails", "garnelix/api/hsauth/sendSmsToMobileNo",
			"garnelix/api/hsauth/verifyOTP", "garnelix/api/hsauth/sendMail", "garnelix/api/hsauth/reRegisterDeviceProcess",
			"garnelix/api/hsauth/resetDeviceMpin", "garnelix/api/hsauth/forgotDeviceMpin",
			"garnelix/api/hsauth/deleteAccountLicenseDetails",

			"register/garnelix/api/registerOrganizationDetails", "register/garnelix/api/verifyRegisteredUserOTP",
			"register/garnelix/api/saveAPIIntegrationData", "register/garnelix/api/register",
			"register/garnelix/api/checkUser",

			"register/garnelix/api/loginAccount"

	};

	@Autowired
	private JwtRequestFilter requestFilter;
	@Autowired
	private JwtAuthenticationEntryPoint jwtAuthenticationEntryPoint;

	@Autowired
	private UserDetailsService loginService;

	@Autowired
	public void configureGlobal(AuthenticationManagerBuilder auth) throws Exception {
		// Binds the user lookup to the BCrypt encoder, so stored passwords must be BCrypt hashes
		// for a login to succeed.
		auth.userDetailsService(loginService).passwordEncoder(passwordEncoder());
	}

	@Bean
	SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {

		// With STATELESS sessions no HttpSession holds the login, so each protected request has to
		// be authenticated again through the filter chain, and authentication failures go to
		// jwtAuthenticationEntryPoint. CSRF protection and the frame-options header are switched
		// off.
		http.csrf(httpSecurityCsrfConfigurer -> httpSecurityCsrfConfigurer.disable()).authorizeHttpRequests(
				requests -> requests.requestMatchers(AUTH_WHITELIST)
						.permitAll().anyRequest().authenticated())
				.sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
				.headers(httpSecurityHeadersConfigurer -> httpSecurityHeadersConfigurer
						.frameOptions(frameOptionsConfig -> frameOptionsConfig.disable()))
				.exceptionHandling(httpSecurityExceptionHandlingConfigurer -> httpSecurityExceptionHandlingConfigurer
						.authenticationEntryPoint(jwtAuthenticationEntryPoint))
				.addFilterBefore(requestFilter, UsernamePasswordAuthenticationFilter.class);
		
		return http.build();
	}

	@Bean
	PasswordEncoder passwordEncoder() {
		// BCrypt salts each hash, so encoding the same password twice gives different strings;
		// compare with matches(), not by encoding again.
		return new BCryptPasswordEncoder();
	}

	@Bean
	AuthenticationManager authenticationManager(AuthenticationConfiguration authenticationConfiguration)
			throws Exception {
		// Returns the manager Spring built from this configuration, so other beans can inject it.
		return authenticationConfiguration.getAuthenticationManager();
	}

}
