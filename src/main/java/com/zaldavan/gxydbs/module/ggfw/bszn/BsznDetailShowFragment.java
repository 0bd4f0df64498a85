/*
 * Shows one document in detail. createViewImpl reads the "flid" argument and requests the
 * document, and callBack fills the title, number, click count, date and HTML body. It also lists
 * the comma-separated attachment names. When the body refers to images by "uuid=", loadImg fetches
 * them one at a time, swaps each src value for an inline base64 data URI, and then loads the page
 * into the WebView. Tapping an attachment row requests that attachment, and its content goes to
 * Xzfjbzs.showAttachment with the tapped uuid.
 */
package com.zaldavan.gxydbs.module.ggfw.bszn;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BsznDetailShowFragment extends BaseFragment implements CallBackAddress,CallBackError {

    // 标题
    @ViewInject(R.id.tv_bt)
    private TextView tvbt;
    // 文号
    @ViewInject(R.id.tv_wh)
    private TextView tvwh;
    /**
     * Parallel arrays split from the comma-separated fjmc and fjuuid fields; one adapter position
     * indexes both, so the n-th name goes with the n-th uuid.
     */
    private String[] filename;
    private String[] fjuuiddata;
    /**
     * Uuid of the attachment row last tapped; the "sxidxx" branch passes it to showAttachment
     * alongside the fetched content.
     */
    String clickFjUuid = "";
    // 点击数
    @ViewInject(R.id.tv_llcs)
    private TextView tvdjs;
    String zcfgid = "";
    // 日期
    @ViewInject(R.id.tv_time_show)
    private TextView tvcjrq;
    // 内容
    @ViewInject(R.id.tv_nr)
    private WebView tvnr;
    // 发文单位
    @ViewInject(R.id.tv_fwdw)
    private TextView tvfwdw;
    // 附件详情
    @ViewInject(R.id.tv_flzl_mc)
    private TextView tvfjxx;
    @ViewInject(R.id.ckxx_tv)
    private TextView tv_ckxx;
    /**
     * Index of the next image id loadImg will request; each image reply advances it before the
     * next request is sent.
     */
    int i= 0;
    // 附件布局
    @ViewInject(R.id.ll_xz)
    private LinearLayout ll_xz;
    // 附件列表
    @ViewInject(R.id.bszn_fj)
    private RecyclerView mrec_fj;
    /**
     * Uuids cut from the body text in the order they appear; images collects the fetched data URIs
     * in that same order.
     */
    List<String> imageIds = new ArrayList<>();
    List<String> images = new ArrayList<>();
    // 内容中图片的 src
    List<String> imageSrcs = new ArrayList<>();
    String ls_img = "";
    /**
     * Count of image replies with a non-null result; the body is rendered once this equals
     * imageIds.size().
     */
    int c= 0;
    String content = "";
    /**
     * Body text with the image sources replaced so far; the first replacement starts from content,
     * and later ones build on this.
     */
    String con = "";
    // 详情数据
    private Map<String, Object> detailshow = new HashMap<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bszn_detail_show, null);
        ViewUtils.inject(this, view);
        Bundle bundle = getArguments();
        // Without arguments no request is sent and every field stays empty.
        if(getArguments()!=null){
            zcfgid = bundle.getString("flid");
            loadcaifaDetailData(zcfgid);
        }
        tv_ckxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ll_xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> fjxx = detailshow;
            }
        });

        return view;
    }

    /**
     * Reads a whole file into memory in 1024-byte chunks. A missing file throws
     * FileNotFoundException, and a read error is printed and rethrown. The input stream is closed
     * in finally either way.
     */
    public byte[] toByteArray(String filename) throws IOException {
        File f = new File(filename);
        if (!f.exists()) {
            throw new FileNotFoundException(filename);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) f.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(f));
            int buf_size = 1024;
            byte[] buffer = new byte[buf_size];
            int len = 0;
            while (-1 != (len = in.read(buffer, 0, buf_size))) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            bos.close();
        }
    }


    /**
     * 获取详情数据
     *
     * @param zhandian 政策法规id
     */
    private void loadcaifaDetailData(String zhandian) {
        // 显示进度条
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Sends zcfgid with isCount set to "1"; "jbxx" is the tag whose case in callBack handles
        // this reply, and errors go to callBackError.
        final List<String> keys = new ArrayList<>();
        keys.add("zcfgid");
        keys.add("isCount");
        final List<String> values = new ArrayList<>();
        values.add(zhandian);
        values.add("1");
        InternewPostGet.postXmlData(getActivity(), keys, values, "D6666", "DZSWJ.ZHGLXT.XXFW.ZCFG.GETZCFGDETAILINFO", "jbxx", this,this);
    }
    /**
     * Requests one attachment by document id and attachment uuid after showing the progress
     * dialog, tagged "sxidxx" for callBack.
     */
    private void loadcaifaFjxxData(String zhandian,String fjid) {
        // 显示进度条
        AnimDialogHelper.alertProgressMessage(mActivity);
        final List<String> keys = new ArrayList<>();
        keys.add("zcfgid");
        keys.add("fjid");
        final List<String> values = new ArrayList<>();
        values.add(zhandian);
        values.add(fjid);
        InternewPostGet.postXmlData(getActivity(), keys, values, "D6666", "DZSWJ.ZHGLXT.XXFW.ZCFG.GETZCFGFJ", "sxidxx", this,this);
    }
    /**
     * Dispatches on the tag: "jbxx" fills the detail view and attachment list, and "sxidxx" opens
     * an attachment; each case first dismisses the progress dialog.
     */
    @Override
    public void callBack(Map<String, Object> map, String flag) {
        switch (flag){
            case "jbxx"://详情列表
                AnimDialogHelper.dismiss();
                detailshow = map;
                tvbt.setText(""+map.get("bt"));
                tvwh.setText("文号："+map.get("wh"));
                tvdjs.setText("点击数："+map.get("djs"));
                tvcjrq.setText(""+map.get("cjrq"));
                // A body whose text is "null" counts as absent: a toast is shown and the WebView
                // gets an empty page.
                String nr = detailshow.get("nr").toString();
                if (nr.equals("null")){
                    toast("没有详细内容");
                    tvnr.loadDataWithBaseURL("","","text/html", "UTF-8", "");
                }else{
                    content = detailshow.get("nr").toString();
                    String flag1 = "uuid=";
                    // Without any "uuid=" marker the HTML is loaded unchanged and no image
                    // requests are made.
                    if(content.indexOf(flag1)==-1){
                        tvnr.loadDataWithBaseURL("",content, "text/html", "UTF-8", "");
                    }
                    else{
                        // Each uuid follows "uuid=" and ends before "&v". For a body with
                        // "…uuid=x1&v=2…uuid=y2&v=3", the split gives the leading text, "x1&v=2…"
                        // and "y2&v=3". Cutting each at "&v" keeps that leading text, x1 and y2,
                        // and remove(0) drops the leading text, leaving [x1, y2].
                        String[] arr = content.split(flag1);
                        for (String item:arr
                                ) {
                            String[] arr1 = item.split("&v");
                            imageIds.add(arr1[0]);
                        }
                        imageIds.remove(0);
                        loadImg();
                    }

                }

                // The label shows the raw fjmc string, so several names appear comma-separated; a
                // missing or "null" value shows the placeholder text.
                if(detailshow.get("fjmc")!=null&& !("" + detailshow.get("fjmc")).equals("null")){
                    tvfjxx.setText("" + detailshow.get("fjmc"));
                }else {
                    tvfjxx.setText("暂无附列资料");
                }

                filename = new String[]{};
                fjuuiddata = new String[]{};

                // "" + null yields "null", so a missing fjmc key also skips the issuing-unit line
                // and the attachment list.
                if(!("" + detailshow.get("fjmc")).equals("null")){
                    filename = ("" + detailshow.get("fjmc")).split(",");
                    fjuuiddata = ("" + detailshow.get("fjuuid")).split(",");

                    String fwdw = detailshow.get("fwdw").toString();
                    tvfwdw.setText("发文单位："+map.get("fwdw"));
                    BsznFjzsAdapter fjrecadapter=new BsznFjzsAdapter(filename,new FragmentStatuHd() {
                        @Override
                        public void onStatusChanged(Map<String, Object> bean, int position, int action) {
                            // The tapped position picks the uuid from fjuuiddata, and the document
                            // id is read from the reply map rather than from the argument.
                            loadcaifaFjxxData(""+detailshow.get("zcfgid"),fjuuiddata[position]);
                            clickFjUuid = fjuuiddata[position];
                        }
                    });
                    final LinearLayoutManager fj_layout = new LinearLayoutManager(getActivity());
                    fj_layout.setOrientation(LinearLayoutManager.VERTICAL);// 布局方向
                    mrec_fj.setLayoutManager(fj_layout);
                    mrec_fj.setAdapter(fjrecadapter);
                }
                break;
            case "sxidxx"://附件详细信息
                AnimDialogHelper.dismiss();
                // A missing fjnr becomes the text "null" through the concatenation, and any
                // exception from showAttachment is printed and not rethrown.
                String fjnr = ""+map.get("fjnr");
                try {
                    Xzfjbzs.showAttachment(fjnr, clickFjUuid,getActivity());
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void callBackError(String tranId, String errorMsg) {
        AnimDialogHelper.alertErrorMessage(mActivity, "请检查网络");
    }
    /**
     * Fetches the images one by one: a request goes out only while i is below imageIds.size(), and
     * each reply increments i and calls loadImg again. With three ids, requests go out for 0, 1
     * and 2, and the fourth call sends nothing. handleError does not call loadImg, so an error
     * reply ends the chain.
     */
    private void loadImg() {
        if (i < imageIds.size()) {
            // The request body is an XML fragment holding the document id and one image uuid.
            String s = "<zcfgid>"+zcfgid.toString()+"</zcfgid><tpuuid>"+imageIds.get(i).toString()+"</tpuuid>";
            Map<String, Object> en=new HashMap<>();
            en.put("s",s);
            en.put("tranId","DZSWJ.ZHGLXT.XXFW.ZCFG.GETZCFGIMAGEBYUUID");
            RemoteServiceInvoker. invokeService( "D6666", en, new ServiceResponseHandler(mActivity) {
                @Override
                public void handleResult(Object result) {
                    AnimDialogHelper.dismiss();
                    // The next request is sent before this reply is processed; images still fills
                    // in id order because only one request is pending at a time.
                    i++;
                    loadImg();
                    //解析数据
                    if(result != null) {
                        Map<String, Object> map = (Map<String, Object>) result;
                        String urls = map.get("tpcontent").toString();
                        // The base64 payload is wrapped in quotes so it can replace an entire
                        // quoted src value.
                        ls_img= "\"data:image/jpg;base64,"+urls+"\"";
                        images.add(ls_img);
                        c++;
                        // Once the last expected image has arrived, image sources are cut from the
                        // body: each piece after "src=" up to the next "/>" becomes one entry, and
                        // remove(0) drops the text before the first src.
                        if (c == imageIds.size()) {
                            String flag2 = "src=";
                            String[] arr = content.split(flag2);
                            for (String item:arr
                                    ) {
                                String[] arr1 = item.split("/>");
                                imageSrcs.add(arr1[0]);
                            }
                            imageSrcs.remove(0);
                            // The j-th source text is replaced by the j-th fetched image,
                            // everywhere it occurs. For src="a.jpg" /> the text "a.jpg" plus
                            // everything else before "/>" is swapped for the quoted
                            // "data:image/jpg;base64,…" value.
                            for (int j = 0; j < imageSrcs.size(); j++) {
                                if(j==0) {
                                    con =  content.replace(imageSrcs.get(j), images.get(j));
                                }
                                else{
                                    con =  con.replace(imageSrcs.get(j), images.get(j));
                                }
                            }
                            tvnr.loadDataWithBaseURL("",con, "text/html", "UTF-8", "");
                        }
                    }
                }

                @Override
                public void handleError(RemoteServiceInvokeError error,String msg) {
                    super.handleError(error,msg);
                    AnimDialogHelper.dismiss();
                }
            });
        }
    }
}
