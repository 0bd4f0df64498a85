/*
 * Lists tax bureaus for the user's stored city in two sections, bound and nearby, and opens an
 * online chat with the one tapped. onCreate reads the token, user id and city from preferences,
 * shows a progress dialog and calls getTaxList. The success listener parses both arrays into
 * TaxBean lists and posts a message to uiHandler, which dismisses the dialog and calls
 * renderTaxLists to inflate one row per bureau. A section whose list is null or empty keeps its
 * header hidden.
 */
package com.rennolio.itaxer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rennolio.itaxer.EtaxApplication;
import com.rennolio.itaxer.net.RequestFactory;
import com.rennolio.itaxer.net.RequestQueueHelper;
import com.rennolio.itaxer.net.UrlBuilder;
import com.rennolio.itaxer.bean.TaxBean;
import com.rennolio.itaxer.util.DialogHelper;
import com.rennolio.itaxer.util.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxChoiceActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    /**
     * Containers receive one inflated row per bureau; the navigation layouts are section headers
     * shown only when their list has rows.
     */
    private LinearLayout bindingTaxContainer, nearbyTaxContainer;
    private LinearLayout bindingNavigation, nearbyNavigation;
    private TextView titleView;
    private PrefsHelper preferences;
    private ProgressDialog progressDialog;
    private EtaxApplication app;

    private String accessToken, userServerId;

    /**
     * City id and name come from preferences and are sent with the request.
     */
    private String cityId, cityName;

    /**
     * Both lists stay null until a response carries a non-empty array for them; renderTaxLists
     * treats null the same as empty.
     */
    private List<TaxBean> bindingTaxes, nearbyTaxes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("tax_choice_list", "layout", getPackageName()));

        preferences = PrefsHelper.getInstance(getApplicationContext());
        accessToken = preferences.getString("userToken");
        userServerId = preferences.getString("userServerId");

        cityId = preferences.getString("city_id");
        cityName = preferences.getString("city_name");

        app = (EtaxApplication) getApplication();

        initViews();
        progressDialog = DialogHelper.showProgressDialog(this);
        getTaxList();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(getResources().getIdentifier("btn_back", "id", getPackageName()));
        bindingTaxContainer = (LinearLayout) findViewById(getResources()
                .getIdentifier("binding_tax_list", "id", getPackageName()));
        nearbyTaxContainer = (LinearLayout) findViewById(getResources()
                .getIdentifier("nearby_tax_list", "id", getPackageName()));

        bindingNavigation = (LinearLayout) findViewById(getResources()
                .getIdentifier("binding_tax_navigation", "id", getPackageName()));
        nearbyNavigation = (LinearLayout) findViewById(getResources()
                .getIdentifier("nearby_tax_navigation", "id", getPackageName()));

        titleView = (TextView) findViewById(getResources().getIdentifier("tv_title", "id", getPackageName()));
        // Both headers stay hidden until renderTaxLists finds rows for them.
        bindingNavigation.setVisibility(View.GONE);
        nearbyNavigation.setVisibility(View.GONE);

        titleView.setText("税局列表");
        backButton.setOnClickListener(this);
    }

    /**
     * The bound and nearby halves differ only in their list, container and header. Rows are
     * appended; the containers are not cleared first.
     */
    private void renderTaxLists() {
        if (bindingTaxes != null && bindingTaxes.size() > 0) {
            bindingNavigation.setVisibility(View.VISIBLE);
            for (int i = 0; i < bindingTaxes.size(); i++) {
                LinearLayout taxItem = (LinearLayout) getLayoutInflater()
                        .inflate(getResources().getIdentifier("tax_navigation_item", "layout", getPackageName()), null);
                ImageView line = (ImageView) taxItem.findViewById(getResources()
                        .getIdentifier("tax_list_line", "id", getPackageName()));
                TextView tvTax = (TextView) taxItem.findViewById(getResources()
                        .getIdentifier("tax_list_name", "id", getPackageName()));
                tvTax.setText(bindingTaxes.get(i).getName());
                ImageView ivStatus = (ImageView) taxItem.findViewById(getResources()
                        .getIdentifier("tax_list_status", "id", getPackageName()));
                ImageView ivRole = (ImageView) taxItem.findViewById(getResources()
                        .getIdentifier("tax_list_icon", "id", getPackageName()));
                // An online bureau gets the online status icon and the default chat avatar; an
                // offline one gets the not-online icon and head image.
                if (bindingTaxes.get(i).isOnline()) {
                    ivStatus.setBackgroundResource(getResources().getIdentifier(
                            "topic_taxbureat_list_online", "drawable", getPackageName()));
                    ivRole.setBackgroundResource(getResources().getIdentifier(
                            "taxchat_avatar_default", "drawable", getPackageName()));
                } else {
                    ivStatus.setBackgroundResource(getResources().getIdentifier(
                            "topic_taxbureat_list_not_online", "drawable", getPackageName()));
                    ivRole.setBackgroundResource(getResources().getIdentifier(
                            "topic_head_default_not_online", "drawable", getPackageName()));
                }
                // The divider of the last row is hidden. With three bureaus, rows 0 and 1 keep
                // their line and row 2 does not. INVISIBLE still keeps the line's space in the
                // layout.
                if (i == bindingTaxes.size() - 1) {
                    line.setVisibility(View.INVISIBLE);
                }
                bindingTaxContainer.addView(taxItem);
                // Copies i into a final local so the anonymous listener can capture it. The click
                // reads the bureau at that index from the list at click time.
                final int position = i;
                taxItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String taxId = bindingTaxes.get(position).getId();
                        String taxName = bindingTaxes.get(position).getName();
                        // ChatOnlineActivity receives the bureau's tax_id and tax_name.
                        Intent chatIntent = new Intent(TaxChoiceActivity.this, ChatOnlineActivity.class);
                        chatIntent.putExtra("tax_id", taxId);
                        chatIntent.putExtra("tax_name", taxName);
                        startActivity(chatIntent);
                    }
                });
            }
        } else {
            bindingNavigation.setVisibility(View.GONE);
        }

        // The nearby section repeats the bound section's row building for nearbyTaxes.
        if (nearbyTaxes != null && nearbyTaxes.size() > 0) {
            nearbyNavigation.setVisibility(View.VISIBLE);
            for (int i = 0; i < nearbyTaxes.size(); i++) {
                LinearLayout taxItem = (LinearLayout) getLayoutInflater()
                        .inflate(getResources().getIdentifier("tax_navigation_item", "layout", getPackageName()), null);
                ImageView line = (ImageView) taxItem.findViewById(getResources()
                        .getIdentifier("tax_list_line", "id", getPackageName()));
                TextView tvTax = (TextView) taxItem.findViewById(getResources()
                        .getIdentifier("tax_list_name", "id", getPackageName()));
                tvTax.setText(nearbyTaxes.get(i).getName());
                ImageView ivStatus = (ImageView) taxItem.findViewById(getResources()
                        .getIdentifier("tax_list_status", "id", getPackageName()));
                ImageView ivRole = (ImageView) taxItem.findViewById(getResources()
                        .getIdentifier("tax_list_icon", "id", getPackageName()));
                if (nearbyTaxes.get(i).isOnline()) {
                    ivStatus.setBackgroundResource(getResources().getIdentifier(
                            "topic_taxbureat_list_online", "drawable", getPackageName()));
                    ivRole.setBackgroundResource(getResources().getIdentifier(
                            "taxchat_avatar_default", "drawable", getPackageName()));
                } else {
                    ivStatus.setBackgroundResource(getResources().getIdentifier(
                            "topic_taxbureat_list_not_online", "drawable", getPackageName()));
                    ivRole.setBackgroundResource(getResources().getIdentifier(
                            "topic_head_default_not_online", "drawable", getPackageName()));
                }
                if (i == nearbyTaxes.size() - 1) {
                    line.setVisibility(View.INVISIBLE);
                }
                nearbyTaxContainer.addView(taxItem);
                final int position = i;
                taxItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String taxId = nearbyTaxes.get(position).getId();
                        String taxName = nearbyTaxes.get(position).getName();
                        Intent chatIntent = new Intent(TaxChoiceActivity.this, ChatOnlineActivity.class);
                        chatIntent.putExtra("tax_id", taxId);
                        chatIntent.putExtra("tax_name", taxName);
                        startActivity(chatIntent);
                    }
                });
            }
        } else {
            nearbyNavigation.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the token, user id and city to /v2/Tax/get_tax_list; the result arrives through the
     * two listeners below.
     */
    public void getTaxList() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("access_token", accessToken);
        data.put("user_id", userServerId);
        data.put("city_id", cityId);
        data.put("city_name", cityName);
        RequestQueueHelper.addRequest(RequestFactory.createJsonRequest(
                UrlBuilder.buildUrl(app.getDomain(), "/v2/Tax/get_tax_list"),
                createSuccessListener(),
                createErrorListener(), data));
    }

    /**
     * Only status_code 0 is handled. Any other value, or a JSONException from a missing key, posts
     * no message, so the dialog stays and the sections stay hidden.
     */
    private Response.Listener<JSONObject> createSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    int status_code = response.getInt("status_code");
                    if (status_code == 0) {
                        // These locals shadow the fields of the same names; the fields keep the
                        // values read from preferences.
                        String cityName = response.getString("city_name");
                        String cityId = response.getString("city_id");
                        JSONArray myTaxArr = response.getJSONArray("my_tax");
                        JSONArray nearbyTaxArr = response.getJSONArray("nearby_tax");
                        // A list is created only when its array has entries, so an empty array
                        // leaves that list null on the first load.
                        if (myTaxArr != null && myTaxArr.length() > 0) {
                            bindingTaxes = new ArrayList<TaxBean>();
                            for (int i = 0; i < myTaxArr.length(); i++) {
                                JSONObject o = myTaxArr.getJSONObject(i);
                                String taxId = o.getString("id");
                                String taxName = o.getString("name");
                                boolean isOnline;
                                // Only the string "1" counts as online; every other value is
                                // offline.
                                if ("1".equals(o.getString("online"))) {
                                    isOnline = true;
                                } else {
                                    isOnline = false;
                                }
                                TaxBean tax = new TaxBean();
                                tax.setId(taxId);
                                tax.setName(taxName);
                                tax.setOnline(isOnline);
                                bindingTaxes.add(tax);
                            }
                        }

                        if (nearbyTaxArr != null && nearbyTaxArr.length() > 0) {
                            nearbyTaxes = new ArrayList<TaxBean>();
                            for (int i = 0; i < nearbyTaxArr.length(); i++) {
                                JSONObject o = nearbyTaxArr.getJSONObject(i);
                                String taxId = o.getString("id");
                                String taxName = o.getString("name");
                                boolean isOnline;
                                if ("1".equals(o.getString("online"))) {
                                    isOnline = true;
                                } else {
                                    isOnline = false;
                                }
                                TaxBean tax = new TaxBean();
                                tax.setId(taxId);
                                tax.setName(taxName);
                                tax.setOnline(isOnline);
                                nearbyTaxes.add(tax);
                            }
                        }
                        // Message 1 makes uiHandler render both sections.
                        Message msg = new Message();
                        msg.what = 1;
                        uiHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * On a network or server error the dialog is dismissed and both sections stay hidden.
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.dismissProgressDialog(progressDialog);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener.
        if (v == backButton) {
            finishActivity();
        }
    }

    /**
     * Runs on the main thread's looper, so renderTaxLists can inflate and add views; the dialog is
     * dismissed before rendering.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogHelper.dismissProgressDialog(progressDialog);
            if (msg.what == 1) {
                renderTaxLists();
            }
        }
    };
}
