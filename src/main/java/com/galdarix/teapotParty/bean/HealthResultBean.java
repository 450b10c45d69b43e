/*
 * Carries four text values, constitution, likeconstitution, symptom and adjustment, with getters
 * and setters that store and return them unchanged and do no parsing or validation. A new instance
 * has all four fields null until they are set.
 */
package com.galdarix.teapotParty.bean;

public class HealthResultBean {

	private String constitution;
	private String likeconstitution;
	private String symptom;
	private String adjustment;

	public String getConstitution() {
		return constitution;
	}

	public void setConstitution(String constitution) {
		this.constitution = constitution;
	}

	public String getLikeconstitution() {
		return likeconstitution;
	}

	public void setLikeconstitution(String likeconstitution) {
		this.likeconstitution = likeconstitution;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public String getAdjustment() {
		return adjustment;
	}

	public void setAdjustment(String adjustment) {
		this.adjustment = adjustment;
	}

}
