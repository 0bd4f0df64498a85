/*
 * Keeps five String fields, each set by the five-argument constructor or its own setter and read
 * back by its own getter. No value is parsed or checked, and the no-argument constructor leaves
 * all five null.
 */
package com.zaldavan.gxydbs.module.bsfw.tysb;

/**
 * 劳务经营
 */
public class LwjyEntity {
	public static class LwjyGridlbBean {
		public LwjyGridlbBean() {
		}

		/**
		 * All five parameters are Strings, so two swapped arguments still compile. The order
		 * matches the field declarations.
		 */
		public LwjyGridlbBean(String htje, String htyxqz, String htyxqq, String wcjydd, String lwmc) {
			this.htje = htje;
			this.htyxqz = htyxqz;
			this.htyxqq = htyxqq;
			this.wcjydd = wcjydd;
			this.lwmc = lwmc;
		}

		private String htje;
		private String htyxqz;
		private String htyxqq;
		private String wcjydd;
		private String lwmc;

		public String getHtje() {
			return htje;
		}

		public void setHtje(String htje) {
			this.htje = htje;
		}

		public String getHtyxqz() {
			return htyxqz;
		}

		public void setHtyxqz(String htyxqz) {
			this.htyxqz = htyxqz;
		}

		public String getHtyxqq() {
			return htyxqq;
		}

		public void setHtyxqq(String htyxqq) {
			this.htyxqq = htyxqq;
		}

		public String getWcjydd() {
			return wcjydd;
		}

		public void setWcjydd(String wcjydd) {
			this.wcjydd = wcjydd;
		}

		public String getLwmc() {
			return lwmc;
		}

		public void setLwmc(String lwmc) {
			this.lwmc = lwmc;
		}

		@Override
		public String toString() {
			// After htje, the fields print in reverse of their declaration order.
			return "LwjyGridlbBean{" +
					"htje='" + htje + '\'' +
					", lwmc='" + lwmc + '\'' +
					", wcjydd='" + wcjydd + '\'' +
					", htyxqq='" + htyxqq + '\'' +
					", htyxqz='" + htyxqz + '\'' +
					'}';
		}
	}
}
