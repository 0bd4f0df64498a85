/*
 * Static helpers for the form fragments of this flow. Three bind methods send one remote query,
 * service D6666 with the typed number inside an XML string. They show the nsrxxGridlb rows of the
 * reply in an nsrxxdiolog and pass the chosen row to a listener. Two start the query when a field
 * loses focus and skip it while FjmqygqzrActivity.backPressed is set; the third starts it on an
 * image tap. bindTextToMap mirrors a field into a map, and setCircleBackground colours a badge.
 * Every caller's Activity must be a BaseActivity.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqygqzr;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.nsrxxdiolog;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FjmqyUtils {

    public static void bindTaxpayerQuery(final Activity activity, final EditText editText
            , final OnListener listener) {

        // The cast throws ClassCastException for any Activity that is not a BaseActivity.
        final BaseActivity baseActivity = (BaseActivity) activity;

        // A view holds one focus-change listener, so this replaces any listener set on the field
        // before.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // No lookup while the activity is being left
                if (FjmqygqzrActivity.backPressed) {
                    return;
                }

                // Only losing focus starts a query; it is sent even when the field is empty.
                if (!hasFocus) {
                    // The progress dialog opens before the call, and each callback below dismisses
                    // it.
                    AnimDialogHelper.alertProgressMessage(activity, "加载中");
                    Map<String, Object> params = new HashMap<>();
                    // The text goes into the XML exactly as typed, untrimmed, with djxh left
                    // empty.
                    params.put("s", "<nsrsbh>" + editText.getText().toString() + "</nsrsbh>" +
                            "<djxh></djxh><gdslxDm>2</gdslxDm>");
                    params.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
                    RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(activity) {

                        @Override
                        public void handleResult(Object result) {
                            AnimDialogHelper.dismiss();

                            // Round-tripping the result through JSON gives a plain map whatever
                            // structure the service handler returned.
                            Map<String, Object> krureturn = JSONUtils.parseMap(JSONUtils.toJson((Map) result));
                            final Map<String, Object> svrCode2 = (Map<String, Object>) krureturn.get("nsrxxGrid");
                            // No nsrxxGrid in the reply means nothing was found: a toast is shown
                            // and no dialog opens.
                            if (svrCode2 == null) {
                                baseActivity.toast("没有查询到基本信息!");
                                return;
                            }
                            final List<Map<String, Object>> list = JSONUtils.getListValue(svrCode2, "nsrxxGridlb");
                            new nsrxxdiolog(activity, "纳税人信息列表", list, new nsrxxdiolog.OnListener() {

                                @Override
                                public void onItemSelected(int which, String item) {
                                    // which indexes the same list the dialog was built from, so
                                    // the row passed on is the one shown at that position.
                                    listener.onSelect(list.get(which));
                                }

                            }).show();
                        }

                        @Override
                        public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                            AnimDialogHelper.dismiss();
                            // The base handler runs first, then this screen's own failure toast.
                            super.handleError(error, errorMsg);
                            baseActivity.toast("加载失败!");
                        }

                    });
                }
            }
        });

    }

    /**
     * The same focus-loss lookup as bindTaxpayerQuery; only the listener type differs.
     */
    public static void bindTaxpayerQueryWithLength(final Activity activity, final EditText editText
            , final OnListenerLenght listener) {

        final BaseActivity baseActivity = (BaseActivity) activity;

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (FjmqygqzrActivity.backPressed) {
                    return;
                }

                if (!hasFocus) {
                    AnimDialogHelper.alertProgressMessage(activity, "加载中");
                    Map<String, Object> params = new HashMap<>();
                    params.put("s", "<nsrsbh>" + editText.getText().toString() + "</nsrsbh>" +
                            "<djxh></djxh><gdslxDm>2</gdslxDm>");
                    params.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
                    RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(activity) {

                        @Override
                        public void handleResult(Object result) {
                            AnimDialogHelper.dismiss();

                            Map<String, Object> krureturn = JSONUtils.parseMap(JSONUtils.toJson((Map) result));
                            final Map<String, Object> svrCode2 = (Map<String, Object>) krureturn.get("nsrxxGrid");
                            if (svrCode2 == null) {
                                baseActivity.toast("没有查询到基本信息!");
                                return;
                            }
                            final List<Map<String, Object>> list = JSONUtils.getListValue(svrCode2, "nsrxxGridlb");
                            new nsrxxdiolog(activity, "纳税人信息列表", list, new nsrxxdiolog.OnListener() {

                                @Override
                                public void onItemSelected(int which, String item) {
                                    listener.onSelect(list.get(which));
                                }

                            }).show();
                        }

                        @Override
                        public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                            AnimDialogHelper.dismiss();
                            super.handleError(error, errorMsg);
                            baseActivity.toast("加载失败!");
                        }

                    });
                }
            }
        });

    }

    /**
     * The lookup here starts on a tap of imageView rather than on focus loss, and the backPressed
     * flag is not checked.
     */
    public static void bindSearchButton(final Activity activity, final EditText editText
            , ImageView imageView
            , final OnListenerLenght listener) {

        final BaseActivity baseActivity = (BaseActivity) activity;

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed only for the emptiness test. For example "  " becomes "" and
                // gets the toast, while the query sends the original text.
                String result = editText.getText().toString().replace(" ", "");
                if (result == null || result.equals("")) {
                    baseActivity.toast("请输入新纳税人识别号!");
                } else {
                    AnimDialogHelper.alertProgressMessage(activity, "加载中");
                    Map<String, Object> params = new HashMap<>();
                    params.put("s", "<nsrsbh>" + editText.getText().toString() + "</nsrsbh>" +
                            "<djxh></djxh><gdslxDm>2</gdslxDm>");
                    params.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
                    RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(activity) {

                        @Override
                        public void handleResult(Object result) {
                            AnimDialogHelper.dismiss();

                            Map<String, Object> krureturn = JSONUtils.parseMap(JSONUtils.toJson((Map) result));
                            final Map<String, Object> svrCode2 = (Map<String, Object>) krureturn.get("nsrxxGrid");
                            if (svrCode2 == null) {
                                baseActivity.toast("没有查询到基本信息!");
                                return;
                            }
                            final List<Map<String, Object>> list = JSONUtils.getListValue(svrCode2, "nsrxxGridlb");
                            new nsrxxdiolog(activity, "纳税人信息列表", list, new nsrxxdiolog.OnListener() {

                                @Override
                                public void onItemSelected(int which, String item) {
                                    listener.onSelect(list.get(which));
                                }

                            }).show();
                        }

                        @Override
                        public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                            AnimDialogHelper.dismiss();
                            super.handleError(error, errorMsg);
                            baseActivity.toast("加载失败!");
                        }

                    });
                }
            }
        });

    }

    /**
     * OnListener and OnListenerLenght share one method shape but are separate types, so an
     * implementation of one cannot be passed where the other is required.
     */
    public interface OnListener {
        void onSelect(Map<String, Object> selectedXdrdwxx);
    }

    public interface OnListenerLenght {
        void onSelect(Map<String, Object> selectedXdrdwxx);
    }

    /**
     * The map entry under key is overwritten after every edit, including programmatic setText
     * calls, so it always holds the latest text.
     */
    public static void bindTextToMap(EditText editText, final String key, final Map<String, Object> formData) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.put(key, editText.getText().toString());
            }
        });
    }

    // Shows the first two characters of the name and picks a background by the code's last digit
    public static void setCircleBackground(String sbhCode, String nsrmc, View tvCircle) {

        // Uses the last character of sbhCode. An empty sbhCode, or an nsrmc shorter than two
        // characters, throws StringIndexOutOfBoundsException.
        String sbh2 = sbhCode.substring(sbhCode.length() - 1, sbhCode.length());
        ((TextView) tvCircle).setText(nsrmc.substring(0, 2));
        // Digits d and d+5 share a background: a code ending in 8 gets circle_bg_c3. A last
        // character that is not a digit leaves the background unchanged.
        if (sbh2.equals("1") || sbh2.equals("6")) {
            tvCircle.setBackgroundResource(R.drawable.circle_bg_c1);
        } else if (sbh2.equals("2") || sbh2.equals("7")) {
            tvCircle.setBackgroundResource(R.drawable.circle_bg_c2);
        } else if (sbh2.equals("3") || sbh2.equals("8")) {
            tvCircle.setBackgroundResource(R.drawable.circle_bg_c3);
        } else if (sbh2.equals("4") || sbh2.equals("9")) {
            tvCircle.setBackgroundResource(R.drawable.circle_bg_c4);
        } else if (sbh2.equals("5") || sbh2.equals("0")) {
            tvCircle.setBackgroundResource(R.drawable.circle_bg_c5);
        }

    }

}
