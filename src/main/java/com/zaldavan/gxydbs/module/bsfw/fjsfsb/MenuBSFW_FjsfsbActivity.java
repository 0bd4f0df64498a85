/*
 * Hosts the multi-step surcharge declaration flow and holds the state its fragments share.
 * onCreate loads the taxpayer registration from GlobalVar, creates empty bean lists and asks
 * ZqrlUtils for the server time. When the time callback arrives, it stores year, month, day and a
 * slash-joined date string, then counts a completed step. nextFragment adds the first fragment
 * only once the completed steps reach the required count. The remaining members are plain
 * accessors through which fragments pass declaration fields and row lists to later steps; the PDF
 * step, for example, reads the lists, totals and form fields back from here.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsb;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.module.bsfw.fjsfsb.Bean.FjsfBean;
import com.zaldavan.gxydbs.module.bsfw.fjsfsb.Bean.SBSbxxJhVO;
import com.zaldavan.gxydbs.module.ggfw.zqrl.ZqrlUtils;

import java.util.LinkedList;
import java.util.List;

public class MenuBSFW_FjsfsbActivity extends BaseActivity {

    /*********************************************************
     * public field region
     */
    public static String sxbt = "附加税（费）申报";
    /**
     * Sent as the "formId" header entry when the PDF fragment requests its preview.
     */
    public static String formId = "CJSJYFJDFJYFJ20170213";
    public static String lrrDm = "00000000APP";
    public static String xgrDm = "00000000APP";
    public static String slrDm = "";

    /*********************************************************
     * private field region
     */
    private FjsfBean totalFjsfBean;
    /**
     * Row-aligned with sbxxListDM for submission and with sbxxList for the PDF grid: element i
     * here pairs with element i there, so this list must be at least as long as whichever list
     * drives the loop.
     */
    private List<FjsfBean> fjsfList;

    private Nsrdjxx nsrdjxx;
    private int year;
    private int month;
    private int day;
    private String netDate;
    /**
     * Row source for the submitted XML, while sbxxList feeds the PDF preview grid.
     */
    private List<SBSbxxJhVO> sbxxListDM;
    private List<SBSbxxJhVO> sbxxList;
	private String skssqq;
	private String skssqz;
	private String zjhm;
	private String tbrq;
	private String sshy;
	private String lxfs;
	private String djzclx;
    

    /**
     * 获取服务器时间完成之后才能显示
     */
    private int completedSteps = 0;
    /**
     * Only the server-time step is counted; raising this value means another step must also
     * increment completedSteps and call nextFragment, or the first fragment never appears.
     */
    private int requiredSteps = 1;

    /*********************************************************
     * onCreate region
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContentView(R.layout.activity_fragment_contanier);

        changeTitle(sxbt);
        
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

        fjsfList = new LinkedList<FjsfBean>();
        totalFjsfBean = new FjsfBean();
        sbxxList = new LinkedList<SBSbxxJhVO>();
        sbxxListDM = new LinkedList<SBSbxxJhVO>();

        // Fields are filled inside the callback, so year, month, day and netDate keep their
        // defaults (0 and null) until the server replies.
        ZqrlUtils.getServerTime(context, new ZqrlUtils.CallBackTime() {

            @Override
            public void CallBack(int month, int year, int day) {
                MenuBSFW_FjsfsbActivity.this.day = day;
                MenuBSFW_FjsfsbActivity.this.month = month;
                MenuBSFW_FjsfsbActivity.this.year = year;
                // Month and day are zero-padded to two digits, so a month of 3 and a day of 7 end
                // in "/03/07".
                MenuBSFW_FjsfsbActivity.this.netDate = year + "/"
                        + String.format("%02d", month) + "/"
                        + String.format("%02d", day);
                // The step is counted before nextFragment runs so that its equality check can pass
                // on this call.
                completedSteps++;
                nextFragment();
            }

        });
    }

    /**
     * 跳转到下一个fragment
     */
    public void nextFragment() {
        // Uses equality rather than "at least", so a second callback raises the count past
        // requiredSteps and does not add a duplicate fragment.
        if (completedSteps == requiredSteps) {
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.add(R.id.contanier, new MenuBSFW_FjsfsbFragment1());
            // The callback can arrive after the activity has saved its state, where a plain commit
            // would throw IllegalStateException.
            ft.commitAllowingStateLoss();
        }
    }
    
  /**获取和设置相关属性*/
	public FjsfBean getTotalFjsfBean() {
		return totalFjsfBean;
	}

	public void setTotalFjsfBean(FjsfBean totalFjsfBean) {
		this.totalFjsfBean = totalFjsfBean;
	}

	public List<FjsfBean> getFjsfList() {
		return fjsfList;
	}

	public void setFjsfList(List<FjsfBean> fjsfList) {
		this.fjsfList = fjsfList;
	}

	public Nsrdjxx getNsrdjxx() {
		return nsrdjxx;
	}

	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public List<SBSbxxJhVO> getSbxxListDM() {
		return sbxxListDM;
	}

	public void setSbxxListDM(List<SBSbxxJhVO> sbxxListDM) {
		this.sbxxListDM = sbxxListDM;
	}

	public List<SBSbxxJhVO> getSbxxList() {
		return sbxxList;
	}

	public void setSbxxList(List<SBSbxxJhVO> sbxxList) {
		this.sbxxList = sbxxList;
	}

	/**
	 * Null until the server-time callback has run.
	 */
	public String getNetDate() {
		return netDate;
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

	public String getZjhm() {
		return zjhm;
	}

	public void setZjhm(String zjhm) {
		this.zjhm = zjhm;
	}

	public String getTbrq() {
		return tbrq;
	}

	public String getSshy() {
		return sshy;
	}

	public void setSshy(String sshy) {
		this.sshy = sshy;
	}

	public void setTbrq(String tbrq) {
		this.tbrq = tbrq;
	}

	public String getLxfs() {
		return lxfs;
	}

	public void setLxfs(String lxfs) {
		this.lxfs = lxfs;
	}

	public String getDjzclx() {
		return djzclx;
	}

	public void setDjzclx(String djzclx) {
		this.djzclx = djzclx;
	}

    
}
