/*
 * Holds organization submissions written by LoginService.saveOrganization, which sets statusId and
 * filemovementStatusId to 1; unlike OrganizationDetails it has a file movement status and no
 * secretKey.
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

import lombok.Data;

@Entity
@Table(name = "tbl_organization_details_temp")
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class OrganizationDetailsTemp {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;
    @Column(name = "name")
    private String companyName;
    @Column(name = "contact_person_name")
    private String contactPersonName;
    // Filled as address1, address2 and city joined by ", ".
    @Column(name = "address")
    private String address;
    @Column(name = "mobile_no")
    private String mobileNo;
    @Column(name = "email_id")
    private String emailId;
    @Column(name = "status_id")
    private int statusId;
    @Column(name = "created_ts")
    private String createdTs;
    @Column(name = "license_key")
    private String licenseKey;
    @Column(name = "license_display_name")
    private String licenseDisplayName;
    // A Long, so it can be null and is then left out of JSON by NON_NULL, while the int statusId
    // is always written.
    @Column(name = "filemovement_status_id")
    private Long filemovementStatusId;

}
