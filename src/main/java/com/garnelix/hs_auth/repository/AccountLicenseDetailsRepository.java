/*
 * Spring Data repository that gives only inherited CRUD and paging for AccountLicenseDetails with
 * Long ids.
 */
package com.garnelix.hs_auth.repository;

import com.garnelix.hs_auth.entity.AccountLicenseDetails;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AccountLicenseDetailsRepository extends JpaRepository<AccountLicenseDetails, Long> {



}
