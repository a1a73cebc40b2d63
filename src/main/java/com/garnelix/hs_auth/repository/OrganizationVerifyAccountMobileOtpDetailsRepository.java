/*
 * Spring Data repository that checks whether an OTP was issued to an account registered with a
 * given mobile number.
 */
package com.garnelix.hs_auth.repository;

import com.garnelix.hs_auth.entity.OrganizationVerifyAccountMobileOtpDetails;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface OrganizationVerifyAccountMobileOtpDetailsRepository extends JpaRepository<OrganizationVerifyAccountMobileOtpDetails,Long> {


    /**
     * The count includes every joined row where both the OTP text and the mobile number match, so
     * 0 means no match and a duplicate OTP row gives 2.
     */
    @Query(value = "SELECT count(*) FROM tbl_organization_verify_account_mobile_otp_details o JOIN tbl_account_register_details a ON a.id = o.account_register_details_id WHERE o.otp_value = :otpValue AND a.mobile_no = :mobileNo", nativeQuery = true)
    Integer getOTP(String otpValue, String mobileNo);

}
