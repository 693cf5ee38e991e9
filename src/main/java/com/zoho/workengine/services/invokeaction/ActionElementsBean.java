package com.zoho.workengine.services.invokeaction;

/**
 * One parameter of an invoke action, as the service describes it: its position, name, data type
 * and whether it must be given or takes any type.
 */
public class ActionElementsBean {

	private Integer sequenceNumber;
	private String name;
	private String fieldType;
	private boolean mandatory;
	private boolean dynamic;

	public ActionElementsBean(Integer sequenceNumber, String name, String fieldType, boolean mandatory, boolean dynamic) {
		this.sequenceNumber = sequenceNumber;
		this.name = name;
		this.fieldType = fieldType;
		this.mandatory = mandatory;
		this.dynamic = dynamic;
	}

	public Integer getSequenceNumber() {
		return sequenceNumber;
	}

	public String getName() {
		return name;
	}

	public String getFieldType() {
		return fieldType;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isDynamic() {
		return dynamic;
	}
}
