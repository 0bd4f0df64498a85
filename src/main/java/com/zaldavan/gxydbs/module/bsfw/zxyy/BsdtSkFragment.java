/*
 * Live-status screen for one tax hall. The arguments bundle supplies the hall's code, name,
 * window, phone, address, city number and city id, plus an opaque swjgData map. Those values are
 * shown, then the hall's available business types are requested through service D6666. Unless the
 * app's target code starts with "10007", queue status is also requested; otherwise the queue rows
 * and crowding row are hidden. The choose button passes swjgData unchanged to YyphNewFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zxyy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.yyphnew.YyphNewFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: <办税大厅实况查询><br>
 */

public class BsdtSkFragment extends BaseFragment {
    @ViewInject(R.id.iv_zxyy_yjd)
    private ImageView yjdImage;
    @ViewInject(R.id.tv_bsdt_swjgmc)
    private TextView swjgmcText;
    @ViewInject(R.id.tv_bsdt_zxck)
    private TextView zxckText;
    @ViewInject(R.id.tv_bsdt_dhrs)
    private TextView dhrsText;
    @ViewInject(R.id.tv_bsdt_pjblsj)
    private TextView pjblsjText;
    @ViewInject(R.id.tv_bsdt_yblrs)
    private TextView yblrsText;
    @ViewInject(R.id.tv_bsdt_dz)
    private TextView dzText;
    @ViewInject(R.id.tv_bsdt_lxdh)
    private TextView lxdhText;
    @ViewInject(R.id.tv_bsdt_kbywlx)
    private TextView kbywlxText;
    @ViewInject(R.id.ll_bsdt_pjblsj)
    private LinearLayout pjblsjLayout;
    @ViewInject(R.id.ll_bsdt_yblrs)
    private LinearLayout yblrsLayout;
    @ViewInject(R.id.ll_bsdt_dz)
    private LinearLayout dzLayout;
    @ViewInject(R.id.ll_bsdt_lxdh)
    private LinearLayout lxdhLayout;
    @ViewInject(R.id.ll_zxyy_yjd)
    private LinearLayout yjdLayout;

    @ViewInject(R.id.btn_zxyy_choosebsdt)
    private Button chooseButton;
    /**
     * Kept only to forward to the next screen; this class never reads its contents.
     */
    private Map<String, Object> swjgData;
    /**
     * These defaults are replaced in initData by the argument value plus "". A missing key
     * therefore becomes the string "null", not "".
     */
    private String swjgDm = "";
    private String swjgmc = "";
    private String zxck = "";
    private String dhrs = "";
    private String jgdz = "";
    private String lxdh = "";
    private String csbh = "";
    private String cityid="";

