/*
 * Shows a read-only detail page for one transaction record, fetched by the id passed in the
 * fragment arguments. The remote response is a nested map. fillDetail copies its fields into three
 * working stores: regionParams, dealParams and one map per buyer in houseList. It stores them
 * under the key names that the later dictionary lookups expect. The lookups run one after another,
 * each started from the previous one's success callback: tax office name, region names, transfer
 * names, then buyer code names. Only after the last lookup finishes are the views filled and the
 * buyer list adapter attached, so every code-to-name field is read after translation.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance handles one record; the working stores are fields so the chained callbacks can
 * share them across the asynchronous steps.
 */
public class ZlfjyxxcjYtdDetailFragment extends BaseFragment {

    /**
     * Raw response of the detail request, set in requestDetail's result handler and read only by
     * fillDetail.
     */
    private Map<String, Object> detailData;

    private MfxxAdapter mfxxAdapter;

    @ViewInject(R.id.tv_ywblswjg)
    private TextView taxOffice;
    @ViewInject(R.id.et_jbrsfzhm)
    private TextView handlerIdNumber;
    @ViewInject(R.id.et_jbrxm)
    private TextView handlerName;
    @ViewInject(R.id.et_jbrsjhm)
    private TextView handlerPhone;
    @ViewInject(R.id.ll_jbrlxdh)
    private View handlerPhoneLayout;

    @ViewInject(R.id.tv_xzqh)
    private TextView regionCode;
    @ViewInject(R.id.tv_jdxz)
    private TextView streetCode;
    @ViewInject(R.id.tv_fwsdswjg)
    private TextView housingTaxOffice;
    @ViewInject(R.id.et_kfqymc)
    private TextView enterpriseName;

    @ViewInject(R.id.tv_qszydxlx)
    private TextView transferObjectType;
    @ViewInject(R.id.tv_qszyyt)
    private TextView transferPurpose;
    @ViewInject(R.id.tv_qszyfs)
    private TextView transferMode;
    @ViewInject(R.id.et_fwdz)
    private TextView houseAddress;
    @ViewInject(R.id.et_fwzh)
    private TextView houseCertNo;
    @ViewInject(R.id.et_dy)
    private TextView building;
    @ViewInject(R.id.et_lc)
    private TextView floor;
    @ViewInject(R.id.et_fjh)
    private TextView roomNo;
    @ViewInject(R.id.tv_jg)
    private TextView structure;
    @ViewInject(R.id.tv_cx)
    private TextView houseType;
    @ViewInject(R.id.et_jzmj)
    private TextView buildArea;
    @ViewInject(R.id.et_jyjg)
    private TextView tradePrice;
    @ViewInject(R.id.tv_htqdrq)
    private TextView contractDate;

    @ViewInject(R.id.listview)
    private ListView listView;
    /** scrollview主要用来定位 */
    @ViewInject(R.id.scrollview)
    private ScrollView scrollView;

