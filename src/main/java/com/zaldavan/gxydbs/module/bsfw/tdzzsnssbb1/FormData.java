/*
 * Plain holder for ten form values, all kept as Strings, each with one getter and one setter that
 * store and return it with no checks or conversion.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb1;

public class FormData {
	/**
	 * Fields are package-private, so classes in this package can also read and write them
	 * directly. All start as null, since no constructor sets them.
	 */
	String job;
	String date;
	String icon;
	String height;
	String gender;
	String fax;
	String email;
	String contact;
	String bankAccount;
	String address;

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
