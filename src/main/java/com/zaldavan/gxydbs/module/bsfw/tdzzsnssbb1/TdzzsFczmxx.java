/*
 * Holds one record's eleven text values. Ten are set together by the constructor, and each value
 * has a getter and setter that store and return it with no checks or conversion.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb1;

public class TdzzsFczmxx {
	String ownerName;
	String location;
	String area;
	String certNo;
	String issueDate;
	String issuer;
	String remark;
	String status;
	String total;
	String price;
	/**
	 * serial is the only field the constructor does not take, so it stays null until setSerial is
	 * called.
	 */
	String serial;

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	/**
	 * The class's only constructor takes all ten values as Strings, by position, so two arguments
	 * swapped by mistake still compile. The order is ownerName, location, area, certNo, issueDate,
	 * issuer, remark, status, total, price.
	 */
	public TdzzsFczmxx(String ownerName, String location, String area,
                       String certNo, String issueDate, String issuer, String remark,
                       String status, String total, String price) {
		super();
		this.ownerName = ownerName;
		this.location = location;
		this.area = area;
		this.certNo = certNo;
		this.issueDate = issueDate;
		this.issuer = issuer;
		this.remark = remark;
		this.status = status;
		this.total = total;
		this.price = price;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

}
