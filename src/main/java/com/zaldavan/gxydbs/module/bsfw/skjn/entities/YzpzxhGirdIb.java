/*
 * Models a voucher number yzpzxh with one nested detail record reached through two static classes:
 * YzpzmxxhGird wraps a single YzpzmxxhGirdlb, which carries yzpzmxxh, kkje and zsuuid. Each level
 * holds one object, not a list, and every level is Serializable, so the whole chain serializes
 * together.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn.entities;

import java.io.Serializable;

/**
 * @ClassNmae YzpzxhGirdIb
 * @Desc 获取完税凭证明细序号列表
 */
public class YzpzxhGirdIb implements Serializable {

    private String yzpzxh;
    /**
     * Null until set; callers going through yzpzmxxhGrid and then getYzpzmxxhGirdlb must check
     * both levels for null.
     */
    private YzpzmxxhGird yzpzmxxhGrid;

    public String getYzpzxh() {
        return yzpzxh;
    }

    public void setYzpzxh(String yzpzxh) {
        this.yzpzxh = yzpzxh;
    }

    public YzpzmxxhGird getYzpzmxxhGrid() {
        return yzpzmxxhGrid;
    }

    public void setYzpzmxxhGrid(YzpzmxxhGird yzpzmxxhGrid) {
        this.yzpzmxxhGrid = yzpzmxxhGrid;
    }

    public static class YzpzmxxhGird implements Serializable {

        private YzpzmxxhGirdlb yzpzmxxhGirdlb;

        public YzpzmxxhGirdlb getYzpzmxxhGirdlb() {
            return yzpzmxxhGirdlb;
        }

        public void setYzpzmxxhGirdlb(YzpzmxxhGirdlb yzpzmxxhGirdlb) {
            this.yzpzmxxhGirdlb = yzpzmxxhGirdlb;
        }

        public static class YzpzmxxhGirdlb implements Serializable {

            private String yzpzmxxh;
            /**
             * The amount is stored as text, so callers must parse it before doing arithmetic,
             * unlike the double amounts in Nsrwqjxx.
             */
            private String kkje;
            private String zsuuid;

            public String getYzpzmxxh() {
                return yzpzmxxh;
            }

            public void setYzpzmxxh(String yzpzmxxh) {
                this.yzpzmxxh = yzpzmxxh;
            }

            public String getZsuuid() {
                return zsuuid;
            }

            public void setZsuuid(String zsuuid) {
                this.zsuuid = zsuuid;
            }

            public String getKkje() {
                return kkje;
            }

            public void setKkje(String kkje) {
                this.kkje = kkje;
            }
        }

    }
}
