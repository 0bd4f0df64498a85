/*
 * Hosts BhzjnjgcsxxFragment and reports back to the caller when any key other than delete is
 * pressed. It reads the row list, the index and the mode from the launching intent. It then writes
 * the mode into that row under flagKey, returns the mode as the result and finishes.
 */
package com.zaldavan.gxydbs.module.bsfw.nonresidentcit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BhzjnjgcsxxActivity extends BaseActivity {
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    private int position = 0;
    private String flag = "";// 新增、修改或延续
    private HashMap<Object, Object> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contanier, new BhzjnjgcsxxFragment());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The delete key is reported as not handled and leaves the screen open; any other key
        // closes it.
        if (keyCode == KeyEvent.KEYCODE_DEL) {// 删除键不处理
            return false;
        } else {
            // 从父元素启动时传入传出的数据
            Intent intent = getIntent();
            // 先判断是否为新增，否则进行修改or延续
            if (intent != null) {
                itemList = new ArrayList<>();
                map = new HashMap<>();
                String xgOryx = intent.getStringExtra("xgOryx");
                if (intent.getStringExtra("position") != null) {
                    // Spaces are removed before parsing, so " 3" gives index 3; text that is not a
                    // number makes Integer.valueOf throw.
                    position = Integer.valueOf(intent.getStringExtra(
                            "position").replace(" ", ""));
                }
                if (intent.getSerializableExtra("mymap") != null) {
                    itemList = (List<Map<String, Object>>) intent
                            .getSerializableExtra("mymap");
                }
                // 新增 is accepted even with an empty list; 修改 and 延续 need at least one row,
                // otherwise flag keeps its previous value.
                if (xgOryx != null && xgOryx.replace(" ", "").equals("新增")) {// 新增
                    flag = "新增";
                } else if (xgOryx != null && xgOryx.replace(" ", "").equals("修改")
                        && itemList.size() > 0) {// 编辑修改
                    flag = "修改";
                } else if (xgOryx != null && xgOryx.replace(" ", "").equals("延续")
                        && itemList.size() > 0) {// 编辑延续
                    flag = "延续";
                }
                Intent dataintent = new Intent();
                if (itemList != null && itemList.size() > 0) {
                    // The flag is written into the list read from the intent, while the result
                    // carries only the flag string under xzOyx, with result code 100.
                    itemList.get(position).put(BhzjnjgcsCode.flagKey, flag);
                    dataintent.putExtra("xzOyx", flag);
                    setResult(100, dataintent);
                }
            }
        }
        this.finish();
        return false;
    }
}
