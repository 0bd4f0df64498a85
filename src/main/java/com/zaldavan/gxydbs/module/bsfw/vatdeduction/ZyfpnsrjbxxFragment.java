/*
 * Reuses the inherited taxpayer page but, through the four overrides, points its storage at the
 * static form and flags of GrbdczzszyfpdkFragment, then appends a bank section to the inherited
 * view. The section shows the form's values, writes each edit back into the same map at once, and
 * offers a bank chooser whose rows come from the fragment arguments. The form map is static and
 * shared, so whatever else reads GrbdczzszyfpdkFragment.jbxxmap sees the values entered here.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.FpnsrjbxxFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出租方、承租方纳税人信息 of the special-invoice flow: the plain-invoice page, writing into
 * GrbdczzszyfpdkFragment's form, plus the lessee's bank (ccfkhhhb) and account (ccfyhzh) that a
 * special invoice needs.
 */
public class ZyfpnsrjbxxFragment extends FpnsrjbxxFragment {

    @Override
    protected Map<String, Object> jbxxmap() {
        return GrbdczzszyfpdkFragment.jbxxmap;
    }

    @Override
    protected void setNsrwc(boolean done) {
        GrbdczzszyfpdkFragment.nsrwc = done;
    }

    @Override
    protected boolean getnsrxx() {
        return GrbdczzszyfpdkFragment.getnsrxx;
    }

    @Override
    protected void setGetnsrxx() {
        GrbdczzszyfpdkFragment.getnsrxx = true;
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the inherited view to be a ViewGroup. The extra layout is inflated
        // into it, so it is attached after the inherited content.
        ViewGroup view = (ViewGroup) super.createViewImpl(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.layout_zyfp_yhxx, view);
        final TextView bankText = (TextView) view.findViewById(R.id.tv_khhhb);
        final Map<String, Object> form = jbxxmap();
        bankText.setText(String.valueOf(form.get("ccfkhhhb") == null ? "" : form.get("ccfkhhhb")));
        final List<Map<String, Object>> banks = new ArrayList<Map<String, Object>>();
        Map<String, Object> lists = getArguments() == null ? null
                : (Map<String, Object>) getArguments().getSerializable("list");
        // Bank names under "ccfkhhhb" and code beans under "ccfkhhhbdn" are paired by index and
        // stop at the shorter list, so three names with two codes give two rows. Without
        // arguments, or with either list missing, the chooser opens empty.
        if (lists != null && lists.get("ccfkhhhb") != null && lists.get("ccfkhhhbdn") != null) {
            List<String> names = (List<String>) lists.get("ccfkhhhb");
            List<CxdmBean> codes = (List<CxdmBean>) lists.get("ccfkhhhbdn");
            for (int i = 0; i < names.size() && i < codes.size(); i++) {
                Map<String, Object> row = new HashMap<String, Object>();
                row.put("text", names.get(i));
                row.put("code", codes.get(i).getCxDm());
                banks.add(row);
            }
        }
        bankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen name and its code go under separate keys, "ccfkhhhb" and
                // "ccfkhhhbdm", so the form carries both.
                new TcxsDiolog(getActivity(), "开户行行别", banks, new TcxsDiolog.OnListener() {
                    @Override
                    public void onSelected(String text, String code) {
                        bankText.setText(text);
                        form.put("ccfkhhhb", text);
                        form.put("ccfkhhhbdm", code);
                    }
                }).show();
            }
        });
        keep((EditText) view.findViewById(R.id.et_yhzh), form, "ccfyhzh");
        keep((EditText) view.findViewById(R.id.et_ccfdz), form, "ccfdz");
        return view;
    }

    /** Shows the form's value of the key in the field and keeps what is typed there under it. */
    private static void keep(EditText edit, final Map<String, Object> form, final String key) {
        // The field is filled before the watcher is added. In the other order the initial fill
        // would already write back and put "" under a key the form did not have.
        edit.setText(String.valueOf(form.get(key) == null ? "" : form.get(key)));
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                form.put(key, s.toString());
            }
        });
    }
}
