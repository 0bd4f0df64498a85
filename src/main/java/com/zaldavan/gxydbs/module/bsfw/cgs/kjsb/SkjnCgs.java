/*
 * Launches SkjnPayActivity with the voucher, collection and detail lists, two strings and the
 * serializable map _Map. The callbacks in this package fill _Map's entry list and then call
 * startPayActivity, so the map must be filled before each launch.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.content.Context;
import android.content.Intent;

import com.zaldavan.gxydbs.module.bsfw.skjn.entities.SerialaizableMap;

import java.util.ArrayList;

public class SkjnCgs {

    /**
     * Shared with the package's callbacks, which replace its entry list right before each launch;
     * it travels as the yzpzmxxhGridlb extra.
     */
    SerialaizableMap _Map = new SerialaizableMap();

    final void startPayActivity(Context context, ArrayList<String> yzpzListString, ArrayList<String> zsxmListString,
                                ArrayList<String> listString, ArrayList<String> kkjeListString, String gridlbSwjg, String ybtse) {
        Intent intent = new Intent(context, com.zaldavan.gxydbs.module.bsfw.skjn.SkjnPayActivity.class);
        // The extra keys differ from the parameter names: ybtse goes under jfje and gridlbSwjg
        // under swjgDm.
        intent.putExtra("jfje", ybtse);
        intent.putStringArrayListExtra("yzpzxhList", yzpzListString);
        intent.putStringArrayListExtra("zsuuidList", zsxmListString);
        intent.putStringArrayListExtra("yzpzmxxhList", listString);
        intent.putStringArrayListExtra("kkjeList", kkjeListString);
        intent.putExtra("yzpzmxxhGridlb", _Map);
        intent.putExtra("swjgDm", gridlbSwjg);
        context.startActivity(intent);
    }

}
