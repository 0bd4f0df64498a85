/*
 * Holds a flat set of text values for a tax relief schedule, grouped into items that each carry a
 * Bq and an Lj string, plus four unpaired strings. The class performs no calculation, parsing or
 * validation: each private field is read and written only through its own getter and setter, and
 * nothing ties one field to another. Callers fill an instance through the setters and read it back
 * through the getters in any order. It implements Serializable and declares no serialVersionUID,
 * so Java computes one from the class shape.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities;

import java.io.Serializable;

/**
 * ClassName: SBQysdsczzsyjdsbJmsdseFbThreeVO.java <br/>
 * Function: 减免所得税额附表，各项目的本期（Bq）与累计（Lj）金额. <br/>
 */
public class SBQysdsczzsyjdsbJmsdseFbThreeVO implements Serializable{
	/**
	 * Every field starts as null and keeps exactly the string a caller sets. Null, an empty string
	 * and "0" therefore stay distinct, and any number format, scale or sign is decided by whoever
	 * fills the object.
	 */
	private String szdqssyzdqyBq;

	/**
	 * Each Lj field is a separate value from its Bq partner. Setting one never updates the other,
	 * so code that changes the Bq amount must also set the Lj amount itself.
	 */
	private String szdqssyzdqyLj;
	private String jsxjxfwqyBq;
	private String jsxjxfwqyLj;
	/**
	 * The hj pair is stored like any other item. No method here sums the other fields into it, so
	 * the object does not enforce agreement between hjBq and the remaining Bq values, or between
	 * hjLj and the remaining Lj values.
	 */
	private String hjBq;
	private String hjLj;
	private String szdqlcxysBq;
	private String szdqlcxysLj;
	private String szxbdqdgllcyqyBq;
	private String szxbdqdgllcyqyLj;
	private String fhtjdschzpscryzmypqyBq;
	private String fhtjdschzpscryzmypqyLj;
	private String jbzsBq;
	private String jbzsLj;
	private String jjtqhshpdxqxsldgxjsqyBq;
	private String jjtqhshpdxqxsldgxjsqyLj;
	private String yjxwhsydwzzqyBq;
	private String yjxwhsydwzzqyLj;
	private String zchcjzdqtcyjyqyBq;
	private String zchcjzdqtcyjyqyLj;
	private String jcdlxkxyldewjcdlqyBq;
	private String jcdlxkxyldewjcdlqyLj;
	private String fhtjdxxwlqyBq;
	private String fhtjdxxwlqyLj;
	private String xjkndqxbqyBq;
	private String xjkndqxbqyLj;
	private String xsgdqssyhqyBq;
	private String xsgdqssyhqyLj;
	/**
	 * The qtzxyhqt2 item has its Bq and Lj amounts plus a bare qtzxyhqt2 field with no suffix. The
	 * three are independent strings with separate accessors, and setting qtzxyhqt2 leaves
	 * qtzxyhqt2Bq and qtzxyhqt2Lj untouched.
	 */
	private String qtzxyhqt2Bq;
	private String qtzxyhqt2Lj;
	private String qtzxyhqt2;
	private String qtzxyhBq;
	private String qtzxyhLj;
	private String gjxyzdfcdgxjsqyBq;
	private String gjxyzdfcdgxjsqyLj;
	private String tzcgbsyrmbjcdlqyBq;
	private String tzcgbsyrmbjcdlqyLj;
	private String zgcgjgxjsqyBq;
	private String zgcgjgxjsqyLj;
	/**
	 * This pair, and the two that follow it, are declared with Lj before Bq. Declaration order has
	 * no effect on the accessors, which are matched to fields by name.
	 */
	private String jcdlxkxyldbjcdlqyLj;
	private String jcdlxkxyldbjcdlqyBq;
	private String xbjcdlsjqyLj;
	private String xbjcdlsjqyBq;
	private String gjghbjnzdrjqyLj;
	private String gjghbjnzdrjqyBq;
	/**
	 * The qtzxyhqt1 item repeats the qtzxyhqt2 shape: a bare string next to its own Bq and Lj
	 * fields, with no link between the three.
	 */
	private String qtzxyhqt1;
	private String qtzxyhqt1Bq;
	private String qtzxyhqt1Lj;
	private String szdqdcjjyqyBq;
	private String szdqdcjjyqyLj;
	private String gjghbjnzdjcdlsjqyBq;
	private String gjghbjnzdjcdlsjqyLj;
	private String jmdffxsdsdmzzzdfqyBq;
	private String jmdffxsdsdmzzzdfqyLj;
	private String fhtjdrjqyBq;
	private String fhtjdrjqyLj;
	private String xjkshegstsjjkfqxbqyBq;
	private String xjkshegstsjjkfqxbqyLj;
	private String dmqyBq;
	private String dmqyLj;
	private String xdhfwyhzqqyBq;
	private String xdhfwyhzqqyLj;
	/**
	 * qt1 and qt2 have no Bq or Lj suffix and no pair. They are separate from qtzxyhqt1 and
	 * qtzxyhqt2, and no code here copies values between them.
	 */
	private String qt1;
	private String qt2;
	/**
	 * The getter returns the stored reference as it is, which is null until setQt1 has been
	 * called.
	 */
	public String getQt1() {
		return qt1;
	}
	/**
	 * Like every setter in this class, this one stores its argument unchanged. Passing null clears
	 * the value, and no trimming or format check is applied.
	 */
	public void setQt1(String qt1) {
		this.qt1 = qt1;
	}
	public String getQt2() {
		return qt2;
	}
	public void setQt2(String qt2) {
		this.qt2 = qt2;
	}
	/**
	 * The accessor names capitalise the first letter of the field name, in JavaBean style. Bean
	 * introspection therefore maps getSzdqssyzdqyBq and setSzdqssyzdqyBq to the property
	 * szdqssyzdqyBq, and renaming a field without renaming its accessors would change the property
	 * name those tools see.
	 */
	public String getSzdqssyzdqyBq() {
		return szdqssyzdqyBq;
	}
	public void setSzdqssyzdqyBq(String szdqssyzdqyBq) {
		this.szdqssyzdqyBq = szdqssyzdqyBq;
	}
	public String getJsxjxfwqyBq() {
		return jsxjxfwqyBq;
	}
	public void setJsxjxfwqyBq(String jsxjxfwqyBq) {
		this.jsxjxfwqyBq = jsxjxfwqyBq;
	}
	/**
	 * Returns whatever was last set for hjBq. It is not computed from the other Bq fields at read
	 * time.
	 */
	public String getHjBq() {
		return hjBq;
	}
	public void setHjBq(String hjBq) {
		this.hjBq = hjBq;
	}
	public String getSzdqlcxysBq() {
		return szdqlcxysBq;
	}
	public void setSzdqlcxysBq(String szdqlcxysBq) {
		this.szdqlcxysBq = szdqlcxysBq;
	}
	public String getSzxbdqdgllcyqyBq() {
		return szxbdqdgllcyqyBq;
	}
	public void setSzxbdqdgllcyqyBq(String szxbdqdgllcyqyBq) {
		this.szxbdqdgllcyqyBq = szxbdqdgllcyqyBq;
	}
	public String getFhtjdschzpscryzmypqyBq() {
		return fhtjdschzpscryzmypqyBq;
	}
	public void setFhtjdschzpscryzmypqyBq(String fhtjdschzpscryzmypqyBq) {
		this.fhtjdschzpscryzmypqyBq = fhtjdschzpscryzmypqyBq;
	}
	public String getJbzsBq() {
		return jbzsBq;
	}
	public void setJbzsBq(String jbzsBq) {
		this.jbzsBq = jbzsBq;
	}
	public String getJjtqhshpdxqxsldgxjsqyBq() {
		return jjtqhshpdxqxsldgxjsqyBq;
	}
	public void setJjtqhshpdxqxsldgxjsqyBq(String jjtqhshpdxqxsldgxjsqyBq) {
		this.jjtqhshpdxqxsldgxjsqyBq = jjtqhshpdxqxsldgxjsqyBq;
	}
	public String getYjxwhsydwzzqyBq() {
		return yjxwhsydwzzqyBq;
	}
	public void setYjxwhsydwzzqyBq(String yjxwhsydwzzqyBq) {
		this.yjxwhsydwzzqyBq = yjxwhsydwzzqyBq;
	}
	public String getZchcjzdqtcyjyqyBq() {
		return zchcjzdqtcyjyqyBq;
	}
	public void setZchcjzdqtcyjyqyBq(String zchcjzdqtcyjyqyBq) {
		this.zchcjzdqtcyjyqyBq = zchcjzdqtcyjyqyBq;
	}
	public String getJcdlxkxyldewjcdlqyBq() {
		return jcdlxkxyldewjcdlqyBq;
	}
	public void setJcdlxkxyldewjcdlqyBq(String jcdlxkxyldewjcdlqyBq) {
		this.jcdlxkxyldewjcdlqyBq = jcdlxkxyldewjcdlqyBq;
	}
	public String getFhtjdxxwlqyBq() {
		return fhtjdxxwlqyBq;
	}
	public void setFhtjdxxwlqyBq(String fhtjdxxwlqyBq) {
		this.fhtjdxxwlqyBq = fhtjdxxwlqyBq;
	}
	public String getXjkndqxbqyBq() {
		return xjkndqxbqyBq;
	}
	public void setXjkndqxbqyBq(String xjkndqxbqyBq) {
		this.xjkndqxbqyBq = xjkndqxbqyBq;
	}
	public String getXsgdqssyhqyBq() {
		return xsgdqssyhqyBq;
	}
	public void setXsgdqssyhqyBq(String xsgdqssyhqyBq) {
		this.xsgdqssyhqyBq = xsgdqssyhqyBq;
	}
	/**
	 * Reads the bare qtzxyhqt2 string. Its Bq and Lj amounts have their own getters just below and
	 * further down.
	 */
	public String getQtzxyhqt2() {
		return qtzxyhqt2;
	}
	public void setQtzxyhqt2(String qtzxyhqt2) {
		this.qtzxyhqt2 = qtzxyhqt2;
	}
	/**
	 * qtzxyhqt2Bq is a separate property from qtzxyhqt2. For example, setQtzxyhqt2("a") followed
	 * by getQtzxyhqt2Bq() still returns null if the Bq setter was never called.
	 */
	public String getQtzxyhqt2Bq() {
		return qtzxyhqt2Bq;
	}
	public void setQtzxyhqt2Bq(String qtzxyhqt2Bq) {
		this.qtzxyhqt2Bq = qtzxyhqt2Bq;
	}
	public String getQtzxyhBq() {
		return qtzxyhBq;
	}
	public void setQtzxyhBq(String qtzxyhBq) {
		this.qtzxyhBq = qtzxyhBq;
	}
	public String getGjxyzdfcdgxjsqyBq() {
		return gjxyzdfcdgxjsqyBq;
	}
	public void setGjxyzdfcdgxjsqyBq(String gjxyzdfcdgxjsqyBq) {
		this.gjxyzdfcdgxjsqyBq = gjxyzdfcdgxjsqyBq;
	}
	public String getTzcgbsyrmbjcdlqyBq() {
		return tzcgbsyrmbjcdlqyBq;
	}
	public void setTzcgbsyrmbjcdlqyBq(String tzcgbsyrmbjcdlqyBq) {
		this.tzcgbsyrmbjcdlqyBq = tzcgbsyrmbjcdlqyBq;
	}
	public String getZgcgjgxjsqyBq() {
		return zgcgjgxjsqyBq;
	}
	public void setZgcgjgxjsqyBq(String zgcgjgxjsqyBq) {
		this.zgcgjgxjsqyBq = zgcgjgxjsqyBq;
	}
	public String getJcdlxkxyldbjcdlqyBq() {
		return jcdlxkxyldbjcdlqyBq;
	}
	public void setJcdlxkxyldbjcdlqyBq(String jcdlxkxyldbjcdlqyBq) {
		this.jcdlxkxyldbjcdlqyBq = jcdlxkxyldbjcdlqyBq;
	}
	public String getXbjcdlsjqyBq() {
		return xbjcdlsjqyBq;
	}
	public void setXbjcdlsjqyBq(String xbjcdlsjqyBq) {
		this.xbjcdlsjqyBq = xbjcdlsjqyBq;
	}
	public String getGjghbjnzdrjqyBq() {
		return gjghbjnzdrjqyBq;
	}
	public void setGjghbjnzdrjqyBq(String gjghbjnzdrjqyBq) {
		this.gjghbjnzdrjqyBq = gjghbjnzdrjqyBq;
	}
	/**
	 * Reads the bare qtzxyhqt1 string, kept apart from qtzxyhqt1Bq and qtzxyhqt1Lj in the same way
	 * as the qtzxyhqt2 fields.
	 */
	public String getQtzxyhqt1() {
		return qtzxyhqt1;
	}
	public void setQtzxyhqt1(String qtzxyhqt1) {
		this.qtzxyhqt1 = qtzxyhqt1;
	}
	public String getQtzxyhqt1Bq() {
		return qtzxyhqt1Bq;
	}
	public void setQtzxyhqt1Bq(String qtzxyhqt1Bq) {
		this.qtzxyhqt1Bq = qtzxyhqt1Bq;
	}
	public String getSzdqdcjjyqyBq() {
		return szdqdcjjyqyBq;
	}
	public void setSzdqdcjjyqyBq(String szdqdcjjyqyBq) {
		this.szdqdcjjyqyBq = szdqdcjjyqyBq;
	}
	public String getGjghbjnzdjcdlsjqyBq() {
		return gjghbjnzdjcdlsjqyBq;
	}
	public void setGjghbjnzdjcdlsjqyBq(String gjghbjnzdjcdlsjqyBq) {
		this.gjghbjnzdjcdlsjqyBq = gjghbjnzdjcdlsjqyBq;
	}
	public String getJmdffxsdsdmzzzdfqyBq() {
		return jmdffxsdsdmzzzdfqyBq;
	}
	public void setJmdffxsdsdmzzzdfqyBq(String jmdffxsdsdmzzzdfqyBq) {
		this.jmdffxsdsdmzzzdfqyBq = jmdffxsdsdmzzzdfqyBq;
	}
	public String getFhtjdrjqyBq() {
		return fhtjdrjqyBq;
	}
	public void setFhtjdrjqyBq(String fhtjdrjqyBq) {
		this.fhtjdrjqyBq = fhtjdrjqyBq;
	}
	public String getXjkshegstsjjkfqxbqyBq() {
		return xjkshegstsjjkfqxbqyBq;
	}
	public void setXjkshegstsjjkfqxbqyBq(String xjkshegstsjjkfqxbqyBq) {
		this.xjkshegstsjjkfqxbqyBq = xjkshegstsjjkfqxbqyBq;
	}
	public String getDmqyBq() {
		return dmqyBq;
	}
	public void setDmqyBq(String dmqyBq) {
		this.dmqyBq = dmqyBq;
	}
	public String getXdhfwyhzqqyBq() {
		return xdhfwyhzqqyBq;
	}
	public void setXdhfwyhzqqyBq(String xdhfwyhzqqyBq) {
		this.xdhfwyhzqqyBq = xdhfwyhzqqyBq;
	}
	/**
	 * The Lj accessors begin here and follow the same item order as the Bq block above. Any item
	 * added to one block needs a matching pair of accessors in the other.
	 */
	public String getSzdqssyzdqyLj() {
		return szdqssyzdqyLj;
	}
	public void setSzdqssyzdqyLj(String szdqssyzdqyLj) {
		this.szdqssyzdqyLj = szdqssyzdqyLj;
	}
	public String getJsxjxfwqyLj() {
		return jsxjxfwqyLj;
	}
	public void setJsxjxfwqyLj(String jsxjxfwqyLj) {
		this.jsxjxfwqyLj = jsxjxfwqyLj;
	}
	/**
	 * Returns the stored hjLj value as set. It is neither recomputed nor checked against the other
	 * Lj fields.
	 */
	public String getHjLj() {
		return hjLj;
	}
	public void setHjLj(String hjLj) {
		this.hjLj = hjLj;
	}
	public String getSzdqlcxysLj() {
		return szdqlcxysLj;
	}
	public void setSzdqlcxysLj(String szdqlcxysLj) {
		this.szdqlcxysLj = szdqlcxysLj;
	}
	public String getSzxbdqdgllcyqyLj() {
		return szxbdqdgllcyqyLj;
	}
	public void setSzxbdqdgllcyqyLj(String szxbdqdgllcyqyLj) {
		this.szxbdqdgllcyqyLj = szxbdqdgllcyqyLj;
	}
	public String getFhtjdschzpscryzmypqyLj() {
		return fhtjdschzpscryzmypqyLj;
	}
	public void setFhtjdschzpscryzmypqyLj(String fhtjdschzpscryzmypqyLj) {
		this.fhtjdschzpscryzmypqyLj = fhtjdschzpscryzmypqyLj;
	}
	public String getJbzsLj() {
		return jbzsLj;
	}
	public void setJbzsLj(String jbzsLj) {
		this.jbzsLj = jbzsLj;
	}
	public String getJjtqhshpdxqxsldgxjsqyLj() {
		return jjtqhshpdxqxsldgxjsqyLj;
	}
	public void setJjtqhshpdxqxsldgxjsqyLj(String jjtqhshpdxqxsldgxjsqyLj) {
		this.jjtqhshpdxqxsldgxjsqyLj = jjtqhshpdxqxsldgxjsqyLj;
	}
	public String getYjxwhsydwzzqyLj() {
		return yjxwhsydwzzqyLj;
	}
	public void setYjxwhsydwzzqyLj(String yjxwhsydwzzqyLj) {
		this.yjxwhsydwzzqyLj = yjxwhsydwzzqyLj;
	}
	public String getZchcjzdqtcyjyqyLj() {
		return zchcjzdqtcyjyqyLj;
	}
	public void setZchcjzdqtcyjyqyLj(String zchcjzdqtcyjyqyLj) {
		this.zchcjzdqtcyjyqyLj = zchcjzdqtcyjyqyLj;
	}
	public String getJcdlxkxyldewjcdlqyLj() {
		return jcdlxkxyldewjcdlqyLj;
	}
	public void setJcdlxkxyldewjcdlqyLj(String jcdlxkxyldewjcdlqyLj) {
		this.jcdlxkxyldewjcdlqyLj = jcdlxkxyldewjcdlqyLj;
	}
	public String getFhtjdxxwlqyLj() {
		return fhtjdxxwlqyLj;
	}
	public void setFhtjdxxwlqyLj(String fhtjdxxwlqyLj) {
		this.fhtjdxxwlqyLj = fhtjdxxwlqyLj;
	}
	public String getXjkndqxbqyLj() {
		return xjkndqxbqyLj;
	}
	public void setXjkndqxbqyLj(String xjkndqxbqyLj) {
		this.xjkndqxbqyLj = xjkndqxbqyLj;
	}
	public String getXsgdqssyhqyLj() {
		return xsgdqssyhqyLj;
	}
	public void setXsgdqssyhqyLj(String xsgdqssyhqyLj) {
		this.xsgdqssyhqyLj = xsgdqssyhqyLj;
	}
	/**
	 * The Lj partner of qtzxyhqt2Bq. It is independent of both qtzxyhqt2Bq and the bare qtzxyhqt2
	 * string.
	 */
	public String getQtzxyhqt2Lj() {
		return qtzxyhqt2Lj;
	}
	public void setQtzxyhqt2Lj(String qtzxyhqt2Lj) {
		this.qtzxyhqt2Lj = qtzxyhqt2Lj;
	}
	public String getQtzxyhLj() {
		return qtzxyhLj;
	}
	public void setQtzxyhLj(String qtzxyhLj) {
		this.qtzxyhLj = qtzxyhLj;
	}
	public String getGjxyzdfcdgxjsqyLj() {
		return gjxyzdfcdgxjsqyLj;
	}
	public void setGjxyzdfcdgxjsqyLj(String gjxyzdfcdgxjsqyLj) {
		this.gjxyzdfcdgxjsqyLj = gjxyzdfcdgxjsqyLj;
	}
	public String getTzcgbsyrmbjcdlqyLj() {
		return tzcgbsyrmbjcdlqyLj;
	}
	public void setTzcgbsyrmbjcdlqyLj(String tzcgbsyrmbjcdlqyLj) {
		this.tzcgbsyrmbjcdlqyLj = tzcgbsyrmbjcdlqyLj;
	}
	public String getZgcgjgxjsqyLj() {
		return zgcgjgxjsqyLj;
	}
	public void setZgcgjgxjsqyLj(String zgcgjgxjsqyLj) {
		this.zgcgjgxjsqyLj = zgcgjgxjsqyLj;
	}
	public String getJcdlxkxyldbjcdlqyLj() {
		return jcdlxkxyldbjcdlqyLj;
	}
	public void setJcdlxkxyldbjcdlqyLj(String jcdlxkxyldbjcdlqyLj) {
		this.jcdlxkxyldbjcdlqyLj = jcdlxkxyldbjcdlqyLj;
	}
	public String getXbjcdlsjqyLj() {
		return xbjcdlsjqyLj;
	}
	public void setXbjcdlsjqyLj(String xbjcdlsjqyLj) {
		this.xbjcdlsjqyLj = xbjcdlsjqyLj;
	}
	public String getGjghbjnzdrjqyLj() {
		return gjghbjnzdrjqyLj;
	}
	public void setGjghbjnzdrjqyLj(String gjghbjnzdrjqyLj) {
		this.gjghbjnzdrjqyLj = gjghbjnzdrjqyLj;
	}
	/**
	 * The Lj partner of qtzxyhqt1Bq. Reading it never consults qtzxyhqt1 or qtzxyhqt1Bq.
	 */
	public String getQtzxyhqt1Lj() {
		return qtzxyhqt1Lj;
	}
	public void setQtzxyhqt1Lj(String qtzxyhqt1Lj) {
		this.qtzxyhqt1Lj = qtzxyhqt1Lj;
	}
	public String getSzdqdcjjyqyLj() {
		return szdqdcjjyqyLj;
	}
	public void setSzdqdcjjyqyLj(String szdqdcjjyqyLj) {
		this.szdqdcjjyqyLj = szdqdcjjyqyLj;
	}
	public String getGjghbjnzdjcdlsjqyLj() {
		return gjghbjnzdjcdlsjqyLj;
	}
	public void setGjghbjnzdjcdlsjqyLj(String gjghbjnzdjcdlsjqyLj) {
		this.gjghbjnzdjcdlsjqyLj = gjghbjnzdjcdlsjqyLj;
	}
	public String getJmdffxsdsdmzzzdfqyLj() {
		return jmdffxsdsdmzzzdfqyLj;
	}
	public void setJmdffxsdsdmzzzdfqyLj(String jmdffxsdsdmzzzdfqyLj) {
		this.jmdffxsdsdmzzzdfqyLj = jmdffxsdsdmzzzdfqyLj;
	}
	public String getFhtjdrjqyLj() {
		return fhtjdrjqyLj;
	}
	public void setFhtjdrjqyLj(String fhtjdrjqyLj) {
		this.fhtjdrjqyLj = fhtjdrjqyLj;
	}
	public String getXjkshegstsjjkfqxbqyLj() {
		return xjkshegstsjjkfqxbqyLj;
	}
	public void setXjkshegstsjjkfqxbqyLj(String xjkshegstsjjkfqxbqyLj) {
		this.xjkshegstsjjkfqxbqyLj = xjkshegstsjjkfqxbqyLj;
	}
	public String getDmqyLj() {
		return dmqyLj;
	}
	public void setDmqyLj(String dmqyLj) {
		this.dmqyLj = dmqyLj;
	}
	/**
	 * Last accessor pair. Adding a new item means adding both its Bq and Lj fields and four
	 * accessors. Any such change to fields or public methods alters the computed serialization id,
	 * so instances serialized before the change will fail to deserialize afterwards.
	 */
	public String getXdhfwyhzqqyLj() {
		return xdhfwyhzqqyLj;
	}
	public void setXdhfwyhzqqyLj(String xdhfwyhzqqyLj) {
		this.xdhfwyhzqqyLj = xdhfwyhzqqyLj;
	}
}
