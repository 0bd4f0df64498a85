/*
 * Carries nine string fields of one record between Android components by implementing Parcelable.
 * writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds an instance through the
 * protected Parcel constructor, which reads them back in that same order. Plain getters and
 * setters expose each field, and any field may be null.
 */
package com.zaldavan.gxydbs.base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WfwzjlBean implements Parcelable {
	private String wfxwbh;
	private String djrq;
	private String ssqjq;
	private String ssqjz;
	private String wfss;
	private String wfxwmc;
	private String sswfxwclzt;
	private String sswflx;
	private String sfzf;

	public String getWfxwbh() {
		return wfxwbh;
	}

	public void setWfxwbh(String wfxwbh) {
		this.wfxwbh = wfxwbh;
	}

	public String getDjrq() {
		return djrq;
	}

	public void setDjrq(String djrq) {
		this.djrq = djrq;
	}

	public String getSsqjq() {
		return ssqjq;
	}

	public void setSsqjq(String ssqjq) {
		this.ssqjq = ssqjq;
	}

	public String getSsqjz() {
		return ssqjz;
	}

	public void setSsqjz(String ssqjz) {
		this.ssqjz = ssqjz;
	}

	public String getWfss() {
		return wfss;
	}

	public void setWfss(String wfss) {
		this.wfss = wfss;
	}

	public String getWfxwmc() {
		return wfxwmc;
	}

	public void setWfxwmc(String wfxwmc) {
		this.wfxwmc = wfxwmc;
	}

	public String getSswfxwclzt() {
		return sswfxwclzt;
	}

	public void setSswfxwclzt(String sswfxwclzt) {
		this.sswfxwclzt = sswfxwclzt;
	}

	public String getSswflx() {
		return sswflx;
	}

	public void setSswflx(String sswflx) {
		this.sswflx = sswflx;
	}

	public String getSfzf() {
		return sfzf;
	}

	public void setSfzf(String sfzf) {
		this.sfzf = sfzf;
	}

	/**
	 * Parcelable requires this static field. The framework reads it to unmarshal instances, and
	 * newArray supplies typed arrays for parcelled lists.
	 */
	public static final Parcelable.Creator<WfwzjlBean> CREATOR = new Parcelable.Creator<WfwzjlBean>() {
		public WfwzjlBean createFromParcel(Parcel in) {
			return new WfwzjlBean(in);
		}

		public WfwzjlBean[] newArray(int size) {
			return new WfwzjlBean[size];
		}
	};

	public static Parcelable.Creator<WfwzjlBean> getCREATOR() {
		return CREATOR;
	}

	/* Parcelable接口的实现 */
	public int describeContents() {
		// Zero, because only strings are written and no file descriptors.
		return 0;
	}

	/**
	 * Parcel values are positional, so this write order must match the read order in the Parcel
	 * constructor exactly. A new field has to be added at the same position in both places.
	 * writeString accepts null, and readString returns it as null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(wfxwbh);
		dest.writeString(djrq);
		dest.writeString(ssqjq);
		dest.writeString(ssqjz);
		dest.writeString(wfss);
		dest.writeString(wfxwmc);
		dest.writeString(sswfxwclzt);
		dest.writeString(sswflx);
		dest.writeString(sfzf);
	}

	public WfwzjlBean() {
	}

	/* 还原序列化对象 */
	protected WfwzjlBean(Parcel in) {
		this.wfxwbh = in.readString();
		this.djrq = in.readString();
		this.ssqjq = in.readString();
		this.ssqjz = in.readString();
		this.wfss = in.readString();
		this.wfxwmc = in.readString();
		this.sswfxwclzt = in.readString();
		this.sswflx = in.readString();
		this.sfzf = in.readString();
	}

}
