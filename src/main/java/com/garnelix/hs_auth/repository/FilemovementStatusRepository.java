/*
 * Spring Data repository that gives only inherited CRUD for FilemovementStatus rows with Long ids.
 */
package com.garnelix.hs_auth.repository;

import com.garnelix.hs_auth.entity.FilemovementStatus;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FilemovementStatusRepository extends JpaRepository<FilemovementStatus, Long> {
}
