/*
 * An empty request type with no fields, accessors or behaviour.
 */
package com.garnelix.hs_auth.request;

public class AdminPanelRequest {

}
