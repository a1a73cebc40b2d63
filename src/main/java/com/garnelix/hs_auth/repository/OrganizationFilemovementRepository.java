/*
 * Spring Data repository that reads the file-movement history recorded for a temporary
 * organization.
 */
package com.garnelix.hs_auth.repository;

import com.garnelix.hs_auth.entity.OrganizationFilemovement;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface OrganizationFilemovementRepository extends JpaRepository<OrganizationFilemovement,Long> {



    /**
     * Returns every movement row for the organization in no guaranteed order, or an empty list
     * when none exist.
     */
    @Query(value = "SELECT * FROM tbl_organization_filemovement WHERE temp_org_id = :orgId", nativeQuery = true)
    List<OrganizationFilemovement> getByOrganizationFileMovementList(Long orgId);
}
