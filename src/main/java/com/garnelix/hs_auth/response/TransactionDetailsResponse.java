/*
 * Declares an empty class with no fields or methods.
 */
package com.garnelix.hs_auth.response;

public class TransactionDetailsResponse {
	
}
