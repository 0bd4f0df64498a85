/*
 * Opens the first-level list with fragment.firstLevelNames. A pick resets the three lower labels
 * to 请选择 and shows only the city layout. It then fills provinceText, starts the next load by a
 * two-character code prefix and clears the list.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 展开第一级列表选择的监听器
 */
class ShortRegionOpenListener implements View.OnClickListener {
    ZzszyfpdkFragment fragment;
    TextView cityText;
    TextView countyText;
    TextView townText;
    View villageLayout;
    ListView listView;
    View countyLayout;
    View cityLayout;
    View townLayout;
    TextView provinceText;

    @Override
    public void onClick(View v) {
        // Unlike the deeper levels, there is no placeholder check here, so this list opens on any
        // tap.
        listView.setAdapter(fragment.new adapter(fragment.firstLevelNames));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityText.setText("请选择");
                countyText.setText("请选择");
                townText.setText("请选择");
                cityLayout.setVisibility(View.VISIBLE);
                countyLayout.setVisibility(View.INVISIBLE);
                townLayout.setVisibility(View.INVISIBLE);
                villageLayout.setVisibility(View.INVISIBLE);
                provinceText.setText(fragment.firstLevelNames.get(position));
                //取编码的前两位
                fragment.pc = fragment.switchnr(fragment.firstLevelNames.get(position).toString(), fragment.firstLevelCodes).substring(0, 2);

                fragment.loadRegionsByPrefix(fragment.switchnr(fragment.firstLevelNames.get(position).toString(), fragment.firstLevelCodes).substring(0, 2));

                listView.setAdapter(fragment.new adapter(fragment.blankItems));
            }
        });
    }
}
