/*
 * Spring Data repository for temporary organization applications held in
 * tbl_organization_details_temp.
 */
package com.garnelix.hs_auth.repository;

import com.garnelix.hs_auth.entity.OrganizationDetailsTemp;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface OrganizationDetailsRepositoryTemp extends JpaRepository<OrganizationDetailsTemp, Long> {


    /**
     * Returns null when no temporary organization has this license key.
     */
    @Query(value = "SELECT * FROM tbl_organization_details_temp WHERE license_key = :licenseNo", nativeQuery = true)
    OrganizationDetailsTemp getByLicenseKey(String licenseNo);



}
