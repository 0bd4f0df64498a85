/*
 * Opens the third-level list. When the region label holds a real choice, it loads names for that
 * choice's code and shows fragment.thirdLevelNames. On a pick it fills cityText, resets countyText
 * to 请选择, and shows only the town layout.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 展开第三级列表选择的监听器
 */
class CityOpenListener implements View.OnClickListener {
    ZzszyfpdkFragment fragment;
    TextView cityText;
    View villageLayout;
    ListView listView;
    TextView countyText;
    View countyLayout;
    View cityLayout;
    View townLayout;
    TextView regionText;

    @Override
    public void onClick(View v) {
        if (!regionText.getText().toString().equals("请选择")) {
            // The adapter below is built over fragment.thirdLevelNames right after this call, so
            // the rows shown are whatever that list holds at that moment.
            fragment.loadCityNames(fragment.switchnr(regionText.getText().toString(), fragment.nameCodes));//根据上一层返回的内容加载数据
            listView.setAdapter(fragment.new adapter(fragment.thirdLevelNames));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    cityText.setText(fragment.thirdLevelNames.get(position).toString());
                    countyText.setText("请选择");
                    cityLayout.setVisibility(View.INVISIBLE);
                    countyLayout.setVisibility(View.INVISIBLE);
                    townLayout.setVisibility(View.VISIBLE);
                    villageLayout.setVisibility(View.INVISIBLE);
                    listView.setAdapter(fragment.new adapter(fragment.blankItems));
                }
            });
        }
    }
}
