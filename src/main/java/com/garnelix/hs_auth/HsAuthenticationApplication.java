/*
 * Boots the Spring application; scanning from com.garnelix reaches beans outside hs_auth, such as
 * those in the email package.
 */
package com.garnelix.hs_auth;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = "com.garnelix")
public class HsAuthenticationApplication {

	public static void main(String[] args) {
		SpringApplication.run(HsAuthenticationApplication.class, args);
	}
}
