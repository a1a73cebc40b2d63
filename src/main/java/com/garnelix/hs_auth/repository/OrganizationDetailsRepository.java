/*
 * Spring Data repository for organization records that lists approved organizations and temporary
 * applications.
 */
package com.garnelix.hs_auth.repository;

import com.garnelix.hs_auth.entity.OrganizationDetails;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface OrganizationDetailsRepository extends JpaRepository<OrganizationDetails,Long> {


    @Query(value = "SELECT * FROM tbl_organization_details WHERE license_key = :licenseNo", nativeQuery = true)
    OrganizationDetails getByLicenseKey(String licenseNo);

    /**
     * secret_key is selected as an empty literal, so the listed entities carry '' in place of the
     * stored secret.
     */
    @Query(value = "SELECT id,name,mobile_no,email_id,address,license_key, status_id,created_ts,contact_person_name,license_display_name, '' as secret_key  FROM tbl_organization_details",nativeQuery = true)
    List<OrganizationDetails> getByOrganizationList();

    /**
     * Each element is a raw Object[] of columns in the order selected, newest temporary
     * organization first. The inner join drops temporary rows whose status id has no status row.
     * The left join gives a null ord_id when no registration exists. The subquery groups by
     * registration id, so a temporary organization with two registrations appears twice.
     */
    @Query(value = "SELECT a.id, name as companyName,contact_person_name as contactPersonName, address,  mobile_no as mobileNo, email_id as emailId, a.status_id as statusId,a.created_ts as createdTs, '' as secretKey,  license_key as licenseKey,license_display_name as licenseDisplayName,  filemovement_status_id as  applicationStatusId, b.filemovement_status as applicationStatus ,  c.ord_id FROM tbl_organization_details_temp AS a  JOIN tbl_filemovement_status AS b ON b.id = a. filemovement_status_id  LEFT JOIN ( \tSELECT b.id AS to_id, a.id AS ord_id , COUNT(*) AS totalrows \tFROM tbl_organization_registration_details AS a \tJOIN tbl_organization_details_temp AS b ON b.id = a.temp_org_id \tGROUP BY a.id  ) AS c ON c.to_id = a.id  ORDER BY a.id DESC",nativeQuery = true)
    List<Object> getByTempOrganizationList();

}
