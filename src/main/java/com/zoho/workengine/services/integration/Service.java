/*
 * Declares a member-less interface that implementing classes can adopt without adding any methods.
 */
package com.zoho.workengine.services.integration;

public interface Service {
	
}
