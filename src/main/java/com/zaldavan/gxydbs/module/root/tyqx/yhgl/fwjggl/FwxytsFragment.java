/*
 * Lets the user pick a tax service organization, then lists that organization's service agreements
 * with details for each status, a push action and a link to a PDF detail screen. createViewImpl
 * sets up the filter button and calls loadOrganizations, whose result opens showCompanyDialog.
 * Choosing an organization stores it in selectedOrg and taxpayerNo and runs queryAgreements. That
 * query fills agreementList, the three status lists and visibleList, and refreshList shows
 * visibleList. The filter popup then swaps the list's adapter between those lists, and
 * pushAgreement and the detail link act on single rows.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.DragViewGroup;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FwxytsFragment extends BaseFragment {

  //列表控件
  @ViewInject(R.id.lv_fwxyts)
  private ListView listView;

  /**
   * Created once by refreshList over visibleList; later refreshes only notify it.
   */
  myAdapter adapter;
  //服务机构选择框
  CompanyDiolog companyDialog;

  //其他企业信息
  Map<String, Object> selectedOrg;

  TextView filterButton;

  @ViewInject(R.id.tv_nr)
  private TextView tvContent;
  @ViewInject(R.id.dv_qtqy)
  private DragViewGroup dragView;
  /**
   * Organizations returned by loadOrganizations and offered in the selection dialog; the ll_qtqy
   * click reopens the dialog only while this is non-empty.
   */
  List<Map<String, Object>> orgList = new ArrayList<>();
  //包含着委托关系的所有状态
  List<Map<String, Object>> agreementList = new ArrayList<>();
  //包含筛选后的数据
  List<Map<String, Object>> visibleList = new ArrayList<>();
  /**
   * The same list objects are passed to FwjgglUtils.splitByStatus on each agreement query and read
   * by the filter popup options.
   */
  List<Map<String, Object>> pendingList = new ArrayList<>();
  List<Map<String, Object>> confirmedList = new ArrayList<>();
  List<Map<String, Object>> cancelledList = new ArrayList<>();
  /**
   * nsrsbh of the selected organization, empty until the first selection; showCompanyDialog
   * compares against it so that picking the same organization again does not re-query.
   */
  String taxpayerNo = "";

  @Override
  public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.activity_fwxyts, null);
    ViewUtils.inject(this, root);
    setTitle("服务协议推送");
    initFilterButton();
    // Runs after initFilterButton; the organization dialog opens only when this asynchronous query
    // returns with data.
    loadOrganizations();
    return root;
  }

  //调用接口进行信息的查询
  private void loadOrganizations() {
    FwjgglUtils.getInstance().queryOrgList(mActivity,
            GlobalVar.getInstance().getCurrentUser().getYhid(), new FwjgglUtils.OnListener() {
              @Override
              public void onResult(Object o) {
                //这里返回来的对象可以转化为Map类型
                Map<String, Object> result = (Map<String, Object>) o;
                // Success is signalled by reCode "1"; a success response without
                // QdqxYhynsrglxxcxResponse does nothing and shows no toast.
                if (((String) result.get("reCode")).equals("1")) {
                  Map<String, Object> data = (Map<String, Object>) result.get("QdqxYhynsrglxxcxResponse");
                  if (data != null) {
                    //获取可用的委托关系列表
                    orgList = JSONUtils.getListValue(data, "QdqxYhynsrglxxcxResponselb");
                    //显示公司选择框
                    showCompanyDialog();
                  }
                } else {
                  toast("获取信息失败");
                }
              }
            });
  }

  private void refreshList(List list) {
    // An empty list hides the ListView instead of showing an empty adapter.
    if (list.size() > 0) {
      listView.setVisibility(View.VISIBLE);
      // The first adapter keeps a reference to the list it was given, and refreshList is only
      // called with visibleList. notifyDataSetChanged is enough later because queryAgreements
      // refills that same object in place.
      if (adapter == null) {
        adapter = new myAdapter(list);
        listView.setAdapter(adapter);
      } else {
        adapter.notifyDataSetChanged();
      }
    } else
      listView.setVisibility(View.GONE);
  }

  private void queryAgreements(String nsrsbh) {
    //首先进行进度条的显示
    AnimDialogHelper.alertProgressMessage(mActivity);
    // Request body is an XML fragment naming the organization and asking for agreement statuses 1,
    // 2 and 3, e.g. nsrsbh "X" gives
    // <fwjgsbh>X</fwjgsbh><xyzts><xyzt>1</xyzt><xyzt>2</xyzt><xyzt>3</xyzt></xyzts>.
    StringBuilder sBuilder = new StringBuilder("<fwjgsbh>").append(nsrsbh).append("</fwjgsbh>")
            .append("<xyzts>").append("<xyzt>1</xyzt><xyzt>2</xyzt><xyzt>3</xyzt>").append("</xyzts>");
    final Map<String, Object> params = new HashMap<>();
    params.put("s", sBuilder.toString());
    //上送接口服务ID
    params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXFWJGXYTSXXCX");
    RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
      @Override
      public void handleResult(Object response) {
        //进度条的关闭
        AnimDialogHelper.dismiss();
        Map<String, Object> result = (Map<String, Object>) response;
        // This service reports success under "code", unlike the "reCode" key checked in
        // loadOrganizations.
        if (((String) result.get("code")).equals("1")) {
          Map<String, Object> agreements = (Map<String, Object>) result.get("fwxys");
          if (agreements != null) {
            agreementList = JSONUtils.getListValue(agreements, "fwxy");
            FwjgglUtils.getInstance().splitByStatus(agreementList, pendingList, confirmedList,
                    cancelledList);

            // Cleared rather than replaced so the existing adapter sees the new rows; rows with
            // status 3 are left out, so the unfiltered view shows every other status.
            visibleList.clear();
            //排除状态为3的协议
            for (int index = 0; index < agreementList.size(); index++) {
              if (!"3".equals(YhqxLoginHelper.toSafeString(agreementList.get(index).get("sszyjgdjztDm")))) {
                visibleList.add(agreementList.get(index));
              }
            }
            refreshList(visibleList);
          }
        } else {
          toast("服务协议查询失败");
        }
      }
    });
  }

  /**
   * Builds an XML fragment from the row's agreement fields, today's date, the logged-in taxpayer's
   * djxh and the selected organization's djxh. selectedOrg is always set here because rows only
   * exist after an organization was chosen.
   */
  private void pushAgreement(final Map<String, Object> entry) {
    AnimDialogHelper.alertProgressMessage(mActivity);
    final String today = DateUtils.getToday();
    StringBuilder sBuilder = new StringBuilder().append("<wtxycjbh>").append(YhqxLoginHelper.toSafeString(entry.get("wtxycjbh")))
            .append("</wtxycjbh>").append("<wtfsbh>").append(YhqxLoginHelper.toSafeString(entry.get("wtfsbh")))
            .append("</wtfsbh>").append("<wtfmc>").append(YhqxLoginHelper.toSafeString(entry.get("wtfmc")))
            .append("</wtfmc>").append("<fwsjq>").append(YhqxLoginHelper.toSafeString(entry.get("fwsjq")))
            .append("</fwsjq>").append("<fwsjz>").append(YhqxLoginHelper.toSafeString(entry.get("fwsjz")))
            .append("</fwsjz>").append("<dqsj>").append(today).append("</dqsj>").append("<fwjgtsyhid>")
            .append(YhqxLoginHelper.toSafeString(entry.get("fwjgtsyhid"))).append("</fwjgtsyhid>")
            .append("<wtrdjxh>").append(YhqxLoginHelper.toSafeString((Object) GlobalVar.getInstance().getNsrdjxx().getDjxh()))
            .append("</wtrdjxh>").append("<strdjxh>").append(YhqxLoginHelper.toSafeString(selectedOrg.get("djxh")))
            .append("</strdjxh>").append("<fwjgsbh>").append(YhqxLoginHelper.toSafeString(entry.get("fwjgsbh")))
            .append("</fwjgsbh>");
    final Map<String, Object> params = new HashMap<>();
    params.put("s", sBuilder.toString());
    params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXXYXXTS");
    RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
      @Override
      public void handleResult(Object response) {
        AnimDialogHelper.dismiss();
        Map<String, Object> result = (Map<String, Object>) response;
        // Only a toast follows; the list is not re-queried after a push.
        if (((String) result.get("code")).equals("1")) {
          toast("推送成功");
        } else {
          toast("推送失败");
        }
      }
    });
  }

  /**
   * Renders one agreement map per row; getItemId uses the position because the maps carry no
   * numeric id.
   */
  class myAdapter extends BaseAdapter {
    List<Map<String, Object>> items;

    public myAdapter(List items) {
      this.items = items;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int i) {
      return items.get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    //获取视图
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
      convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_fwxyts, null);
      TextView tvBh = (TextView) convertView.findViewById(R.id.tv_bh);
      TextView tvBh1 = (TextView) convertView.findViewById(R.id.tv_bh1);
      TextView tvNsrsbh = (TextView) convertView.findViewById(R.id.tv_nsrsbh);
      TextView tvNsrmc = (TextView) convertView.findViewById(R.id.tv_nsrmc);
      TextView tvFwsj = (TextView) convertView.findViewById(R.id.tv_fwsj);
      TextView tvQrsj = (TextView) convertView.findViewById(R.id.tv_qrsj);
      TextView tvQrjg = (TextView) convertView.findViewById(R.id.tv_qrjg);
      TextView tvQxsj = (TextView) convertView.findViewById(R.id.tv_qxsj);
      TextView tvQxyy = (TextView) convertView.findViewById(R.id.tv_qxyy);
      TextView tvQxyh = (TextView) convertView.findViewById(R.id.tv_qxyh);
      TextView tvXq = (TextView) convertView.findViewById(R.id.tv_xq);
      TextView tvZt = (TextView) convertView.findViewById(R.id.tv_zt);
      TextView tvTsxy = (TextView) convertView.findViewById(R.id.tv_tsxy);
      LinearLayout llTsxy = (LinearLayout) convertView.findViewById(R.id.ll_tsxy);
      LinearLayout llFwsj = (LinearLayout) convertView.findViewById(R.id.ll_fwsj);
      LinearLayout llQrxx = (LinearLayout) convertView.findViewById(R.id.ll_qrxx);
      LinearLayout llQxxx = (LinearLayout) convertView.findViewById(R.id.ll_qxxx);

      // Row numbers shown to the user start at 1, e.g. position 0 is labelled "1 委托协议采集编号：".
      int i = position + 1;
      tvBh1.setText(i + " 委托协议采集编号：");
      tvNsrmc.setText(YhqxLoginHelper.toSafeString(items.get(position).get("wtfmc")));
      tvNsrsbh.setText(YhqxLoginHelper.toSafeString(items.get(position).get("wtfsbh")));
      tvBh.setText(YhqxLoginHelper.toSafeString(items.get(position).get("wtxycjbh")));
      // The status code chooses the layout: "1" shows the service period and the push action, "2"
      // shows confirmation details, and any other value, including "3" or an empty string, is
      // shown as cancelled.
      String bs = YhqxLoginHelper.toSafeString(items.get(position).get("sszyjgdjztDm"));
      if (bs.equals("1")) {
        tvZt.setText("待确认");
        llQrxx.setVisibility(View.GONE);
        llQxxx.setVisibility(View.GONE);
        llTsxy.setVisibility(View.VISIBLE);
        llFwsj.setVisibility(View.VISIBLE);
        tvTsxy.setText("推送");

        String fwsjq = YhqxLoginHelper.toSafeString(items.get(position).get("fwsjq"));//服务时间起
        String fwsjz = YhqxLoginHelper.toSafeString(items.get(position).get("fwsjz"));//服务时间止
        if (!"".equals(fwsjq) && !"".equals(fwsjz)) {
          // Each timestamp is cut to its first ten characters; when either value is empty the text
          // is not set.
          tvFwsj.setText(fwsjq.substring(0, 10) + "~" + fwsjz.substring(0, 10));
        }
      } else if (bs.equals("2")) {
        tvZt.setText("已确认");
        llQxxx.setVisibility(View.GONE);
        llTsxy.setVisibility(View.GONE);
        llQrxx.setVisibility(View.VISIBLE);
        llFwsj.setVisibility(View.VISIBLE);

        // Compared against the raw map value; a confirmed row whose qryj is "不同意" gets the push
        // action back.
        if ("不同意".equals(items.get(position).get("qryj"))) {
          llTsxy.setVisibility(View.VISIBLE);
          tvTsxy.setText("推送");
        }

        String fwsjq = YhqxLoginHelper.toSafeString(items.get(position).get("fwsjq"));//服务时间起
        String fwsjz = YhqxLoginHelper.toSafeString(items.get(position).get("fwsjz"));//服务时间止
        if (!"".equals(fwsjq) && !"".equals(fwsjz)) {
          tvFwsj.setText(fwsjq.substring(0, 10) + "~" + fwsjz.substring(0, 10));
        }

        String qrsj = YhqxLoginHelper.toSafeString(items.get(position).get("qrsj"));//确认时间
        if (!"".equals(qrsj)) {
          tvQrsj.setText(qrsj.substring(0, 10));
        }
        String qrjg = YhqxLoginHelper.toSafeString(items.get(position).get("qryj"));//确认结果
        tvQrjg.setText(qrjg);
      } else{
        tvZt.setText("取消");
        llFwsj.setVisibility(View.GONE);
        llQrxx.setVisibility(View.GONE);
        llTsxy.setVisibility(View.GONE);
        llQxxx.setVisibility(View.VISIBLE);

        String qxsj = YhqxLoginHelper.toSafeString(items.get(position).get("qxqrsj"));//确认取消时间
        if (!"".equals(qxsj)) {
          tvQxsj.setText(qxsj.substring(0, 10));
        }
        String qxyy = YhqxLoginHelper.toSafeString(items.get(position).get("qxqryy"));//取消原因
        tvQxyy.setText(qxyy);
        // The cancelling user is shown from the wtfmc field of the row.
        String qxyh = YhqxLoginHelper.toSafeString(items.get(position).get("wtfmc"));//取消用户
        tvQxyh.setText(qxyh);
      }
      // Attached on every row, but the row is hidden for cancelled rows and for confirmed rows not
      // marked "不同意". The getNsrdjxx check guards pushAgreement, which reads its djxh.
      llTsxy.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (GlobalVar.getInstance().getNsrdjxx() != null)
            pushAgreement(items.get(position));
        }
      });
      tvXq.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          //然后需要将数据进行转变为xml获取相关信息
          Bundle bundle = new Bundle();
          // The row becomes form XML parameters, passed as a Serializable HashMap under "fwxyxq",
          // which FwxyxqPdfFragement reads back by that key.
          Map<String, Object> fwxyAndXml = buildPushParams(items.get(position));
          bundle.putSerializable("fwxyxq", (Serializable) fwxyAndXml);
          nextFragment(new FwxyxqPdfFragement(), bundle);
        }
      });
      return convertView;
    }

  }

  /**
   * 初始化过滤框按钮
   */
  private void initFilterButton() {
    // The right-hand action-bar text view is shared with other screens; onHiddenChanged shows it
    // again after the detail screen hides it.
    filterButton = mActivity.getmActionBarRightTxt();
    filterButton.setText("过滤");
    filterButton.setVisibility(View.VISIBLE);
    filterButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The popup shows itself from its constructor, so creating it is enough.
        new PopupWindows(mActivity, filterButton);
      }
    });
  }

  public class PopupWindows extends PopupWindow {
    public PopupWindows(Context mContext, View parent) {

      super(mContext);
      View view = View.inflate(mContext, R.layout.item_popubwindows_sx, null);
      view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
      LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
      LinearLayout ll_yqx = (LinearLayout) view.findViewById(R.id.ll_yqx);
      TextView tv_qb = (TextView) view.findViewById(R.id.tv_qb);
      TextView tv_yqr = (TextView) view.findViewById(R.id.tv_yqr);
      TextView tv_dqr = (TextView) view.findViewById(R.id.tv_dqr);
      TextView tv_yqx = (TextView) view.findViewById(R.id.tv_yqx);
      ll_yqx.setVisibility(View.GONE);
      ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

      setWidth(ViewGroup.LayoutParams.FILL_PARENT);
      setHeight(ViewGroup.LayoutParams.FILL_PARENT);
      // A background drawable together with focusable and outside-touchable lets a touch outside
      // the popup dismiss it.
      setBackgroundDrawable(new BitmapDrawable());
      setFocusable(true);
      setOutsideTouchable(true);
      setContentView(view);
      showAsDropDown(parent);
      update();
      tv_qb.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Each option installs a new adapter over one of the lists and updates the tvContent
          // label; dragView.relayout() is called only for the pending option.
          listView.setAdapter(new myAdapter(visibleList));
          tvContent.setText("全部");
          dismiss();
        }
      });
      tv_dqr.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listView.setAdapter(new myAdapter(pendingList));
          tvContent.setText("待确认");
          dragView.relayout();
          dismiss();
        }
      });
      tv_yqr.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listView.setAdapter(new myAdapter(confirmedList));
          dismiss();
          tvContent.setText("已确认");
        }
      });
      tv_yqx.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listView.setAdapter(new myAdapter(cancelledList));
          tvContent.setText("已取消");
          dismiss();
        }
      });
    }
  }

  /**
   * Copies sixteen agreement fields as strings into a "form" map, serializes it with XmlUtils
   * under "params" and adds a fixed formId. The result is sent as the request of service D1004 by
   * the PDF screen.
   */
  private Map<String, Object> buildPushParams(Map<String, Object> item) {
    Map<String, Object> requestForm = new HashMap<>();
    requestForm.put("wtfsbh", YhqxLoginHelper.toSafeString(item.get("wtfsbh")));
    requestForm.put("fwjgsbh", YhqxLoginHelper.toSafeString(item.get("fwjgsbh")));
    requestForm.put("wtxycjbh", YhqxLoginHelper.toSafeString(item.get("wtxycjbh")));
    requestForm.put("wtfmc", YhqxLoginHelper.toSafeString(item.get("wtfmc")));
    requestForm.put("fwjgtsyhid", YhqxLoginHelper.toSafeString(item.get("fwjgtsyhid")));
    requestForm.put("tssj", YhqxLoginHelper.toSafeString(item.get("tssj")));
    requestForm.put("fwsjq", YhqxLoginHelper.toSafeString(item.get("fwsjq")));
    requestForm.put("fwsjz", YhqxLoginHelper.toSafeString(item.get("fwsjz")));
    requestForm.put("fwyxq", YhqxLoginHelper.toSafeString(item.get("fwyxq")));
    requestForm.put("qryj", YhqxLoginHelper.toSafeString(item.get("qryj")));
    requestForm.put("qrjg", YhqxLoginHelper.toSafeString(item.get("qrjg")));
    requestForm.put("qrsj", YhqxLoginHelper.toSafeString(item.get("qrsj")));
    requestForm.put("wtfqryhid", YhqxLoginHelper.toSafeString(item.get("wtfqryhid")));
    requestForm.put("qxqryy", YhqxLoginHelper.toSafeString(item.get("qxqryy")));
    requestForm.put("qxqrsj", YhqxLoginHelper.toSafeString(item.get("qxqrsj")));
    requestForm.put("wtfqxqryhid", YhqxLoginHelper.toSafeString(item.get("wtfqxqryhid")));
    Map<String, Object> entity = new HashMap<>();
    entity.put("form", requestForm);
    Map<String, Object> params = new HashMap<>();
    //生成报文对应的xml字符串传入
    params.put("formId", "WTXYXQ20181031001");
    String s = XmlUtils.toXml(entity);
    params.put("params", s);
    return params;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // Runs on both hide and show, so the filter button is made visible either way.
    filterButton.setVisibility(View.VISIBLE);
    super.onHiddenChanged(hidden);
  }

  @OnClick({R.id.ll_qtqy, R.id.bt_submit})
  public void onClick(View view) {
    int i = view.getId();
    //点击提交按钮
    if (i == R.id.bt_submit) {
      // Submitting needs a chosen organization; its djxh is passed on as "fwjgdjxh".
      if (selectedOrg != null) {
        Bundle bundle = new Bundle();
        bundle.putString("fwjgdjxh",
                YhqxLoginHelper.toSafeString(selectedOrg.get("djxh")));
        nextFragment(new AddFwxytsFragment(), bundle);
      } else {
        toast("未选择服务机构");
      }

    } else if (i == R.id.ll_qtqy) {
      if (orgList.size() > 0) {
        showCompanyDialog();
      }

    }
  }

  private void showCompanyDialog() {
    companyDialog = new CompanyDiolog(mActivity, "涉税专业服务机构",
            orgList, new CompanyDiolog.OnListener() {
      @Override
      public void onSelect(Object object) {
        // The first selection always queries. Later selections query only when the nsrsbh differs,
        // e.g. choosing "A" and then "A" again sends one request, while choosing "B" next sends a
        // second.
        if (taxpayerNo.equals("")) {
          selectedOrg = (Map<String, Object>) object;
          taxpayerNo = YhqxLoginHelper.toSafeString(selectedOrg.get("nsrsbh"));
          queryAgreements(taxpayerNo);
        } else {
          Map<String, Object> entry = (Map<String, Object>) object;
          String temp = YhqxLoginHelper.toSafeString(entry.get("nsrsbh"));
          if (!taxpayerNo.equals(temp)) {
            selectedOrg = (Map<String, Object>) object;
            taxpayerNo = YhqxLoginHelper.toSafeString(selectedOrg.get("nsrsbh"));
            queryAgreements(taxpayerNo);
          }
        }
      }
    });
    companyDialog.show();
  }


}
