CREATE TABLE IF NOT EXISTS tbl_organization (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(100),
  password VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tbl_organization_details (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  mobile_no VARCHAR(20),
  email_id VARCHAR(255),
  address VARCHAR(1000),
  license_key VARCHAR(255),
  status_id INT DEFAULT 0,
  created_ts VARCHAR(30),
  contact_person_name VARCHAR(255),
  license_display_name VARCHAR(255),
  secret_key VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tbl_organization_details_temp (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  contact_person_name VARCHAR(255),
  address VARCHAR(1000),
  mobile_no VARCHAR(20),
  email_id VARCHAR(255),
  status_id INT DEFAULT 0,
  created_ts VARCHAR(30),
  license_key VARCHAR(255),
  license_display_name VARCHAR(255),
  filemovement_status_id BIGINT
);

CREATE TABLE IF NOT EXISTS tbl_filemovement_status (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  filemovement_status VARCHAR(100),
  status_id INT DEFAULT 0,
  created_ts VARCHAR(30)
);

CREATE TABLE IF NOT EXISTS tbl_organization_filemovement (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  temp_org_id BIGINT,
  filemovement_status_id BIGINT,
  remarks VARCHAR(1000),
  created_by INT,
  created_ts VARCHAR(30)
);

CREATE TABLE IF NOT EXISTS tbl_organization_registration_details (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  company_name VARCHAR(255),
  date_of_registration VARCHAR(30),
  company_pan VARCHAR(50),
  company_gst VARCHAR(50),
  employee_size INT DEFAULT 0,
  turn_over VARCHAR(100),
  owner_names VARCHAR(500),
  address_1 VARCHAR(500),
  address_2 VARCHAR(500),
  city VARCHAR(100),
  state VARCHAR(100),
  country VARCHAR(100),
  pincode VARCHAR(20),
  company_contact_no VARCHAR(20),
  contact_1_name VARCHAR(255),
  contact_1_mobile_no VARCHAR(20),
  contact_1_email_id VARCHAR(255),
  contact_2_name VARCHAR(255),
  contact_2_mobile_no VARCHAR(20),
  contact_2_email_id VARCHAR(255),
  temp_org_id BIGINT,
  app_display_name VARCHAR(255),
  status_id INT DEFAULT 0,
  created_ts VARCHAR(30)
);

CREATE TABLE IF NOT EXISTS tbl_account_register_details (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  device_id VARCHAR(255),
  operating_system INT DEFAULT 0,
  mobile_no VARCHAR(20),
  mobile_verified_status INT DEFAULT 0,
  status_id INT DEFAULT 0,
  created_ts VARCHAR(30),
  mpin VARCHAR(10),
  register_name VARCHAR(255),
  app_signature_name VARCHAR(255),
  otp_value VARCHAR(10),
  email_id VARCHAR(255),
  role_id INT DEFAULT 0
);

ALTER TABLE tbl_account_register_details ADD COLUMN IF NOT EXISTS otp_ts DATETIME,
  ADD COLUMN IF NOT EXISTS otp_attempts INT DEFAULT 0;

CREATE TABLE IF NOT EXISTS tbl_account_license_details (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  app_name VARCHAR(255),
  account_register_details_id BIGINT,
  organization_details_id BIGINT,
  status_id INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS tbl_organization_verify_account_mobile_otp_details (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  account_register_details_id BIGINT,
  organization_details_id BIGINT,
  otp_value VARCHAR(20),
  verify_status INT DEFAULT 0,
  status_id INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS tbl_api_integration_data (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  mobile_no VARCHAR(20),
  status_id INT DEFAULT 0,
  created_ts TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

INSERT IGNORE INTO tbl_filemovement_status (id, filemovement_status, status_id) VALUES
  (1, 'Submitted', 1),
  (2, 'Under Review', 1),
  (3, 'Documents Pending', 1),
  (4, 'Rejected', 1),
  (5, 'Approved', 1);
