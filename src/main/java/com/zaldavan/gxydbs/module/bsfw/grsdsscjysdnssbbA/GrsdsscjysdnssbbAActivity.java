/*
 * Hosts the A-form filing screen: it reads the title from the launching intent, then places
 * ZrrGrsdsscjysdnssbFragment into the contanier layout. The rest of the class holds state shared
 * across the screens of this flow, such as tax period bounds, rate lists, the calculation result,
 * relief-item lists and two Boolean switches, exposed through public fields and matching getters
 * and setters. Setters replace the stored reference rather than copying it, so a caller's list or
 * map becomes the activity's own.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @说明: 个人所得税经营所得纳税申报(A表)申报
 */
public class GrsdsscjysdnssbbAActivity extends BaseActivity implements JmsxHost {

    /**
     * Starts non-null, so getNetTime has a String to return before setNetTime runs.
     */
    private String netTime = "";
    /**
     * Fixed key strings exposed as public instance fields; this class never reassigns them.
     */
    public String CZZS_JSYJ = "czzs_jsyj";
    public String CZZS_ASNDYNSSDE = "czzs_asndynssde";
    //核定征收（查账征收）所需的参数值 a表
    public String HDZS_HDYNSSDEZS = "hdzs_hdynssdezs";
    public String HDZS_SWJGRKDQTFS = "hdzs_swjgrkdqtfs";//税务机关认可的其他方式 a表
    public String HDZS_HDYSSDLZS_HSSRZE = "hdzs_hdyssdlzs_hssrze";
    public String HDZS_HDYSSDLZS_HSCBFY = "hdzs_hdyssdlzs_hscbfy";
    /**
     * Unlike the collection fields, these two start null until their setters run.
     */
    private String skssqq;   //税款所属期起
    private String skssqz;   //税款所属期止
    /**
     * 适用税率等税况参数
     */
    public List<Map<String, Object>> slSskcsList = new ArrayList<Map<String, Object>>();
    /**
     * Collections begin as empty instances, so their getters return non-null values unless a
     * setter has passed in null.
     */
    public Map<String, Object> tzzxxMap = new HashMap<String, Object>();
    public Map<String, Object> btzdwxxMap = new HashMap<String, Object>();
    /**
     * 计算结果
     */
    public Map<String, Object> jsjgMap = new HashMap<String, Object>();
    /**
     * 减免事项list
     */
    public List<Map<String, Object>> jmsxList = new ArrayList<Map<String, Object>>();
    public List<Map<String, Object>> ssxdList = new ArrayList<Map<String, Object>>();
    //减免等页面将要展现的list
    public List<Map<String, Object>> cs_gssb_jmsxx_gzpz = new ArrayList<Map<String, Object>>();
    /**将用户填写数据传到减免事项表**/
    public Boolean jmSure= false;
    /**从减免事项返回数据进行判断
     * 用以控制页面显示
     */
    public Boolean flag = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_grsdsscjysdnssbb_a);
        //接收表格标题
        Bundle bundle = getIntent().getExtras();
        // Requires a "title" extra in the launching intent; its value is passed to changeTitle for
        // the screen header.
        String title = bundle.getString("title");
        changeTitle(title);
        // 初始化Fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new ZrrGrsdsscjysdnssbFragment();
        ft.add(R.id.contanier, fragment);
        // commitAllowingStateLoss lets the add go ahead even after the activity state has been
        // saved, at the cost that the transaction may be lost if the state is restored.
        ft.commitAllowingStateLoss();
    }

    public String getNetTime() {
        return netTime;
    }

    public void setNetTime(String netTime) {
        this.netTime = netTime;
    }




    public List<Map<String, Object>> getSsxdList() {
        return ssxdList;
    }

    public void setSsxdList(List<Map<String, Object>> ssxdList) {
        this.ssxdList = ssxdList;
    }

    public List<Map<String, Object>> getJmsxList() {
        return jmsxList;
    }

    public void setJmsxList(List<Map<String, Object>> jmsxList) {
        this.jmsxList = jmsxList;
    }

    public List<Map<String, Object>> getCs_gssb_jmsxx_gzpz() {
        return cs_gssb_jmsxx_gzpz;
    }

    public void setCs_gssb_jmsxx_gzpz(List<Map<String, Object>> cs_gssb_jmsxx_gzpz) {
        this.cs_gssb_jmsxx_gzpz = cs_gssb_jmsxx_gzpz;
    }

    /**
     * jmSure and flag are boxed Booleans, so their setters accept null as well as true and false.
     */
    public Boolean getJmSure() {
        return jmSure;
    }

    public void setJmSure(Boolean jmSure) {
        this.jmSure = jmSure;
    }

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public List<Map<String, Object>> getSlSskcsList() {
        return slSskcsList;
    }

    public void setSlSskcsList(List<Map<String, Object>> slSskcsList) {
        this.slSskcsList = slSskcsList;
    }

    public Map<String, Object> getJsjgMap() {
        return jsjgMap;
    }

    public void setJsjgMap(Map<String, Object> jsjgMap) {
        this.jsjgMap = jsjgMap;
    }
    public String getSkssqz() {
        return skssqz;
    }
    public void setSkssqz(String skssqz) {
        this.skssqz = skssqz;
    }
    public String getSkssqq() {
        return skssqq;
    }
    public void setSkssqq(String skssqq) {
        this.skssqq = skssqq;
    }
    public Map<String, Object> getTzzxxMap() {
        return tzzxxMap;
    }
    public void setTzzxxMap(Map<String, Object> tzzxxMap) {
        this.tzzxxMap = tzzxxMap;
    }
    public Map<String, Object> getBtzdwxxMap() {
        return btzdwxxMap;
    }
    public void setBtzdwxxMap(Map<String, Object> btzdwxxMap) {
        this.btzdwxxMap = btzdwxxMap;
    }
}
