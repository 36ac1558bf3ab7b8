/*
 * Stand-in for the Facebook SDK's Graph API user.
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getName();
}
