/*
 * JPA entity for tbl_account_register_details, one row per registered account. Each row combines
 * device and operating system, mobile number and its verification status, MPIN, role and the
 * current OTP. Lombok generates accessors, and Jackson skips null fields.
 */
package com.garnelix.hs_auth.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.TableGenerator;

import java.time.LocalDateTime;

import lombok.Data;

@Entity
@Table(name = "tbl_account_register_details")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
@Data
public class AccountRegisterDetails {
	
	// Null until the database identity column assigns it on insert.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@TableGenerator(name = "autogen", initialValue = 1, allocationSize = 1)
	@Column(name = "id")
	private Long id;
	
	@Column(name = "device_id")
	private String deviceId;

	// Stored as an int code; primitive ints here default to 0 rather than null.
	@Column(name = "operating_system")
	private int operatingSystem;

	@Column(name = "mobile_no")
	private String mobileNo;

	// A primitive int, so a new account starts at 0 unless set.
	@Column(name = "mobile_verified_status")
	private int mobileVerifiedStatus;

	@Column(name = "status_id")
	private int statusId;

	// Kept as a String and insertable, so callers must fill it themselves; unlike
	// APIIntegrationData's created_ts, the database does not supply it.
	@Column(name = "created_ts")
	private String createdTs;

	@Column(name = "mpin")
	private String mpin;

	@Column(name = "register_name")
	private String registerName;

	@Column(name = "app_signature_name")
	private String appSignatureName;

	@Column(name = "otp_value")
	private String otpValue;

	@Column(name = "email_id")
	private String emailId;

	@Column(name = "role_id")
	private int roleId;

	// when the OTP was sent, and how many wrong guesses it has had since
	@Column(name = "otp_ts")
	private LocalDateTime otpTs;

	// Starts at 0 on a new object since it is a primitive int.
	@Column(name = "otp_attempts")
	private int otpAttempts;
}
