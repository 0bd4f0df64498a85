/*
 * Holds one relief row as three String fields set by the constructor. jmxz has no accessor, so
 * only toString shows it.
 */
package com.zaldavan.gxydbs.module.bsfw.tysb;

/**
 * 个人所得税减免信息
 */
public class GRSDSJMSXEntity {
	public static class GrsdsjmsxGridlbBean {
		public GrsdsjmsxGridlbBean(String jmsx, String jmxz, String jmje) {
			this.jmsx = jmsx;
			this.jmxz = jmxz;
			this.jmje = jmje;
		}

		public GrsdsjmsxGridlbBean() {
		}

		@Override
		public String toString() {
			return "GrsdsjmsxGridlbBean{" +
					"jmsx='" + jmsx + '\'' +
					", jmxz='" + jmxz + '\'' +
					", jmje=" + jmje +
					'}';
		}

		private String jmsx;
		private String jmxz;
		private String jmje;

		public String getJmsx() {
			return jmsx;
		}

		public String getJmje() {
			return jmje;
		}

		/**
		 * jmje is the one field that can change after construction.
		 */
		public void setJmje(String jmje) {
			this.jmje = jmje;
		}
	}
}
