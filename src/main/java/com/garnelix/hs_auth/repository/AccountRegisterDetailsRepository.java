/*
 * Spring Data repository for AccountRegisterDetails that adds native SQL lookups by device id,
 * mobile number, OTP and mpin, plus a delete by id. The single-entity methods return null when no
 * row matches and raise an exception when more than one row matches.
 */
package com.garnelix.hs_auth.repository;

import com.garnelix.hs_auth.entity.AccountRegisterDetails;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface AccountRegisterDetailsRepository extends JpaRepository<AccountRegisterDetails, Long> {

    /**
     * Both conditions must hold, so a known mobile number on a different device returns null.
     */
    @Query(value = "SELECT * FROM tbl_account_register_details WHERE device_id = :deviceID AND mobile_no = :mobileNo", nativeQuery = true)
    AccountRegisterDetails getByDeviceIDAndMobileNo(String deviceID,
                                                    String mobileNo);

    @Query(value = "SELECT * FROM tbl_account_register_details WHERE mobile_no = :mobileNo", nativeQuery = true)
    AccountRegisterDetails getByMobileNo(String mobileNo);

    /**
     * The OTP is bound as an int, so the database compares it numerically against otp_value.
     */
    @Query(value = "SELECT * FROM tbl_account_register_details WHERE mobile_no = :mobileNo AND otp_value = :otpValue", nativeQuery = true)
    AccountRegisterDetails getByMobileNoAndOtpValue(String mobileNo, int otpValue);

    @Query(value = "SELECT * FROM tbl_account_register_details WHERE device_id = :deviceID", nativeQuery = true)
    AccountRegisterDetails getRegisterDetailsByDeviceId(String deviceID);


    /**
     * The method returns license_display_name, license_key and secret_key from rows of
     * tbl_organization_details whose status_id is 1, ordered by id.
     */
    @Query(value = "SELECT license_display_name,license_key,secret_key FROM tbl_organization_details WHERE status_id = 1 ORDER BY id", nativeQuery = true)
    Object[] getAccountDetailsByDeviceId(String deviceID);
    @Transactional
    @Modifying
    @Query(value = "DELETE FROM tbl_account_register_details WHERE id= ?1", nativeQuery = true)
    int deleteAccountRegisterDetails(long id);

    /**
     * The table name is qualified with the sotp schema, so this query reads that schema whatever
     * the connection's default is.
     */
    @Query(value = "SELECT * FROM sotp.tbl_account_register_details WHERE mobile_no = :mobileNo AND mpin= :mpin", nativeQuery = true)
    AccountRegisterDetails loginAccount(String mobileNo, int mpin);

}