    /**
     * Holds the house location codes plus the developer name; fillRegionViews reads the *_mc names
     * back from this same map after loadRegionNames has passed it to the lookup.
     */
    private Map<String, Object> regionParams = new HashMap<String, Object>();
    /**
     * Holds the transfer and house fields; loadTransferNames passes it to the lookup and
     * fillTransferViews reads both codes and *_mc names from it.
     */
    private Map<String, Object> dealParams = new HashMap<String, Object>();
    /**
     * One map per buyer, built in fillDetail; loadPersonDicts passes the whole list to the lookup
     * and MfxxAdapter reads rows from it by position.
     */
    private List<Map<String, Object>> houseList = new ArrayList<Map<String, Object>>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_zlfjyxxcj_ytd_detail, null);
        // ViewUtils.inject fills the @ViewInject fields from this view, so it must run before any
        // of them, including handlerPhoneLayout below, is touched.
        ViewUtils.inject(this, v);

        // The contact phone row stays visible only when the configured setting matches the
        // dicttable service URL.
        if (!isDictTableMatched()) {
            handlerPhoneLayout.setVisibility(View.GONE);
        }

        initFromArguments();
        return v;
    }

    /**
     * Returns true only when the JBRLXDH system setting is non-null and equal to the URL
     * configured under dicttable; a null setting gives false without calling equals.
     */
    private boolean isDictTableMatched() {
        String tableString = GlobalVar.getInstance().getXtcs().getJBRLXDH();
        if(tableString != null){
            if(tableString.equals(AppSettings.getServiceUrl("dicttable"))){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Reads the title from mc and the record id from wdytd_sxid; with no arguments nothing is
     * requested and the page stays empty.
     */
    private void initFromArguments() {
        Bundle args = getArguments();
        if (args != null) {
            setTitle(args.getString("mc"));
            requestDetail(args.getString("wdytd_sxid"));
        }
    }

    /**
     * The id is wrapped in an sxid element for the s parameter; a null id becomes the text null
     * through string concatenation. The progress dialog opened here is dismissed in both the
     * result and the error handler.
     */
    private void requestDetail(String sxid) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", "<sxid>" + sxid + "</sxid>");
        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETYTDMXBYSXID");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(
                mActivity) {
            @Override
            public void handleResult(Object obj) {
                AnimDialogHelper.dismiss();
                // The result is cast straight to a Map, which fillDetail then walks.
                detailData = (Map<String, Object>) obj;
                XmlUtils.toXml(detailData);
                fillDetail();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error,
                                    String exceptionId) {
                AnimDialogHelper.dismiss();
                super.handleError(error, exceptionId);
            }
        });
    }

    private void fillDetail() {
        // Stops on a missing or empty response, so no lookups start and the views keep their
        // layout defaults.
        if (detailData == null || detailData.size() < 1) {
            return;
        }
        Map<String, Object> sxinfo = (Map<String, Object>) detailData
                .get("dzswjYtdSxVO");

        // The tax office code goes into the tag of taxOffice, not its text, so loadTaxOfficeName
        // can look up its name and then replace the text.
        taxOffice.setTag(PbUtils.getStringFromMap(sxinfo, "zgswjDm"));
        handlerIdNumber.setText(PbUtils.getStringFromMap(sxinfo, "dlrsfzjhm"));
        handlerName.setText(PbUtils.getStringFromMap(sxinfo, "nsrmc"));
        handlerPhone.setText(PbUtils.getStringFromMap(sxinfo, "lxdh"));

        // The transaction data sits four levels deep: DzswjYtdQtxxVO, response, fcjycjbdywbw,
        // fcjycjbd. Every level must be present, since a missing one makes the next get call throw
        // NullPointerException.
        Map<String, Object> qtxx = (Map<String, Object>) detailData
                .get("DzswjYtdQtxxVO");
        Map<String, Object> qtxxdetail = (Map<String, Object>) qtxx
                .get("response");
        Map<String, Object> fcjycjbdywbw = (Map<String, Object>) qtxxdetail
                .get("fcjycjbdywbw");
        Map<String, Object> fcjycjbd = (Map<String, Object>) fcjycjbdywbw
                .get("fcjycjbd");

        Map<String, Object> zlfxsxxForm = (Map<String, Object>) ((Map<String, Object>) fcjycjbd
                .get("zlfxsxxForm"));// 转让方房屋基本信息
        Map<String, Object> fyjyxxGrid = (Map<String, Object>) fcjycjbd
                .get("fyjyxxGrid");// 房源交易信息
        // fyjyxxGridlb holds both value objects and the buyer grid, so all three are read from it.
        Map<String, Object> fyjyxxGridlb = (Map<String, Object>) fyjyxxGrid
                .get("fyjyxxGridlb");// 房源交易信息表格列表
        Map<String, Object> mFyjbxxVo = (Map<String, Object>) fyjyxxGridlb
                .get("SBCxsFyjbxxVO");// 房源基本信息
        Map<String, Object> mFcjycjxxVo = (Map<String, Object>) fyjyxxGridlb
                .get("SBCxsFcjycjxxVO");// 房产交易成交信息

        Map<String, Object> zrfnsrxxGrid = (Map<String, Object>) fyjyxxGridlb
                .get("zrfnsrxxGrid");
        // Buyer rows come as a list of maps from zrfnsrxxGridlb inside zrfnsrxxGrid, and the loop
        // below walks that list.
        List<Map<String, Object>> zrfnsrxxList = JSONUtils.getListValue(
                zrfnsrxxGrid, "zrfnsrxxGridlb");// 买房信息

        // Keys are renamed to match fieldKNames in loadRegionNames; for example, xzqhszDm from the
        // response is stored as xzqh_dm, which is then looked up in dm_gy_xzqh.
        regionParams.put("xzqh_dm",
                PbUtils.getStringFromMap(zlfxsxxForm, "xzqhszDm"));
        regionParams.put("jdxzDm",
                PbUtils.getStringFromMap(zlfxsxxForm, "jdxzDm"));
        regionParams.put("fwsdswjgDm",
                PbUtils.getStringFromMap(zlfxsxxForm, "fwsdswjgDm"));
        regionParams.put("kfqymc",
                PbUtils.getStringFromMap(zlfxsxxForm, "kfqymc"));

        // Response keys are renamed to the fieldKNames of loadTransferNames: qsqszylbDm becomes
        // qszyfs_dm, qsqszydxDm becomes qszydxlx_dm, and qsqszyytDm becomes qszyyt_dm. Contract
        // date and price come from htqdsj and dqyskje and are shown as stored.
        dealParams.put("qszyfs_dm",
                PbUtils.getStringFromMap(mFcjycjxxVo, "qsqszylbDm"));
        dealParams.put("qszydxlx_dm",
                PbUtils.getStringFromMap(mFcjycjxxVo, "qsqszydxDm"));
        dealParams.put("qszyyt_dm",
                PbUtils.getStringFromMap(mFcjycjxxVo, "qsqszyytDm"));
        dealParams.put("htqdrq",
                PbUtils.getStringFromMap(mFcjycjxxVo, "htqdsj"));
        dealParams.put("jyjg",
                PbUtils.getStringFromMap(mFcjycjxxVo, "dqyskje"));

        // House details come from the basic house value object; jzjglxDm is stored as jg_dm and
        // cxDm keeps its name, so both can be translated in loadTransferNames.
        dealParams.put("lc", PbUtils.getStringFromMap(mFyjbxxVo, "lc2"));
        dealParams.put("fwzh", PbUtils.getStringFromMap(mFyjbxxVo, "fwzh"));
        dealParams.put("fjh", PbUtils.getStringFromMap(mFyjbxxVo, "fjh"));
        dealParams.put("jg_dm", PbUtils.getStringFromMap(mFyjbxxVo, "jzjglxDm"));
        dealParams.put("cxDm", PbUtils.getStringFromMap(mFyjbxxVo, "cxDm"));
        dealParams.put("fwdz", PbUtils.getStringFromMap(mFyjbxxVo, "tdfwdz"));
        dealParams.put("dy", PbUtils.getStringFromMap(mFyjbxxVo, "dyh"));
        dealParams.put("jzmj", PbUtils.getStringFromMap(mFyjbxxVo, "mj"));

        // 买房信息
        for (Map<String, Object> map : zrfnsrxxList) {
            // Each buyer becomes a new map with the keys MfxxAdapter reads. gjDm, sfzjzlDm (stored
            // as zjlx_dm) and fwtcDm are the codes loadPersonDicts translates, while nsrsbh and
            // nsrmc are stored as mfnsrsbh and xm.
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("dz", PbUtils.getStringFromMap(map, "dz"));
            item.put("mfnsrsbh", PbUtils.getStringFromMap(map, "nsrsbh"));
            item.put("lxdh", PbUtils.getStringFromMap(map, "lxdh"));
            item.put("zjhm", PbUtils.getStringFromMap(map, "sfzjhm"));
            item.put("gjDm", PbUtils.getStringFromMap(map, "gjDm"));
            item.put("djxh", PbUtils.getStringFromMap(map, "djxh"));
            item.put("xm", PbUtils.getStringFromMap(map, "nsrmc"));
            item.put("fwtcDm", PbUtils.getStringFromMap(map, "fwtcDm"));
            item.put("szfe2", PbUtils.getStringFromMap(map, "szfe2"));
            item.put("zjlx_dm", PbUtils.getStringFromMap(map, "sfzjzlDm"));
            houseList.add(item);
        }

        // Starts the lookup chain; the views are filled only at its end.
        loadTaxOfficeName();
    }

    /**
     * Looks up the code stored in the tag by fillDetail against swjg_dm in dm_gy_swjg, shows the
     * returned name in place of the code, then starts the region lookups from the callback.
     */
    private void loadTaxOfficeName() {
        DMUtils.queryDictValue(mActivity, "dm_gy_swjg", "swjg_dm",
                (String) taxOffice.getTag(), new CallbackWithObjectHandler() {

                    @Override
                    public void onCallback(Object object) {
                        System.out.print(object);
                        taxOffice.setText((String) object);
                        loadRegionNames();
                    }
                });

    }


    /**
     * The four arrays line up by index. For entry 0, the value under xzqh_dm in regionParams is
     * matched against column xzqhsz_dm of table dm_gy_xzqh, and its name is read back as xzqh_mc.
     * The map is wrapped in a one-element list because the lookup takes a list of rows.
     */
    private void loadRegionNames() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(regionParams);
        String[] tableNames = new String[] { "dm_gy_xzqh", "dm_gy_jdxz ",
                "dm_gy_swjg" };
        String[] fieldSNames = new String[] { "xzqhsz_dm", "jdxz_dm",
                "swjg_dm" };
        String[] fieldKNames = new String[] { "xzqh_dm", "jdxzDm",
                "fwsdswjgDm" };
        String[] fieldVNames = new String[] { "xzqh_mc", "jdxz_mc",
                "fwsdswjg_mc" };
        DMUtils.translateDictFields(mActivity, tableNames, fieldKNames, fieldSNames,
                fieldVNames, list, new DMUtils.OnDmFinishListener() {
                    // Only a successful lookup moves the chain on to the transfer names; onFail
                    // starts nothing further.
                    @Override
                    public void onFinish(Map<String, Object> map) {
                        loadTransferNames();
                    }


                    @Override
                    public void onFail(RemoteServiceInvokeError error,
                                       String exceptionId) {
                    }
                });
    }

    /**
     * Uses the same index-aligned arrays as loadRegionNames, over dealParams. For example, index 3
     * matches jg_dm against JZJGLX_DM in DM_XG_JZJGLX, and the result is read back as jg_mc by
     * fillTransferViews.
     */
    private void loadTransferNames() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(dealParams);
        String[] tableNames = new String[] { "dm_sb_qsqszydx ",
                "dm_sb_qsqszyyt ", "dm_sb_qsqszylb ", "DM_XG_JZJGLX",
                "DM_SB_CX" };
        String[] fieldSNames = new String[] { "QSQSZYDX_DM", "QSQSZYYT_DM",
                "QSQSZYLB_DM", "JZJGLX_DM", "CX_DM" };
        String[] fieldKNames = new String[] { "qszydxlx_dm", "qszyyt_dm",
                "qszyfs_dm", "jg_dm", "cxDm" };
        String[] fieldVNames = new String[] { "qszydxlx_mc", "qszyyt_mc",
                "qszyfs_mc", "jg_mc", "cx_mc" };

        DMUtils.translateDictFields(mActivity, tableNames, fieldKNames, fieldSNames,
                fieldVNames, list, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> map) {
                        loadPersonDicts();
                    }


                    @Override
                    public void onFail(RemoteServiceInvokeError error,
                                       String exceptionId) {
                    }
                });
    }

    /**
     * Runs over every buyer map at once. Index 0 translates gjDm through gjhdqsz_dm in dm_gy_gjhdq
     * into gm_mc, which is the key MfxxAdapter shows as the country.
     */
    private void loadPersonDicts() {
        String[] tableNames = new String[] { "dm_gy_gjhdq", "dm_gy_sfzjlx",
                "dm_gy_fwtc" };
        String[] fieldSNames = new String[] { "gjhdqsz_dm", "sfzjlx_dm",
                "FWTC_DM" };
        String[] fieldKNames = new String[] { "gjDm", "zjlx_dm", "fwtcDm" };
        String[] fieldVNames = new String[] { "gm_mc", "zjlx_mc", "fwtc_mc" };

        DMUtils.translateDictFields(mActivity, tableNames, fieldKNames, fieldSNames,
                fieldVNames, houseList, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> map) {
                        // The views are filled here, after all lookups, so the *_mc names are
                        // already in the stores.
                        fillRegionViews();
                        fillTransferViews();
                        fillTransferViews();
                        // The adapter is created only now, so its first getView already sees the
                        // translated buyer names.
                        mfxxAdapter = new MfxxAdapter();
                        listView.setAdapter(mfxxAdapter);
                        // After the adapter is set, the list height is adjusted from its rows. The
                        // scroll view then returns to the top so the page opens at the first
                        // fields.
                        PbUtils.setListViewHeightByChildren(listView, mActivity);
                        scrollView.scrollTo(0, 0);
                    }


                    @Override
                    public void onFail(RemoteServiceInvokeError error,
                                       String exceptionId) {
                    }
                });
    }

    /**
     * Each coded field is set from both its code and its translated name in regionParams; the
     * developer name is plain text.
     */
    private void fillRegionViews() {

        PbUtils.setTextFromMap(regionParams, regionCode, "xzqh_dm", "xzqh_mc");
        PbUtils.setTextFromMap(regionParams, streetCode, "jdxzDm", "jdxz_mc");
        PbUtils.setTextFromMap(regionParams, housingTaxOffice, "fwsdswjgDm",
                "fwsdswjg_mc");
        enterpriseName.setText(PbUtils.getStringFromMap(regionParams, "kfqymc"));
    }

    private void fillTransferViews() {
        PbUtils.setTextFromMap(dealParams, transferObjectType, "qszydxlx_dm",
                "qszydxlx_mc");
        PbUtils.setTextFromMap(dealParams, transferPurpose, "qszyyt_dm",
                "qszyyt_mc");
        PbUtils.setTextFromMap(dealParams, transferMode, "qszyfs_dm",
                "qszyfs_mc");
        houseAddress.setText(PbUtils.getStringFromMap(dealParams, "fwdz"));
        houseCertNo.setText(PbUtils.getStringFromMap(dealParams, "fwzh"));
        building.setText(PbUtils.getStringFromMap(dealParams, "dy"));
        floor.setText(PbUtils.getStringFromMap(dealParams, "lc"));
        roomNo.setText(PbUtils.getStringFromMap(dealParams, "fjh"));
        PbUtils.setTextFromMap(dealParams, structure, "jg_dm", "jg_mc");
        PbUtils.setTextFromMap(dealParams, houseType, "cxDm", "cx_mc");
        buildArea.setText(PbUtils.getStringFromMap(dealParams, "jzmj"));
        tradePrice.setText(PbUtils.getStringFromMap(dealParams, "jyjg"));
        // fillDetail always puts htqdrq, so after it the stored date is shown; today's date is
        // used only when the key is absent.
        if (dealParams.containsKey("htqdrq")) {
            contractDate.setText((String) dealParams.get("htqdrq"));
        } else {
            contractDate.setText(DateUtils.getToday());
        }
    }


    /**
     * Read-only list of buyers backed directly by houseList; it keeps no copy, so its rows follow
     * that list.
     */
    class MfxxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return houseList.size();
        }

        @Override
        public Object getItem(int position) {
            return houseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just the positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, Object> rowData = houseList.get(position);
            // Each call inflates a fresh row and fills it from the map at this position.
            View itemView = LayoutInflater.from(mActivity).inflate(
                    R.layout.item_zlfjyxxcj_ytd_detail_mfxx, null);
            TextView mfnsrsbhText = (TextView) itemView.findViewById(R.id.tv_mfnsrsbh);
            TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);
            ImageView deleteImageView = (ImageView) itemView.findViewById(R.id.iv_delete);
            // The row layout includes a delete icon; it is hidden here because nothing in this
            // adapter removes rows.
            deleteImageView.setVisibility(View.GONE);
            TextView//
                    xmText = (TextView) itemView.findViewById(R.id.et_xm),//
                    zjhmText = (TextView) itemView.findViewById(R.id.et_zjhm),//
                    dzText = (TextView) itemView.findViewById(R.id.et_dz),//
                    lxdhText = (TextView) itemView.findViewById(R.id.et_lxdh),//
                    szfeText = (TextView) itemView.findViewById(R.id.et_szfe);
            TextView//
                    gjText = (TextView) itemView.findViewById(R.id.tv_gj),
                    zjlxText = (TextView) itemView.findViewById(R.id.tv_zjlx),
                    fwtcText = (TextView) itemView.findViewById(R.id.tv_fwtc);
            mfnsrsbhText.setText(PbUtils.getStringFromMap(rowData, "mfnsrsbh"));
            xmText.setText(PbUtils.getStringFromMap(rowData, "xm"));
            zjhmText.setText(PbUtils.getStringFromMap(rowData, "zjhm"));
            // Country, id type and housing set show the *_mc names added by loadPersonDicts, not
            // the codes.
            gjText.setText(PbUtils.getStringFromMap(rowData, "gm_mc"));
            zjlxText.setText(PbUtils.getStringFromMap(rowData, "zjlx_mc"));
            dzText.setText(PbUtils.getStringFromMap(rowData, "dz"));
            lxdhText.setText(PbUtils.getStringFromMap(rowData, "lxdh"));
            szfeText.setText(PbUtils.getStringFromMap(rowData, "szfe2"));
            fwtcText.setText(PbUtils.getStringFromMap(rowData, "fwtc_mc"));
            // Titles count from 1, so position 0 shows 买房信息(1).
            titleText.setText("买房信息(" + (position + 1) + ")");
            return itemView;
        }
    }

}
