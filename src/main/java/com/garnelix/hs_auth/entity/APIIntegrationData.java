/*
 * JPA entity for a row of tbl_api_integration_data, recording a mobile number with a status.
 * Lombok supplies accessors, equals, hashCode and toString, while Jackson omits null fields and
 * ignores Hibernate proxy properties.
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

import java.sql.Timestamp;

import lombok.Data;

@Entity
@Table(name = "tbl_api_integration_data")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
@Data
public class APIIntegrationData {


    // The database's identity column assigns the key, so id is null until the row is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @TableGenerator(name = "autogen", initialValue = 1, allocationSize = 1)
    @Column(name = "id")
    private Long id;

    @Column(name = "mobile_no")
    private String mobileNo;

    // A primitive int defaults to 0 and is never null, so NON_NULL never drops it from JSON.
    @Column(name = "status_id")
    private int statusId;

    // Left out of INSERT statements, so any value set before saving is not written on insert;
    // updates still include it.
    @Column(name = "created_ts",insertable = false)
    private Timestamp createdTs;

}
