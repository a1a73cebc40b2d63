/*
 * Holds the device, mobile number, MPIN and OTP values sent for account registration.
 */
package com.garnelix.hs_auth.request;

import lombok.Data;

@Data
public class AccountRegistrationRequest {

   private Long accountRegistrationId;
   private String deviceID;
   private String mobileNo;
   private String mpin;
   private String otpValue;
   /**
    * A primitive int, so an unset value reads as 0.
    */
   private int mobileVerfiedStatus;
   
}
