/*
 * Maps one row of the file movement status table to a JPA entity holding a status label, its
 * status id and a creation timestamp. It uses the same Lombok and Jackson setup as
 * CustomerFullDetails, and the database assigns the id on insert.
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
import lombok.NoArgsConstructor;

@Entity
@Table(name = "tbl_filemovement_status")
@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(value = { "hibernateLazyInitializer", "handler" })
public class FilemovementStatus {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @TableGenerator(name = "autogen", initialValue = 1, allocationSize = 1)
    @Column(name = "id")
    private Long id;
    @Column(name = "filemovement_status")
    private String filemovementStatus;
    // As a primitive int, statusId defaults to 0 and is always written to JSON despite the
    // non-null inclusion rule.
    @Column(name = "status_id")
    private int statusId;
    @Column(name = "created_ts")
    private String createdTs;
}
