/*
 * Carries eleven String values as a serializable bean with one getter and setter per field. No
 * method checks, converts or combines values, so every field starts null and later holds exactly
 * what its setter was last given, empty or null included.
 */
package com.zaldavan.gxydbs.module.bsfw.flzlsc.entities;

import java.io.Serializable;

/**
 * Serializable needs no custom logic here because every field is a String.
 */
public class DzswjYtdFlzlYYwlcDzVO implements Serializable{
	private String flzlDm;
	private String lcswsxDm;
	private String swjgDm;
	private String flzlbslxDm;
	private String xh;
	private String slswsxDm;
	private String flzlmc;
	private String sfczwj;
	private String flzlfs;
	private String flzlcllxDm;
	private String sfbl;
	
	
	/**
	 * The accessors below are plain pass-throughs, so renaming or retyping a field means changing
	 * its getter and setter together.
	 */
	public String getSfbl() {
		return sfbl;
	}
	public void setSfbl(String sfbl) {
		this.sfbl = sfbl;
	}
	public String getFlzlfs() {
		return flzlfs;
	}
	public void setFlzlfs(String flzlfs) {
		this.flzlfs = flzlfs;
	}
	public String getSfczwj() {
		return sfczwj;
	}
	public void setSfczwj(String sfczwj) {
		this.sfczwj = sfczwj;
	}
	public String getFlzlmc() {
		return flzlmc;
	}
	public void setFlzlmc(String flzlmc) {
		this.flzlmc = flzlmc;
	}
	public String getSlswsxDm() {
		return slswsxDm;
	}
	public void setSlswsxDm(String slswsxDm) {
		this.slswsxDm = slswsxDm;
	}
	public String getXh() {
		return xh;
	}
	public void setXh(String xh) {
		this.xh = xh;
	}
	public String getFlzlcllxDm() {
		return flzlcllxDm;
	}
	public void setFlzlcllxDm(String flzlcllxDm) {
		this.flzlcllxDm = flzlcllxDm;
	}
	public String getFlzlDm() {
		return flzlDm;
	}
	public void setFlzlDm(String flzlDm) {
		this.flzlDm = flzlDm;
	}
	

	public String getSwjgDm() {
		return swjgDm;
	}
	public void setSwjgDm(String swjgDm) {
		this.swjgDm = swjgDm;
	}
	public String getFlzlbslxDm() {
		return flzlbslxDm;
	}
	public void setFlzlbslxDm(String flzlbslxDm) {
		this.flzlbslxDm = flzlbslxDm;
	}
	public String getLcswsxDm() {
		return lcswsxDm;
	}
	public void setLcswsxDm(String lcswsxDm) {
		this.lcswsxDm = lcswsxDm;
	}
}
