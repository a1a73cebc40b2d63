/*
 * Maps one row of the organization registration table to a JPA entity that Jackson can also write
 * as JSON. Lombok generates the accessors, equals, hashCode, toString and the no-argument
 * constructor that JPA needs to create instances. The database assigns the id on insert, so a new
 * object has a null id until it is persisted. Dates and timestamps are plain strings, so nothing
 * here parses or checks their format.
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

/**
 * Null fields are left out of JSON output, but employeeSize and statusId are primitive ints that
 * are never null, so they always appear, as 0 when unset. The ignored names keep Hibernate proxy
 * internals out of serialized output.
 */
@Entity
@Table(name = "tbl_organization_registration_details")
@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(value = { "hibernateLazyInitializer", "handler" })
public class CustomerFullDetails {
    // IDENTITY leaves the value to the column's own auto-increment at insert time.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @TableGenerator(name = "autogen", initialValue = 1, allocationSize = 1)
    @Column(name = "id")
    private Long id;
    @Column(name = "company_name")
    private String companyName;
    @Column(name = "date_of_registration")
    private String dateOfRegistration;
    @Column(name = "company_pan")
    private String companyPan;
    @Column(name = "company_gst")
    private String companyGst;
    @Column(name = "employee_size")
    private int employeeSize;
    @Column(name = "turn_over")
    private String turnOver;
    @Column(name = "owner_names")
    private String ownerNames;
    @Column(name = "address_1")
    private String address1;
    @Column(name = "address_2")
    private String address2;
    @Column(name = "city")
    private String city;
    @Column(name = "state")
    private String state;
    @Column(name = "country")
    private String country;
    @Column(name = "pincode")
    private String pincode;
    @Column(name = "company_contact_no")
    private String companyContactNo;
    @Column(name = "contact_1_name")
    private String contact1Name;
    @Column(name = "contact_1_mobile_no")
    private String contact1MobileNo;
    @Column(name = "contact_1_email_id")
    private String contact1EmailId;
    @Column(name = "contact_2_name")
    private String contact2Name;
    @Column(name = "contact_2_mobile_no")
    private String contact2MobileNo;
    @Column(name = "contact_2_email_id")
    private String contact2EmailId;
    @Column(name = "temp_org_id")
    private Long tempOrgId;
    @Column(name = "app_display_name")
    private String appDisplayName;
    @Column(name = "status_id")
    private int statusId;
    @Column(name = "created_ts")
    private String createdTs;
}
