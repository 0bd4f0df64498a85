/*
 * Serializable holder that pairs a set of header strings and a ClfytdxxBean with a list of nested
 * ClfjyqfxxLb rows, with every amount and date kept as text. The two count methods are the only
 * logic: each walks the row list, parses row strings with Double.parseDouble and adds them into a
 * double. Neither reads the header nsje or znje fields, so those can differ from the totals. The
 * list must be set before either total is asked for, since both iterate it without a null check.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyjk.entites;

import java.io.Serializable;
import java.util.List;

public class ClfjyqfxxBean implements Serializable {

	/**
	 * These header identifiers repeat fields that each row also has; nothing here keeps the copies
	 * in step.
	 */
	private String nsrsbh;
	private String djxh;
	private String yzpzxh;
	/**
	 * Header amounts stay exactly as set: neither total below reads nsje or znje, and both sum the
	 * rows instead.
	 */
	private String nsje;
	private String znje;
	/**
	 * Kept as text; ClfjyJKComparator parses a Map entry with the same key, never this field.
	 */
	private String jkqx;// 缴款期限
	private String nsrmc;
	/**
	 * Linked ClfytdxxBean, which has its own djxh and jkqx strings that are never copied to or
	 * from this bean.
	 */
	private ClfytdxxBean clfytdxxBean;
	/**
	 * Rows read by both totals. The field starts null, so setClfjyqfxxLbList must run before
	 * either total is called, or the for-each loop throws NullPointerException; an empty list
	 * gives 0.0.
	 */
	private List<ClfjyqfxxLb> clfjyqfxxLbList;


	public String getNsrsbh() {
		return nsrsbh;
	}

	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}

	public String getDjxh() {
		return djxh;
	}

	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}

	public String getYzpzxh() {
		return yzpzxh;
	}

	public void setYzpzxh(String yzpzxh) {
		this.yzpzxh = yzpzxh;
	}

	public String getNsje() {
		return nsje;
	}

	public void setNsje(String nsje) {
		this.nsje = nsje;
	}

	public String getZnje() {
		return znje;
	}

	public void setZnje(String znje) {
		this.znje = znje;
	}

	public String getJkqx() {
		return jkqx;
	}

	public void setJkqx(String jkqx) {
		this.jkqx = jkqx;
	}

	public String getNsrmc() {
		return nsrmc;
	}

	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}

	public ClfytdxxBean getClfytdxxBean() {
		return clfytdxxBean;
	}

	public void setClfytdxxBean(ClfytdxxBean clfytdxxBean) {
		this.clfytdxxBean = clfytdxxBean;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show up in the next
	 * total.
	 */
	public List<ClfjyqfxxLb> getClfjyqfxxLbList() {
		return clfjyqfxxLbList;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list also change what the totals
	 * compute.
	 */
	public void setClfjyqfxxLbList(List<ClfjyqfxxLb> clfjyqfxxLbList) {
		this.clfjyqfxxLbList = clfjyqfxxLbList;
	}

	/**
	 * Sums ybtse over the rows whose znjje is the exact text "0.0". For rows {ybtse "100.5", znjje
	 * "0.0"} and {ybtse "20", znjje "3.2"} the result is 100.5, because the second row fails the
	 * test.
	 */
	public double getCountYbtse() {
		double total = 0d;
		for (ClfjyqfxxLb clfjyqfxxLb : getClfjyqfxxLbList()) {
			// String equality, not a numeric test: "0", "0.00", " 0.0" with a space, or a null
			// znjje all fail it, so those rows are left out even when they are numerically zero.
			// Calling equals on the literal means a null znjje gives false instead of a
			// NullPointerException.
			if ("0.0".equals(clfjyqfxxLb.znjje)) {
				//不为空 且 为0
				total += Double.parseDouble(clfjyqfxxLb.getYbtse());
			}
		}
		return total;
	}

	/**
	 * Sums znjje over all rows as doubles, with null counted as zero. Rows holding "3.2", null and
	 * "1.8" give 5.0; double addition can leave binary rounding, so "0.1" plus "0.2" gives
	 * 0.30000000000000004.
	 */
	public double getCountZnj() {
		double total = 0d;
		for (ClfjyqfxxLb clfjyqfxxLb : getClfjyqfxxLbList()) {
			// Only null is skipped; an empty or non-numeric string still reaches parseDouble and
			// throws NumberFormatException.
			if (clfjyqfxxLb.getZnjje() != null) {
				total += Double.parseDouble(clfjyqfxxLb.getZnjje());
			}else{
				// Adding zero leaves the total unchanged, so a null row counts as 0.
				total += 0d;
			}
		}
		return total;
	}

	/**
	 * One detail row: every field is a String with one plain getter and setter, with no checks or
	 * conversion. It implements Serializable so the outer bean's list of rows can be serialized
	 * along with it.
	 */
	public static class ClfjyqfxxLb implements Serializable  {
		private String czlxDm;                            //操作类型代码
		private String tzlxDm;                            //调账类型代码
		private String skcllxDm;                            //收款处理类型代码
		private String sbsxDm1;                           //申报顺序代码
		private String kssl;                              //课税数量
		private String jsyj;                              //计税依据
		private String sl1;                               //税率
		private String ynse;                              //应纳税额
		private String jmse;                              //减免税额
		private String yjse;                              //已缴税额
		/**
		 * Parsed by getCountYbtse only for rows whose znjje is exactly "0.0"; in other rows this
		 * value is ignored there.
		 */
		private String ybtse;                             //应补退税额
		/**
		 * Read by both totals: as the filter text in getCountYbtse and as the summed value in
		 * getCountZnj.
		 */
		private String znjje;                             //滞纳金金额
		private String fkje;                              //罚款金额
		private String lxje;                              //利息金额
		private String hyDm;
		/**
		 * Held as text next to yjkqx; no code here parses or compares either date.
		 */
		private String jkqx;                              //缴款期限
		private String yjkqx;                             //原缴款期限
		private String cbsxDm;                            //财补属性代码
		private String djzclxDm;                          //登记注册类型代码
		private String dwlsgxDm;                          //隶属关系代码
		private String jdxzDm;
		private String ssglyDm;                           //所属管理员代码
		private String kjdjxh;                            //快捷登记序号
		private String zsfsDm;                            //征收方式代码
		private String skzlDm;                            //税款种类代码
		private String sksxDm;                            //税款属性代码
		private String yjskztDm;                          //原缴税款状态代码
		private String sbfsDm;                            //申报方式代码
		private String bz;                                //备注
		private String sybh1;                             //省垂参数表编号
		private String skssswjgDm;
		private String zgswskfjDm;                        //主管税务机关代码
		private String zsswjgDm;                        //征收机关代码
		private String qrmxuuid;
		private String rkrq;                              //入库日期
		/**
		 * Row-level copies of the header identifiers; each row can hold values that differ from
		 * the outer bean's.
		 */
		private String nsrsbh;                            //纳税人识别号
		private String nsrmc;                             //纳税人名称
		private String djxh;                              //登记序号
		private String yzpzxh;                            //原征票证券序号
		private String sbbm;                              //税种税目代码
		private String sbjbjgDm;
		private String skssqq;
		private String skssqz;
		private String zsxmDm;
		private String zspmDm;
		private String zszmDm;
		private String yskmDm;
		private String ysfpblDm;
		private String skgkDm;
		/**
		 * Stored only; neither total reads qfje.
		 */
		private String qfje;
		private String zsjgDm;
		private String zsuuid;
		private String yzpzmxxh;                          //原征票证明细序号
		/**
		 * These date strings are stored unparsed, in whatever format the caller supplied.
		 */
		private String nssbrq;                            //纳税申报日期
		private String yzfsrq;
		private String yzgsrq;
		private String kjjzrq;                            //会记记账日期
		private String yzclrq;
		private String zsdlfsDm;                            //征收代理方式代码
		private String yzpzzlDm;
		private String glyzpzmxxh;


		public String getGlyzpzmxxh() {
			return glyzpzmxxh;
		}

		public void setGlyzpzmxxh(String glyzpzmxxh) {
			this.glyzpzmxxh = glyzpzmxxh;
		}

		public String getYzpzzlDm() {
			return yzpzzlDm;
		}

		public void setYzpzzlDm(String yzpzzlDm) {
			this.yzpzzlDm = yzpzzlDm;
		}

		public String getZsdlfsDm() {
			return zsdlfsDm;
		}

		public void setZsdlfsDm(String zsdlfsDm) {
			this.zsdlfsDm = zsdlfsDm;
		}

		public String getNssbrq() {
			return nssbrq;
		}

		public void setNssbrq(String nssbrq) {
			this.nssbrq = nssbrq;
		}

		public String getYzfsrq() {
			return yzfsrq;
		}

		public void setYzfsrq(String yzfsrq) {
			this.yzfsrq = yzfsrq;
		}

		public String getYzgsrq() {
			return yzgsrq;
		}

		public void setYzgsrq(String yzgsrq) {
			this.yzgsrq = yzgsrq;
		}

		public String getKjjzrq() {
			return kjjzrq;
		}

		public void setKjjzrq(String kjjzrq) {
			this.kjjzrq = kjjzrq;
		}

		public String getYzclrq() {
			return yzclrq;
		}

		public void setYzclrq(String yzclrq) {
			this.yzclrq = yzclrq;
		}

		public String getCzlxDm() {
			return czlxDm;
		}

		public void setCzlxDm(String czlxDm) {
			this.czlxDm = czlxDm;
		}

		public String getTzlxDm() {
			return tzlxDm;
		}

		public void setTzlxDm(String tzlxDm) {
			this.tzlxDm = tzlxDm;
		}

		public String getSkcllxDm() {
			return skcllxDm;
		}

		public void setSkcllxDm(String skcllxDm) {
			this.skcllxDm = skcllxDm;
		}

		public String getSbsxDm1() {
			return sbsxDm1;
		}

		public void setSbsxDm1(String sbsxDm1) {
			this.sbsxDm1 = sbsxDm1;
		}

		public String getKssl() {
			return kssl;
		}

		public void setKssl(String kssl) {
			this.kssl = kssl;
		}

		public String getJsyj() {
			return jsyj;
		}

		public void setJsyj(String jsyj) {
			this.jsyj = jsyj;
		}

		public String getSl1() {
			return sl1;
		}

		public void setSl1(String sl1) {
			this.sl1 = sl1;
		}

		public String getYnse() {
			return ynse;
		}

		public void setYnse(String ynse) {
			this.ynse = ynse;
		}

		public String getJmse() {
			return jmse;
		}

		public void setJmse(String jmse) {
			this.jmse = jmse;
		}

		public String getYjse() {
			return yjse;
		}

		public void setYjse(String yjse) {
			this.yjse = yjse;
		}

		/**
		 * getCountYbtse reads the row amount through this getter.
		 */
		public String getYbtse() {
			return ybtse;
		}

		public void setYbtse(String ybtse) {
			this.ybtse = ybtse;
		}

		/**
		 * getCountZnj checks and parses through this getter, while getCountYbtse reads the field
		 * directly; both see the same value.
		 */
		public String getZnjje() {
			return znjje;
		}

		public void setZnjje(String znjje) {
			this.znjje = znjje;
		}

		public String getFkje() {
			return fkje;
		}

		public void setFkje(String fkje) {
			this.fkje = fkje;
		}

		public String getLxje() {
			return lxje;
		}

		public void setLxje(String lxje) {
			this.lxje = lxje;
		}

		public String getHyDm() {
			return hyDm;
		}

		public void setHyDm(String hyDm) {
			this.hyDm = hyDm;
		}

		public String getJkqx() {
			return jkqx;
		}

		public void setJkqx(String jkqx) {
			this.jkqx = jkqx;
		}

		public String getYjkqx() {
			return yjkqx;
		}

		public void setYjkqx(String yjkqx) {
			this.yjkqx = yjkqx;
		}

		public String getCbsxDm() {
			return cbsxDm;
		}

		public void setCbsxDm(String cbsxDm) {
			this.cbsxDm = cbsxDm;
		}

		public String getDjzclxDm() {
			return djzclxDm;
		}

		public void setDjzclxDm(String djzclxDm) {
			this.djzclxDm = djzclxDm;
		}

		public String getDwlsgxDm() {
			return dwlsgxDm;
		}

		public void setDwlsgxDm(String dwlsgxDm) {
			this.dwlsgxDm = dwlsgxDm;
		}

		public String getJdxzDm() {
			return jdxzDm;
		}

		public void setJdxzDm(String jdxzDm) {
			this.jdxzDm = jdxzDm;
		}

		public String getSsglyDm() {
			return ssglyDm;
		}

		public void setSsglyDm(String ssglyDm) {
			this.ssglyDm = ssglyDm;
		}

		public String getKjdjxh() {
			return kjdjxh;
		}

		public void setKjdjxh(String kjdjxh) {
			this.kjdjxh = kjdjxh;
		}

		public String getZsfsDm() {
			return zsfsDm;
		}

		public void setZsfsDm(String zsfsDm) {
			this.zsfsDm = zsfsDm;
		}

		public String getSkzlDm() {
			return skzlDm;
		}

		public void setSkzlDm(String skzlDm) {
			this.skzlDm = skzlDm;
		}

		public String getSksxDm() {
			return sksxDm;
		}

		public void setSksxDm(String sksxDm) {
			this.sksxDm = sksxDm;
		}

		public String getYjskztDm() {
			return yjskztDm;
		}

		public void setYjskztDm(String yjskztDm) {
			this.yjskztDm = yjskztDm;
		}

		public String getSbfsDm() {
			return sbfsDm;
		}

		public void setSbfsDm(String sbfsDm) {
			this.sbfsDm = sbfsDm;
		}

		public String getBz() {
			return bz;
		}

		public void setBz(String bz) {
			this.bz = bz;
		}

		public String getSybh1() {
			return sybh1;
		}

		public void setSybh1(String sybh1) {
			this.sybh1 = sybh1;
		}

		public String getSkssswjgDm() {
			return skssswjgDm;
		}

		public void setSkssswjgDm(String skssswjgDm) {
			this.skssswjgDm = skssswjgDm;
		}

		public String getZgswskfjDm() {
			return zgswskfjDm;
		}

		public void setZgswskfjDm(String zgswskfjDm) {
			this.zgswskfjDm = zgswskfjDm;
		}

		public String getZsswjgDm() {
			return zsswjgDm;
		}

		public void setZsswjgDm(String zsswjgDm) {
			this.zsswjgDm = zsswjgDm;
		}

		public String getQrmxuuid() {
			return qrmxuuid;
		}

		public void setQrmxuuid(String qrmxuuid) {
			this.qrmxuuid = qrmxuuid;
		}

		public String getRkrq() {
			return rkrq;
		}

		public void setRkrq(String rkrq) {
			this.rkrq = rkrq;
		}

		public String getNsrsbh() {
			return nsrsbh;
		}

		public void setNsrsbh(String nsrsbh) {
			this.nsrsbh = nsrsbh;
		}

		public String getNsrmc() {
			return nsrmc;
		}

		public void setNsrmc(String nsrmc) {
			this.nsrmc = nsrmc;
		}

		public String getDjxh() {
			return djxh;
		}

		public void setDjxh(String djxh) {
			this.djxh = djxh;
		}

		public String getYzpzxh() {
			return yzpzxh;
		}

		public void setYzpzxh(String yzpzxh) {
			this.yzpzxh = yzpzxh;
		}

		public String getSbbm() {
			return sbbm;
		}

		public void setSbbm(String sbbm) {
			this.sbbm = sbbm;
		}

		public String getSbjbjgDm() {
			return sbjbjgDm;
		}

		public void setSbjbjgDm(String sbjbjgDm) {
			this.sbjbjgDm = sbjbjgDm;
		}

		public String getSkssqq() {
			return skssqq;
		}

		public void setSkssqq(String skssqq) {
			this.skssqq = skssqq;
		}

		public String getSkssqz() {
			return skssqz;
		}

		public void setSkssqz(String skssqz) {
			this.skssqz = skssqz;
		}

		public String getZsxmDm() {
			return zsxmDm;
		}

		public void setZsxmDm(String zsxmDm) {
			this.zsxmDm = zsxmDm;
		}

		public String getZspmDm() {
			return zspmDm;
		}

		public void setZspmDm(String zspmDm) {
			this.zspmDm = zspmDm;
		}

		public String getZszmDm() {
			return zszmDm;
		}

		public void setZszmDm(String zszmDm) {
			this.zszmDm = zszmDm;
		}

		public String getYskmDm() {
			return yskmDm;
		}

		public void setYskmDm(String yskmDm) {
			this.yskmDm = yskmDm;
		}

		public String getYsfpblDm() {
			return ysfpblDm;
		}

		public void setYsfpblDm(String ysfpblDm) {
			this.ysfpblDm = ysfpblDm;
		}

		public String getSkgkDm() {
			return skgkDm;
		}

		public void setSkgkDm(String skgkDm) {
			this.skgkDm = skgkDm;
		}

		public String getQfje() {
			return qfje;
		}

		public void setQfje(String qfje) {
			this.qfje = qfje;
		}

		public String getZsjgDm() {
			return zsjgDm;
		}

		public void setZsjgDm(String zsjgDm) {
			this.zsjgDm = zsjgDm;
		}

		public String getZsuuid() {
			return zsuuid;
		}

		public void setZsuuid(String zsuuid) {
			this.zsuuid = zsuuid;
		}

		public String getYzpzmxxh() {
			return yzpzmxxh;
		}

		/**
		 * Plain setter like the rest; the nested class has no equals or hashCode, so rows compare
		 * by identity.
		 */
		public void setYzpzmxxh(String yzpzmxxh) {
			this.yzpzmxxh = yzpzmxxh;
		}
	}

}
