/*
 * JPA entity for one row of tbl_organization_filemovement, which pairs a temporary organization id
 * with a file-movement status id, remarks and creator. Lombok generates accessors, equals and
 * hashCode, and Jackson skips null fields and proxy internals when serializing.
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
@Table(name = "tbl_organization_filemovement")
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class OrganizationFilemovement {

    // The database identity column supplies the key, so id stays null until the row is inserted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @TableGenerator(
            name = "autogen",
            initialValue = 1,
            allocationSize = 1)
    @Column(name = "id")
    private Long id;
    // OrganizationFilemovementRepository filters on this column, so one temporary organization can
    // have many movement rows.
    @Column(name = "temp_org_id")
    private Long tempOrgId;
    @Column(name = "filemovement_status_id")
    private Long filemovementStatusId;
    @Column(name = "remarks")
    private String remarks;
    @Column(name = "created_by")
    private Integer createdBy;
    // The value is stored as plain text, so JPA writes and reads it without any date parsing.
    @Column(name = "created_ts")
    private String createdTs;

}
