/*
 * Shows tax service halls for a chosen region as map markers and can launch external route
 * navigation to a selected hall. On creation, loadRegions requests region codes (tag "cshdm").
 * callBack then picks the first region and requests its halls (tag "xqqhshow"), which become
 * markerList and are drawn by addMarkers. The region and office selectors reload halls or the
 * office list (tag "ssswjg"). Tapping a marker or picking an office sets the shared selectedItem
 * and shows the single reused popup, whose route icon starts location. Markers, markerList and
 * swjgList are matched purely by list index.
 */
package com.zaldavan.gxydbs.module.ggfw.bsdt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.qysdsjmba.Calldms;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener for its two selector rows and as the InternewPostGet callback;
 * responses are dispatched in callBack by the tag string passed with each request.
 */
public class BsdtNewActivity extends BaseFragment implements View.OnClickListener, CallBackAddress, CallBackError {
    private MapView mapView;
    private AMap aMap;

    private LinearLayout xzqhLayout;
    private TextView xzqhText;

    private LinearLayout ssswjgLayout;
    private TextView ssswjgText;
    /**
     * Dictionary rows read through their "code" and "text" keys by callBack and the selection
     * dialogs.
     */
    private List<Map<String, Object>> regionList = new ArrayList<>();
    private List<Map<String, Object>> swjgList = new ArrayList<>();
    private ImageView starImage;
    private TextView markText;
    private TextView swjgText;
    private TextView addressText;
    private TextView phoneText;
    private ImageView routeImage;
    private PopupWindow popupWindow;
    private AMapLocationListener locationListener;
    private LocationManagerProxy locationManager = null;
    /**
     * Hall row shown in the popup and used as route destination; it starts as an empty map, so its
     * lookups yield null, which concatenates to the string "null".
     */
    private Map<String, Object> selectedItem = new HashMap<>();
    /**
     * Hall rows, each needing parseable "weidu" (passed as latitude) and "jingdu" (passed as
     * longitude); list order defines the marker index the office dialog relies on.
     */
    private List<Map<String, Object>> markerList = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.activity_bsdt_new, null);
        setTitle("办税地图");
        mapView = (MapView) mView.findViewById(R.id.map);
        xzqhLayout = (LinearLayout) mView.findViewById(R.id.xzqhxz_ll);
        xzqhText = (TextView) mView.findViewById(R.id.xzqhxz_tv);
        ssswjgLayout = (LinearLayout) mView.findViewById(R.id.ssswjg_ll);
        ssswjgText = (TextView) mView.findViewById(R.id.ssswjg_tv);
        xzqhLayout.setOnClickListener(this);
        ssswjgLayout.setOnClickListener(this);

        // The MapView must get onCreate before getMap, and its lifecycle is forwarded from
        // onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // With zoom disabled, the map stays at the zoom level 14 set in addMarkers.
        aMap.getUiSettings().setZoomGesturesEnabled(false);
        loadRegions();
        startLocation(selectedItem);
        return mView;
    }

    /**
     * Redraws every row as a small-star marker, centres on the first, and installs a click
     * listener bound to this exact list.
     */
    private void addMarkers(final List<Map<String, Object>> markers) {

        AMap.OnMarkerClickListener listener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker markerArg) {
                // A marker holds no reference to its row, so the row is found by comparing LatLng
                // string forms; with duplicate coordinates the last matching row wins.
                LatLng position = markerArg.getPosition();
                // If no row matches, this stays 0 and the first marker gets highlighted in the
                // redraw.
                int tagPosition = 0;
                for (int i = 0; i < markers.size(); i++) {
                    LatLng tempLatLng = new LatLng(Double.parseDouble(markers.get(i).get("weidu") + ""), Double.parseDouble(markers.get(i).get("jingdu") + ""));
                    if (position.toString().equals(tempLatLng.toString())) {
                        // On the first match, createPopup fills and shows the popup itself; later
                        // matches refill the existing popup views and show it again.
                        if (popupWindow != null) {
                            selectedItem = markers.get(i);
                            swjgText.setText(selectedItem.get("swjgmc") + "");
                            addressText.setText(selectedItem.get("address") + "");
                            phoneText.setText("联系电话：" + selectedItem.get("phone"));
                            popupWindow.showAtLocation(new View(getActivity()), Gravity.BOTTOM, 0, 0);
                            tagPosition = i;
                        } else {
                            selectedItem = markers.get(i);
                            popupWindow = createPopup();
                            tagPosition = i;
                        }

                    }
                }

                // All markers are redrawn so only the tapped one carries the big star (type 2),
                // and the office label is synced from swjgList at the same index.
                aMap.clear();
                for (int i = 0; i < markers.size(); i++) {
                    LatLng latLng = new LatLng(Double.parseDouble(markers.get(i).get("weidu") + ""), Double.parseDouble(markers.get(i).get("jingdu") + ""));
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    if (tagPosition == i) {
                        markerOptions.icon(BitmapDescriptorFactory.fromView(createMarkerView(markers.get(i).get("swjgmc") + "", 2)));
                        ssswjgText.setText(swjgList.get(i).get("text") + "");
                        ssswjgText.setTag(swjgList.get(i).get("code") + "");
                    } else {
                        markerOptions.icon(BitmapDescriptorFactory.fromView(createMarkerView(markers.get(i).get("swjgmc") + "", 1)));
                    }
                    aMap.addMarker(markerOptions);
                }
                // Returning false leaves the map's default marker click handling active.
                return false;
            }
        };

        aMap.setOnMarkerClickListener(listener);
        aMap.clear();
        for (int i = 0; i < markers.size(); i++) {
            LatLng latLng = new LatLng(Double.parseDouble(markers.get(i).get("weidu") + ""), Double.parseDouble(markers.get(i).get("jingdu") + ""));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            // Only the first row positions the camera, at zoom 14.
            if (i == 0) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
            }
            markerOptions.icon(BitmapDescriptorFactory.fromView(createMarkerView(markers.get(i).get("swjgmc") + "", 1)));
            aMap.addMarker(markerOptions);
        }
    }


    //按登录状态确定行政区划代码并加载行政区划列表
    private void loadRegions() {
        String dmData;
        String cshdm;
        // Any exception in the chain, such as a missing registration record or a code shorter than
        // five characters, falls through to the dicttable branch.
        try {
            //已登录：取主管税务机关代码的第2到5位
            cshdm = GlobalVar.getInstance().getNsrdjxx().getZgswjDm().substring(1, 5);
        } catch (Exception e) {
            //未登录：根据dicttable设置得到的代码推算
            if (AppSettings.getServiceUrl("dicttable").substring(3, 5).equals("00")) {
                //第4、5位为"00"时，取第2、3位加"01"
                cshdm = AppSettings.getServiceUrl("dicttable").substring(1, 3) + "01";
            } else {
                //否则取第2到5位
                cshdm = AppSettings.getServiceUrl("dicttable").substring(1, 5);
            }
        }
        // Asks the dm_gy_xzqh dictionary for rows under the parent code cshdm plus "00"; for
        // example, cshdm "1234" queries "123400".
        dmData = "{\"value\":[ " +
                "{\"dname\":\"dm_gy_xzqh\"," +
                "\"param\":[{\"sjxzqhsz_dm\":[\"" + cshdm + "00\"]}]" +
                "}]}";
        // The reply arrives in callBack under tag "cshdm"; failures go nowhere here because no
        // error callback is passed.
        InternewPostGet.loadDmData(getActivity(), dmData, "cshdm", this);
    }

    /**
     * 加载所属税务机关列表
     */
    private void loadSwjgList(String code) {
        // Same request shape as loadRegions, filtered by the selected region code; the reply is
        // handled under tag "ssswjg".
        String dmData = "{\"value\":[ " +
                "{\"dname\":\"dm_gy_swjg\"," +
                "\"param\":[{\"xzqhsz_dm\":[\"" + code + "\"]}]" +
                "}]}";
        InternewPostGet.loadDmData(getActivity(), dmData, "ssswjg", this);
    }

    /**
     * 获取办税大厅列表
     */
    private void loadBsdtInfo(String code) {
        // Parameter names and values are parallel lists matched by index; the reply comes back as
        // "xqqhshow", and errors reach callBackError.
        List<String> paramNameList = new ArrayList<>();
        paramNameList.add("cityId");
        List<String> paramValueList = new ArrayList<>();
        paramValueList.add(code);
        InternewPostGet.postXmlData(getActivity(), paramNameList, paramValueList,
                "D6666", "DZSWJ.ZHGLXT.XXFW.BSDT.GETBSDTXXBYCITYID", "xqqhshow", this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location updates are released before the map view is destroyed.
        stopLocation();
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void callBack(Map<String, Object> map, String tag) {
        switch (tag) {
            case "cshdm":
                // Clearing first keeps a repeated response from duplicating rows.
                regionList.clear();
                AnimDialogHelper.dismiss();
                List<Map<String, Object>> listRegions = new ArrayList<>();
                listRegions = (ArrayList<Map<String, Object>>) map.get("value");
                // The response's "value" list holds dictionary blocks; only blocks whose dname
                // matches the requested dictionary are kept.
                for (Map<String, Object> m : listRegions) {
                    String dname = m.get("dname").toString();
                    ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) m.get("data");
                    if (dname.equalsIgnoreCase("dm_gy_xzqh")) {
                        regionList.addAll(list);
                    }
                }

                // The first region is preselected and its halls are loaded. With an empty result,
                // the label tag stays null, which reads as "null", so tapping the office row shows
                // a toast instead of loading.
                if (regionList.size() > 0) {
                    xzqhText.setText(regionList.get(0).get("text") + "");
                    xzqhText.setTag(regionList.get(0).get("code") + "");
                    loadBsdtInfo(regionList.get(0).get("code") + "");
                }
                break;
            case "ssswjg":
                swjgList.clear();
                AnimDialogHelper.dismiss();
                List<Map<String, Object>> listSwjg = new ArrayList<>();
                listSwjg = (ArrayList<Map<String, Object>>) map.get("value");
                for (Map<String, Object> m : listSwjg) {
                    String dname = m.get("dname").toString();
                    ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) m.get("data");
                    if (dname.equalsIgnoreCase("dm_gy_swjg")) {
                        swjgList.addAll(list);
                    }
                }
                // The dialog position is used as an index into markerList and swjgList, which
                // assumes the office list and hall list share order.
                PbUtils.showCalldmsDialog(getActivity(), "所属地区", swjgList, 1, new Calldms() {
                    @Override
                    public void invoke(String value, String text, int position) {
                        ssswjgText.setText(text);
                        ssswjgText.setTag(value);
                        // A position beyond markerList keeps the previous selectedItem.
                        if (markerList.size() > position) {
                            selectedItem = markerList.get(position);
                        }
                        // "null" here means selectedItem has no swjgmc, such as the initial empty
                        // map, so no popup is shown.
                        if (!(selectedItem.get("swjgmc") + "").equals("null")) {
                            if (popupWindow == null) {
                                popupWindow = createPopup();
                            } else {
                                popupWindow.showAtLocation(new View(getActivity()), Gravity.BOTTOM, 0, 0);
                            }
                        }

                        aMap.clear();
                        if (markerList == null) {
                            return;
                        }
                        for (int i = 0; i < markerList.size(); i++) {
                            LatLng latLng = new LatLng(Double.parseDouble(markerList.get(i).get("weidu") + ""), Double.parseDouble(markerList.get(i).get("jingdu") + ""));
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(latLng);
                            // This gives the same highlight rule as a marker tap: the chosen index
                            // gets the big star and syncs the office label.
                            if (position == i) {
                                markerOptions.icon(BitmapDescriptorFactory.fromView(createMarkerView(markerList.get(i).get("swjgmc") + "", 2)));
                                ssswjgText.setText(swjgList.get(i).get("text") + "");
                                ssswjgText.setTag(swjgList.get(i).get("code") + "");
                            } else {
                                markerOptions.icon(BitmapDescriptorFactory.fromView(createMarkerView(markerList.get(i).get("swjgmc") + "", 1)));
                            }
                            aMap.addMarker(markerOptions);
                        }

                    }
                });
                break;
            case "xqqhshow":
                // Hall rows sit under XXFW00295ResGrid then XXFW00295ResLB, and each response
                // replaces markerList entirely.
                markerList = JSONUtils.getListValue((Map<String, Object>) map.get("XXFW00295ResGrid"), "XXFW00295ResLB");
                addMarkers(markerList);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xzqhxz_ll:
                // Choosing a region resets the office label to its default text with an empty tag
                // and hides the popup; a blank or "null" code skips the hall reload.
                PbUtils.showCallDmDialog(getActivity(), "所属地区", regionList, new CallDm() {
                    @Override
                    public void onPairSelected(String value, String text) {
                        xzqhText.setText(text);
                        xzqhText.setTag(value);
                        ssswjgText.setText("全部");
                        ssswjgText.setTag("");
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        if (!value.equals("") && !value.equals("null")) {
                            loadBsdtInfo(value);
                        }
                    }
                });
                break;
            case R.id.ssswjg_ll:
                // A tag that reads as "" or "null" means no region has been chosen yet.
                if (!(xzqhText.getTag() + "").equals("") && !(xzqhText.getTag() + "").equals("null")) {
                    loadSwjgList(xzqhText.getTag() + "");
                } else {
                    toast("请选择行政区划");
                }

                break;
        }
    }


    /**
     * Inflates a fresh marker view on every call; type 1 gets the small star, and any other value
     * gets the big star. markText and starImage are overwritten each time.
     */
    protected View createMarkerView(String title, int type) {
        View markerView = LayoutInflater.from(getActivity()).inflate(R.layout.mark_show, null);
        markText = (TextView) markerView.findViewById(R.id.tv_mark);
        starImage = (ImageView) markerView.findViewById(R.id.iv_show_image_ss);
        if (type == 1) {
            starImage.setImageResource(R.drawable.star_small);
        } else {
            starImage.setImageResource(R.drawable.star_big);
        }
        markText.setText(title);
        return markerView;
    }

    @Override
    public void callBackError(String mark, String res) {
        // Only the message is shown; the mark that identifies the request is ignored.
        toast(res);
    }

    private PopupWindow createPopup() {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popu_dtzs, null);
        // swjgText, addressText and phoneText are assigned only here, so a marker tap can refill
        // them only after the popup exists.
        PopupWindow pop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        swjgText = (TextView) popupView.findViewById(R.id.show_swjgmc);
        addressText = (TextView) popupView.findViewById(R.id.show_dz);
        phoneText = (TextView) popupView.findViewById(R.id.show_lxfs);
        swjgText.setText(selectedItem.get("swjgmc") + "");
        addressText.setText(selectedItem.get("address") + "");
        routeImage = (ImageView) popupView.findViewById(R.id.iv_luxian);
        routeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route icon restarts location so a fresh position becomes the route start for
                // the current selection.
                startLocation(selectedItem);
            }
        });
        phoneText.setText("联系电话：" + selectedItem.get("phone"));
        pop.setContentView(popupView);
        pop.showAtLocation(new View(getActivity()), Gravity.BOTTOM, 0, 0);
        return pop;
    }


    /**
     * 设置定位的监听
     */
    private void setupLocationListener(final Map<String, Object> selected) {
        // A new listener replaces the field on each call, and only the AMapLocation callback does
        // any work.
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // The destination is read from the selected map captured when the listener was
                    // built, not from the current selectedItem.
                    if (selectedItem == null) {
                        return;
                    }
                    if (isAvilible(getActivity(), "com.autonavi.minimap")) {
                        try {
                            // Intent.getIntent parses the route URI with current position as
                            // source and the hall as destination; a malformed URI is only logged.
                            Intent intent = Intent.getIntent("androidamap://route?sourceApplication=softname&" +
                                    "slat=" + aMapLocation.getLatitude() + "&slon=" + aMapLocation.getLongitude() +
                                    "&sname=" + aMapLocation.getAddress() + "&dlat=" + selected.get("weidu") +
                                    "&dlon=" + selected.get("jingdu") + "&dname=" + selected.get("address") + "&dev=0&m=0&t=1&showType=1");
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                    } else {
                        toast("您尚未安装高德地图");
                        // With the package absent, a market URI opens its store page instead.
                        Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                        Intent loadIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(loadIntent);
                    }
                    // Stopping after the first non-null fix means one fix launches one route.
                    stopLocation();
                }
            }

            @Override
            public void onLocationChanged(Location location) {

            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };

    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName 应用包名
     */
    public boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //将包名逐一取出，放入packageNames中
        if (packageInfos != null) {
            // Collects every installed package name, then a linear contains check decides the
            // result.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }


    private void startLocation(Map<String, Object> selected) {
        locationManager = LocationManagerProxy.getInstance(getActivity());
        // Requests network-based fixes with a minimum 60,000 ms interval and 15 m distance, and
        // GPS is switched off afterwards.
        locationManager.requestLocationData("lbs", 60 * 1000, 15, locationListener);
        locationManager.setGpsEnable(false);
        setupLocationListener(selected);
    }

    /**
     * The field is nulled on every call, so repeat calls, such as a stop in the listener followed
     * by the one in onDestroy, skip the release.
     */
    private void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager.destory();
        }
        locationManager = null;
    }

}
