/*
 * Wraps one hwzz string, set only by the one-argument constructor and shown only by toString.
 */
package com.zaldavan.gxydbs.module.bsfw.tysb;

/**
 * 货物经营
 */
public class HwjyEntity {
	public static class HwjyGridlbBean {
		public HwjyGridlbBean(String hwzz) {
			this.hwzz = hwzz;
		}

		public HwjyGridlbBean() {
		}

		@Override
		public String toString() {
			return "HwjyGridlbBean{" +
					"hwzz='" + hwzz + '\'' +
					'}';
		}


		private String hwzz;
	}
}
