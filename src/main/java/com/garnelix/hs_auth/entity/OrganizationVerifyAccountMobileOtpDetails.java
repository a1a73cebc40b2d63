/*
 * JPA entity for one row of tbl_organization_verify_account_mobile_otp_details, which ties an OTP
 * value to an account registration and an organization.
 * OrganizationVerifyAccountMobileOtpDetailsRepository joins these rows to
 * tbl_account_register_details through accountRegisterDetailsId to count OTP matches for a mobile
 * number.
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

import lombok.Data;

@Entity
@Table(name = "tbl_organization_verify_account_mobile_otp_details")
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class OrganizationVerifyAccountMobileOtpDetails {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @TableGenerator(
            name = "autogen",
            initialValue = 1,
            allocationSize = 1)
    @Column(name = "id")
    private Long id;
    // This is the join key that the repository's OTP count query matches against
    // tbl_account_register_details.id.
    @Column(name = "account_register_details_id")
    private Long accountRegisterDetailsId;
    @Column(name = "organization_details_id")
    private Long organizationDetailsId;
    // The OTP is kept as a String and compared as text, so leading zeros are kept.
    @Column(name = "otp_value")
    private String otpValue;
    // Primitive int fields default to 0 and are never null, so NON_NULL serialization always
    // includes them.
    @Column(name = "verify_status")
    private int verifyStatus;
    @Column(name = "status_id")
    private int statusId;

}
