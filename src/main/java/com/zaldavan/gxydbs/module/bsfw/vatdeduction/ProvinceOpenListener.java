/*
 * Opens the second-level list once the region label holds a real choice: it loads and shows
 * fragment.secondLevelNames, and on a pick writes the name into provinceText, resets the city and
 * county labels to 请选择, and makes the county layout the only visible one of the four.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 展开第二级列表选择的监听器
 */
class ProvinceOpenListener implements View.OnClickListener {
    ZzszyfpdkFragment fragment;
    TextView regionText;
    ListView listView;
    TextView provinceText;
    TextView cityText;
    TextView countyText;
    View cityLayout;
    View countyLayout;
    View townLayout;
    View villageLayout;

    @Override
    public void onClick(View v) {
        // regionText is checked but not passed on, since loadSecondLevelNames takes no argument.
        if (!regionText.getText().toString().equals("请选择")) {
            fragment.loadSecondLevelNames();
            listView.setAdapter(fragment.new adapter(fragment.secondLevelNames));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    provinceText.setText(fragment.secondLevelNames.get(position).toString());
                    cityText.setText("请选择");
                    countyText.setText("请选择");
                    cityLayout.setVisibility(View.INVISIBLE);
                    countyLayout.setVisibility(View.VISIBLE);
                    townLayout.setVisibility(View.INVISIBLE);
                    villageLayout.setVisibility(View.INVISIBLE);
                    listView.setAdapter(fragment.new adapter(fragment.blankItems));
                }
            });
        }
    }
}
