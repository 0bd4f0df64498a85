package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/**
 * What the user entered about the agent (经办人) on the mine screen, kept for the session.
 */
public class Extras implements Serializable {
	private String jbrmc;
	private String jbrsfzjhm;
	private String jbrzjlx;
	private String lxdh;

	public String getJbrmc() {
		return jbrmc;
	}

	public void setJbrmc(String jbrmc) {
		this.jbrmc = jbrmc;
	}

	public String getJbrsfzjhm() {
		return jbrsfzjhm;
	}

	public void setJbrsfzjhm(String jbrsfzjhm) {
		this.jbrsfzjhm = jbrsfzjhm;
	}

	public String getJbrzjlx() {
		return jbrzjlx;
	}

	public void setJbrzjlx(String jbrzjlx) {
		this.jbrzjlx = jbrzjlx;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

}
