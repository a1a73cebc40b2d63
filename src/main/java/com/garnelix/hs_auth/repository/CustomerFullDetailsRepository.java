/*
 * Spring Data repository that fetches the registration details stored for a temporary
 * organization.
 */
package com.garnelix.hs_auth.repository;

import com.garnelix.hs_auth.entity.CustomerFullDetails;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface CustomerFullDetailsRepository extends JpaRepository<CustomerFullDetails,Long> {
    /**
     * Returns null when no registration row references the given temp_org_id.
     */
    @Query(value = " select * from tbl_organization_registration_details WHERE temp_org_id = :tempOrgId", nativeQuery = true)
    CustomerFullDetails getCustomerRegistrationDetails(Long tempOrgId);
}
