/*
 * Edits the agent's details for a form whose data lives in static maps on BgswxzxkNewActivity. On
 * creation it copies the shared DLRXX map into the local agentInfo map, fills the fields from it
 * and then attaches text watchers that write every edit back into agentInfo under fixed keys. The
 * document-type view shows the type's name and keeps its code in the view tag, with the code
 * looked up in BgswxzxkNewFragment.SFZJLX by matching its "text" entry. Confirming validates the
 * input, replaces the contents of DLRXX with agentInfo, sets ISDlrxx and goes back.
 */
package com.zaldavan.gxydbs.module.bsfw.bgswxzxk;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class BgswxzxkDlrxxFragment extends BaseFragment {
    @ViewInject(R.id.ed_yxswxzxk_dlrmc)
    private EditText  nameEditText;
    @ViewInject(R.id.tv_yxswxzxk_dlrzjzl)
    private TextView zjzlTextView;
    @ViewInject(R.id.ed_yxswxzxk_dlrsfzjhm)
    private EditText  idNumberEditText;
    @ViewInject(R.id.ed_yxswxzxk_dlrzz)
    private EditText  addressEditText;
    @ViewInject(R.id.ed_yxswxzxk_dlrlxdh)
    private EditText  phoneEditText;
    private ImageView rightImageView;
    /**
     * Working copy of the agent data; it is written to DLRXX only when the user confirms, so going
     * back without confirming leaves the shared map unchanged.
     */
    Map<String, Object> agentInfo = new HashMap<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bgswxzxkdlrxx, container, false);
        ViewUtils.inject(this, view);
        // Hides the activity's right-hand image on this screen.
        rightImageView = mActivity.getmMy();
        rightImageView.setVisibility(View.GONE);
        initAgentData();
        return view;
    }

    /**
     * 接收数据
     */
    private void initAgentData() {
        setTitle("代理人基本信息");
        // Prefills only when earlier confirmed data exists; otherwise the fields start empty and
        // agentInfo fills up as the user types.
        if(BgswxzxkNewActivity.DLRXX != null && BgswxzxkNewActivity.DLRXX.size()>0){
            agentInfo.putAll(BgswxzxkNewActivity.DLRXX);
            if(agentInfo.containsKey("dlrmc")){
                nameEditText.setText(agentInfo.get("dlrmc").toString());
            }
            if(agentInfo.containsKey("dlrsfzjzlMc")){
                zjzlTextView.setText(agentInfo.get("dlrsfzjzlMc").toString());
                // The text holds the type's name and the tag holds its code; the confirm handler
                // reads the code back from the tag.
                zjzlTextView.setTag(agentInfo.get("dlrsfzjzlDm"));
            }
            if(agentInfo.containsKey("dlrsfzjhm")){
                idNumberEditText.setText(agentInfo.get("dlrsfzjhm").toString());
            }
            if(agentInfo.containsKey("dlrdz")){
                addressEditText.setText(agentInfo.get("dlrdz").toString());
            }
            if(agentInfo.containsKey("dlrlxdh")){
                phoneEditText.setText(agentInfo.get("dlrlxdh").toString());
            }
        }

        // Watchers are attached after the prefill, so the setText calls above do not fire them;
        // agentInfo already holds those values from putAll.
        nameEditText.addTextChangedListener(new newTextWatcher(nameEditText));
        idNumberEditText.addTextChangedListener(new newTextWatcher(idNumberEditText));
        addressEditText.addTextChangedListener(new newTextWatcher(addressEditText));
        phoneEditText.addTextChangedListener(new newTextWatcher(phoneEditText));
        zjzlTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().isEmpty()){
                    agentInfo.put("dlrsfzjzlMc",s.toString());
                    if(BgswxzxkNewFragment.SFZJLX!= null && BgswxzxkNewFragment.SFZJLX.size()>0){
                        for(int i=0;i<BgswxzxkNewFragment.SFZJLX.size();i++){
                            // The loop does not stop at the first hit, so if two entries share a
                            // name the last one's code wins; if none matches, the tag and
                            // dlrsfzjzlDm keep their previous values.
                            if(BgswxzxkNewFragment.SFZJLX.get(i).get("text").equals(s.toString())){
                                String code = BgswxzxkNewFragment.SFZJLX.get(i).get("code").toString();
                                zjzlTextView.setTag(code);
                                agentInfo.put("dlrsfzjzlDm",code);
                            }
                        }
                    }
                }else{
                    // Emptying the view blanks both name and code in agentInfo, but the view's tag
                    // keeps the old code.
                    agentInfo.put("dlrsfzjzlMc","");
                    agentInfo.put("dlrsfzjzlDm","");
                }
            }
        });
    }

    /**
     * 点击事件
     *
     * @param mView
     */
    @OnClick({R.id.btn_sure, R.id.tv_yxswxzxk_dlrzjzl})
    public void onbtnClick(View mView) {
        switch (mView.getId()) {
            case R.id.btn_sure:
                if(validateInput()){
                    // Re-reads the name and tag on confirm; when the view is empty the empty
                    // strings set by the watcher stay in agentInfo.
                    String sfzjzlMc = zjzlTextView.getText().toString();
                    if(!sfzjzlMc.isEmpty()){
                        agentInfo.put("dlrsfzjzlMc",sfzjzlMc);
                        agentInfo.put("dlrsfzjzlDm",zjzlTextView.getTag());
                    }
                    if(null!= BgswxzxkNewActivity.DLRXX){
                        // DLRXX is cleared before the copy, so its contents end up exactly equal
                        // to agentInfo rather than merged with them.
                        BgswxzxkNewActivity.DLRXX.clear();
                    }
                    BgswxzxkNewActivity.DLRXX.putAll(agentInfo);
                    // Marks the agent section as filled in for the rest of the form.
                    BgswxzxkNewActivity.ISDlrxx = true;
                    mActivity.onBackPressed();
                }
                break;
            case R.id.tv_yxswxzxk_dlrzjzl:/*身份证件种类*/
                if (BgswxzxkNewFragment.SFZJLX.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "身份证件种类", zjzlTextView, BgswxzxkNewFragment.SFZJLX);
                } else {
                    toast("身份证件种类没有数据");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The only rule checked: a chosen document type requires a document number, and every other
     * field is optional. For example, with a type chosen and the number empty, a toast is shown,
     * false is returned and the screen stays open.
     */
    private Boolean validateInput() {
        //如果选择了证件种类，则证件号码必填
        if(!zjzlTextView.getText().toString().isEmpty()){
            if(idNumberEditText.getText().toString().isEmpty()){
                toast("若选择了代理人身份证件种类，则代理人身份证件号码不能为空");
                return false;
            }
        }
        return true;
    }

    /**
     * One watcher class serves all four edit fields; it picks the map key by comparing the watched
     * field's reference with each field.
     */
    class newTextWatcher implements TextWatcher {
        private EditText editText;

        public newTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The value is trimmed before storing, so " abc " in the field is saved as "abc".
            String newValue = s.toString().trim();
            if(editText == nameEditText){
                agentInfo.put("dlrmc",newValue);
            }else if(editText == idNumberEditText){
                agentInfo.put("dlrsfzjhm",newValue);
            }else if(editText == addressEditText){
                agentInfo.put("dlrdz",newValue);
            }else if(editText == phoneEditText){
                agentInfo.put("dlrlxdh",newValue);
            }
        }
    }
}
