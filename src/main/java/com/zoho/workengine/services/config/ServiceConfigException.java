package com.zoho.workengine.services.config;

/**
 * Checked exception for a bad service or function definition, such as an unknown param type.
 */
public class ServiceConfigException extends Exception{

    /**
     * <B>Purpose: </B> This class is used to handle any exceptions that occur while defining the configurations of services and their functions
     */

	private static final long serialVersionUID = -3128437546965170887L;

	public ServiceConfigException(String string) {
		super(string);
	}
	
	

}
