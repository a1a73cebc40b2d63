/*
 * Spring Data repository that gives standard CRUD and paging for APIIntegrationData rows with Long
 * ids.
 */
package com.garnelix.hs_auth.repository;

import com.garnelix.hs_auth.entity.APIIntegrationData;

import org.springframework.data.jpa.repository.JpaRepository;

public interface APIIntegrationDataRepository  extends JpaRepository<APIIntegrationData,Long> {
}
