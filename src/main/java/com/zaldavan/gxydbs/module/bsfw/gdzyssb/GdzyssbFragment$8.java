package com.zaldavan.gxydbs.module.bsfw.gdzyssb;

import android.content.DialogInterface;

import java.util.List;

/**
 * Picker callback for one row: type "p", "z" or "j" picks which field of the bean at position
 * takes values[which]. Any other type changes nothing but still refreshes and closes the dialog.
 */
class GdzyssbFragment$8 implements DialogInterface.OnClickListener {
     GdzyssbFragment fragment;
     String[] values;
     String type;
     int position;
     List beans;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(type.equals("p")){
            ((GdzysBean)beans.get(position)).setZspm(values[which]);
            ((GdzysBean)beans.get(position)).setSysl(fragment.getsysl(position));
            // A new zspm replaces the zszm choices shown by the next "z" picker; the row's
            // existing zszm is left as it was.
            fragment.zszmLabels= fragment.getZszmCodes(values[which]);
        }else if(type.equals("z")){
            ((GdzysBean)beans.get(position)).setZszm(values[which]);
        }else if(type.equals("j")){
            ((GdzysBean)beans.get(position)).setJmxz(values[which]);
        }
        fragment.refreshList();
        dialog.dismiss();

    }
}