    @Override
    public View createViewImpl(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zxyy_bsdtsk, null);
        ViewUtils.inject(this, view);
        initData();
        bindNextClick();
        return view;
    }

    private void bindNextClick() {
        chooseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The map taken from the arguments is cast back to Serializable so it can travel
                // in the next Bundle.
                args.putSerializable("swjgData",(Serializable)swjgData);
                nextFragment(new YyphNewFragment(), args);
            }
        });
    }

    private void initData() {
        setTitle("办税大厅实况");
        Bundle args = getArguments();
        // This reads the same bundle as args, fetched a second time.
        swjgData = (Map<String, Object>) getArguments()
                .getSerializable("swjgData");
        // Appending "" turns a null argument into "null". For the display fields, setTextOrEmpty
        // maps that back to blank: a missing "lxdh" shows as an empty field.
        swjgDm = args.getString("swjgDm") + "";
        swjgmc = args.getString("swjgmc") + "";
        zxck = args.getString("zxck") + "";
        dhrs = args.getString("dhrs") + "";
        jgdz = args.getString("jgdz") + "";
        lxdh = args.getString("lxdh") + "";
        csbh = args.getString("csbh") + "";
        cityid=args.getString("cityid")+"";

        setTextOrEmpty(swjgmc, swjgmcText);
        setTextOrEmpty(zxck, zxckText);
        setTextOrEmpty(dhrs, dhrsText);
        setTextOrEmpty(jgdz, dzText);
        setTextOrEmpty(lxdh, lxdhText);
        // The business-type request is sent for every target. Only the queue-status request
        // depends on the target code.
        loadSwjgService(swjgDm, csbh);
        // The prefix test on the configured target code decides between querying queue status and
        // hiding every row that query would fill.
        if(!AppSettings.getTargetCode().startsWith("10007")) {
            loadDtdhqk(swjgDm,cityid);
        }else{
            pjblsjLayout.setVisibility(View.GONE);
            yblrsLayout.setVisibility(View.GONE);
            dzLayout.setVisibility(View.GONE);
            lxdhLayout.setVisibility(View.GONE);
            yjdLayout.setVisibility(View.GONE);
        }
    }

    private void setTextOrEmpty(String data, TextView tv) {
        // Only the exact string "null" is blanked. An empty string is shown as empty, and "null"
        // inside a longer string is kept.
        tv.setText(data.equals("null") ? "" : data);
    }

    /**
     * @Description:获取大厅可办理业务
     */
    private void loadSwjgService(String id, String csbh) {
        // Both loads open this progress dialog, and both success handlers dismiss it through the
        // same static helper.
        AnimDialogHelper.alertProgressMessage(this.getContext());
        // A bare XML fragment of two elements, built by concatenation with the code and city
        // number inserted as-is.
        String s = "<swjgDm>" + id + "</swjgDm>" +
                "<csbh>" + csbh + "</csbh>";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s", s);
        map.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.SPFWFWSELECT");
        RemoteServiceInvoker.invokeService("D6666", map,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object resultObj) {
                        AnimDialogHelper.dismiss();
                        if (resultObj != null) {
                            // The result is serialized to JSON and parsed back, so the code below
                            // works on freshly parsed plain maps.
                            Map<String, Object> result = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) resultObj));
                            if (result.get("SimpleFwfwGrid") != null) {
                                Map<String, Object> swjgGrid = (Map) result.get("SimpleFwfwGrid");
                                List<Map<String, Object>> swjgList = new ArrayList<Map<String, Object>>();
                                // The empty list created above is replaced by the one read from
                                // the SimpleFwfwLB key.
                                swjgList = JSONUtils.getListValue(swjgGrid, "SimpleFwfwLB");
                                showBusinessTypes(swjgList);
                            } else {
                                // A reply without SimpleFwfwGrid shows a "no data" alert and
                                // leaves the business-type label unset.
                                AnimDialogHelper.alertConfirmMessage(mActivity,
                                        "未查询到数据", new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                dialog.dismissWithAnimation();
                                            }
                                        });
                            }
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String msg) {
                        // On failure the label shows only its prefix with no types listed.
                        kbywlxText.setText("可办业务类型:");
                        AnimDialogHelper.alertConfirmMessage(mActivity,
                                "获取大厅可办理业务失败", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        dialog.dismissWithAnimation();
                                    }
                                });
                    }
                });
    }

    private void showBusinessTypes(List<Map<String, Object>> lists) {
        String swjgMcStr = "可办业务类型:";
        // Each row's caption is appended with a "、" separator. A row without a caption adds the
        // text "null".
        for (int i = 0; i < lists.size(); i++) {
            Object man = lists.get(i).get("caption");
            swjgMcStr += man + "、";
        }
        // The trailing separator is dropped, so captions A and B give "可办业务类型:A、B". An empty list
        // leaves just the prefix, which has no separator to remove.
        if (swjgMcStr.length() > 0 && swjgMcStr.lastIndexOf("、") == swjgMcStr.length() - 1) {
            swjgMcStr = swjgMcStr.substring(0, swjgMcStr.length() - 1);
        }
        setTextOrEmpty(swjgMcStr, kbywlxText);
    }


    private void loadDtdhqk(String id,String cityid) {

        AnimDialogHelper.alertProgressMessage(this.getContext());
        String s = "<swjgdm>" + id + "</swjgdm>";


        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s", s);
        map.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.QUERYDTDHQK");
        RemoteServiceInvoker.invokeService("D6666", map,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object resultObj) {
                        AnimDialogHelper.dismiss();
                        if (resultObj != null) {
                            Map<String, Object> result = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) resultObj));
                            if (result.get("DtyyDtdhqkGrid") != null) {
                                Map<String,Object> dtyyDtdhqkGrid = (Map)result.get("DtyyDtdhqkGrid");
                                // DtyyDtdhqkLB is read as a single map, unlike SimpleFwfwLB above,
                                // which goes through getListValue as a list.
                                Map<String, Object>DtyyDtdhqkLB = (Map) dtyyDtdhqkGrid.get("DtyyDtdhqkLB");
                                showDtInfo(DtyyDtdhqkLB);
                            } else {
                                AnimDialogHelper.alertConfirmMessage(mActivity,
                                        "未查询到数据", new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                dialog.dismissWithAnimation();
                                            }
                                        });
                            }
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String msg) {
                        AnimDialogHelper.alertConfirmMessage(mActivity,
                                "大厅实况查询失败", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        dialog.dismissWithAnimation();
                                    }
                                });
                    }
                });
    }

    private void showDtInfo(Map dtInfo) {
        // The unit is appended before the null check. A missing ddsj therefore shows "null分钟",
        // since setTextOrEmpty blanks only the exact string "null".
        String dddjsj = dtInfo.get("ddsj") + "分钟";//大厅平均办理时间
        String yjd = dtInfo.get("yjd") + "";//拥挤程度
        String yblrs = dtInfo.get("yblrs")+"";
        setTextOrEmpty(dddjsj, pjblsjText);
        setTextOrEmpty(yblrs, yblrsText);
        // Only these three crowding levels change the image. Any other value, including "null",
        // leaves the layout's image as it was.
        if (yjd.equals("畅通")) {
            yjdImage.setImageResource(R.drawable.yong_ji_du_di);
        } else if (yjd.equals("一般")) {
            yjdImage.setImageResource(R.drawable.yong_ji_du_zhong);
        } else if (yjd.equals("拥挤")) {
            yjdImage.setImageResource(R.drawable.yong_ji_du_gao);
        }
    }

}
