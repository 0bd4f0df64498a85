/*
 * Handles the server reply to a cancellation request for a MyDeclareFragment. When the nested
 * SBSaveReturnVO.returnBz equals "1", it deletes the cancelled group from the fragment's lists,
 * posts position to fragment.messageHandler and shows a toast; any other returnBz changes nothing.
 * Before the reply arrives, the caller must set fragment and position, and the fragment's
 * selectedPzxh must hold the PZXH value to match. Which lists change depends on fragment.tabType:
 * "q" searches unpaidItems, "w" removes position from unpaidItems and then searches allItems, and
 * "s" removes position from otherItems and then searches allItems and unpaidItems.
 */
package com.zaldavan.gxydbs.module.mine.wdsb;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.List;
import java.util.Map;

class CancelDeclareHandler extends ServiceResponseHandler {
    /**
     * Index of the cancelled row in the list the current tab shows. It is removed directly for
     * tabs "w" and "s" and is sent as the message code at the end.
     */
    int position;
    MyDeclareFragment fragment;

    @Override
    public void handleResult(Object result) {
        Map<String, Object> mMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));

        String returnBz = (String) ((Map<String, Object>) mMap.get("SBSaveReturnVO")).get("returnBz");
        if (returnBz.equals("1")) {
            //refresh list view
            if (fragment.tabType.equals("q")) {
                // A group matches when a column of its first row is named PZXH and its value
                // equals selectedPzxh. markPayStatus stores these values with a one-letter flag
                // and a comma in front, so selectedPzxh must be in that same form to match.
                for (int i = 0; i < fragment.unpaidItems.size(); i++) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) fragment.unpaidItems.get(i).get(0).get("column");
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).get("name").toString().equals("PZXH") && list.get(j).get("value").toString().equals(fragment.selectedPzxh)) {
                            fragment.unpaidItems.remove(i);
                            break;
                        }
                    }
                }
            } else if (fragment.tabType.equals("w")) {
                fragment.unpaidItems.remove(position);
                for (int i = 0; i < fragment.allItems.size(); i++) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) fragment.allItems.get(i).get(0).get("column");
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).get("name").toString().equals("PZXH") && list.get(j).get("value").toString().equals(fragment.selectedPzxh)) {
                            fragment.allItems.remove(i);
                            break;
                        }
                    }
                }
            } else if (fragment.tabType.equals("s")) {
                fragment.otherItems.remove(position);
                for (int i = 0; i < fragment.allItems.size(); i++) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) fragment.allItems.get(i).get(0).get("column");
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).get("name").toString().equals("PZXH") && list.get(j).get("value").toString().equals(fragment.selectedPzxh)) {
                            fragment.allItems.remove(i);
                            break;
                        }
                    }
                }

                for (int i = 0; i < fragment.unpaidItems.size(); i++) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) fragment.unpaidItems.get(i).get(0).get("column");
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).get("name").toString().equals("PZXH") && list.get(j).get("value").toString().equals(fragment.selectedPzxh)) {
                            fragment.unpaidItems.remove(i);
                            break;
                        }
                    }
                }
            }

            // For tab "q" the handler removes allItems at this index; for other tabs it ignores
            // the code. A value of -1 would start a new query instead, so position must not be -1.
            fragment.messageHandler.sendEmptyMessage(position);
            fragment.toast("作废成功");

        }
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String message) {
        super.handleError(error, message);
    }

    protected CancelDeclareHandler() {
        super(null);
    }
}
