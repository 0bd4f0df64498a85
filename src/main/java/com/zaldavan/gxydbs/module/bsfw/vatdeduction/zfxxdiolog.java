/*
 * Shows a dialog form with five housing-rental fields and returns them on confirm. The fields are:
 * whether housing is sublet, a fee code, whether rent income is split, and a lease start and end.
 * Each field is gated by the one before it. The sublet choice clears everything after it, the
 * split choice needs sublet set to yes, and the date pickers need split set to yes. The confirm
 * button checks the lease dates for person types 0 and 1. It then builds a new five-item list in
 * the same order as the constructor input and passes it, with a status string, to
 * OnListener.onResult.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.fddiolog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The anonymous click listeners below keep no state of their own. They read and write the shared
 * field views directly, so each gate checks the current text of an earlier field.
 */
public class zfxxdiolog extends BaseDialog implements OnClickListener{
    TextView subletView;
    EditText feeCodeEdit;
    TextView incomeSplitView;
    EditText leaseStartEdit;
    EditText leaseEndEdit;
    ImageView startPickIcon;
    ImageView endPickIcon;
    Button confirmButton;

    /**
     * Both selection clicks reuse this field. Each click replaces it before calling show, so the
     * onSelect callback's dismiss call acts on the popup that raised it.
     */
    fddiolog popDialog;
    OnListener listener;
    /**
     * Holds yes then no, in that order. Both selection popups are built from this list.
     */
    List<String> yesNoOptions;
    String statusMessage;
    /**
     * At construction this needs at least five entries, or the get calls in the constructor throw
     * IndexOutOfBoundsException. Confirm replaces it with a new list rather than writing into the
     * caller's list.
     */
    List<String> values;
    /**
     * A value of 2 blocks the sublet selection entirely. Values 0 and 1 turn on the split-related
     * date check at confirm.
     */
    int personType;
    private Calendar calendar = Calendar.getInstance();

    public interface OnListener{
        void onResult(String statusMessage,List<String> values);
    }

    /**
     * setBodyLayout runs before any findViewById call, because every view looked up below comes
     * from that body layout.
     */
    public zfxxdiolog(Context context, String title,List<String> values,int personType,OnListener listener) {
        super(context, title);
        this.setBodyLayout(R.layout.popwindow_show_zzszfxxs);
        yesNoOptions = new ArrayList<>();
        yesNoOptions.add("是");
        yesNoOptions.add("否");
        this.listener = listener;
        this.values = values;
        this.personType = personType;

       subletView = (TextView) findViewById(R.id.et_sfczzf);
       subletView.setText("是");
       feeCodeEdit = (EditText) findViewById(R.id.et_fybh);

       incomeSplitView = (TextView) findViewById(R.id.et_zjsrsfft);
       incomeSplitView.setText("是");
       leaseStartEdit = (EditText) findViewById(R.id.et_zlyfq);
       leaseEndEdit = (EditText) findViewById(R.id.et_zlyfz);
       startPickIcon = (ImageView) findViewById(R.id.iv_zlyfq);
       endPickIcon = (ImageView) findViewById(R.id.iv_zlyfz);
       confirmButton = (Button) findViewById(R.id.btn_pop_comfirm);

       // values order: sublet, fee code, income split, lease start, lease end
       subletView.setText(values.get(0));
       // Entries 0 through 4 map to sublet, fee code, split, start and end. This lets a list
       // returned by onResult be passed back in to reopen the dialog with the same contents.
       feeCodeEdit.setText(values.get(1));
       incomeSplitView.setText(values.get(2));
       leaseStartEdit.setText(values.get(3));
       leaseEndEdit.setText(values.get(4));

       // For personType 2 only a toast is shown and no popup opens. For other types, any real
       // selection clears the four dependent fields, so lease dates entered under an earlier
       // answer never carry over to a new answer.
       subletView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if(personType==2){
                   Toast.makeText(context,"只有自然人才可以选择房屋是否出租",Toast.LENGTH_SHORT).show();
               }else {
                   popDialog = new fddiolog(context, "是否出租住房", yesNoOptions, new fddiolog.OnListener() {
                       @Override
                       public void onSelect(String selectedValue, String id) {
                           // A value of "close" from the popup clears all five fields and
                           // re-enables the fee code field. It then dismisses and returns before
                           // the normal selection path runs.
                           if(selectedValue.equals("close")){
                               subletView.setText("");
                               feeCodeEdit.setText("");
                               incomeSplitView.setText("");
                               leaseStartEdit.setText("");
                               leaseEndEdit.setText("");
                               feeCodeEdit.setEnabled(true);
                               popDialog.dismiss();
                               return;
                           }
                           // Choosing yes only shows a prompt toast. Choosing no disables the fee
                           // code field, so the fee code stays blank for that answer.
                           if(selectedValue.equals("是")){
                               Toast.makeText(context,"请录入含税销售额",Toast.LENGTH_SHORT).show();
                           }else{
                               feeCodeEdit.setEnabled(false);
                           }
                           subletView.setText(selectedValue);
                           feeCodeEdit.setText("");
                           incomeSplitView.setText("");
                           leaseStartEdit.setText("");
                           leaseEndEdit.setText("");
                           popDialog.dismiss();
                          return;
                       }
                   });
                   popDialog.show();
               }
           }
       });

       // The split popup opens only when the sublet field reads yes. A blank or no value is
       // rejected with a toast before any popup is built.
       incomeSplitView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if(subletView.getText().toString().equals("否")||subletView.getText().toString().equals("")){
                   Toast.makeText(context,"选择是否出租住房为‘是’后，再选择租金收入是否分摊",Toast.LENGTH_SHORT).show();
                   return;
               }
               popDialog = new fddiolog(context, "租金收入是否分摊", yesNoOptions, new fddiolog.OnListener() {
                   @Override
                   public void onSelect(String selectedValue, String id) {
                       // On "close" only the split field is cleared. The sublet answer and the
                       // dates are left unchanged.
                       if(selectedValue.equals("close")){
                           incomeSplitView.setText("");
                           return;
                       }
                       // For person types 0 and 1, picking yes shows a reminder that lease months
                       // are needed. The value is still stored, and the requirement is enforced
                       // later by the confirm handler.
                       if(personType==0||personType==1){
                           if(selectedValue.equals("是")){
                               Toast.makeText(context,"租金分摊只针对自然人，必须录入租赁起止月份",Toast.LENGTH_SHORT).show();
                           }
                       }
                       incomeSplitView.setText(selectedValue);
                       popDialog.dismiss();
                       return;
                   }
               });
               popDialog.show();
           }
       });

       // A sublet answer of no returns silently. A split value of no or blank shows a toast. Only
       // when split is yes does the date picker open, and the string it returns is written
       // straight into the start field.
       startPickIcon.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               if(subletView.getText().toString().equals("否")){
                return;
               }
               String splitValue= incomeSplitView.getText().toString();
               if(incomeSplitView.getText().toString().equals("否")||incomeSplitView.getText().toString().equals("")){
                   Toast.makeText(context,"选择租金分摊为‘是’后，再选择租赁期起止",Toast.LENGTH_SHORT).show();
                   return;
               }
               DateUtils.showDatePicker(context,null,new ServerTimeListener() {
                   @Override
                   public void onServerTime(String s) {
                       leaseStartEdit.setText(s);
                   }
               });
           }
       });

       // Uses the same gates as the start picker, but writes the picked string into the end field,
       // so start and end can be chosen in either order.
       endPickIcon.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if(subletView.getText().toString().equals("否")){
                   return;
               }
               if(incomeSplitView.getText().toString().equals("否")||incomeSplitView.getText().toString().equals("")){
                   Toast.makeText(context,"选择租金分摊为‘是’后，再选择租赁期起止",Toast.LENGTH_SHORT).show();
                   return;
               }
               DateUtils.showDatePicker(context,null,new ServerTimeListener() {
                   @Override
                   public void onServerTime(String s) {
                       leaseEndEdit.setText(s);
                   }
               });
           }
       });

       confirmButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               // This check only blocks confirm for person types 0 and 1 with split set to yes. It
               // then needs both dates to be non-empty. Other person types pass through with
               // whatever the dates hold.
               if(personType==0||personType==1){
                   if(incomeSplitView.getText().toString().equals("是")){
                       if(leaseStartEdit.getText().toString().equals("")||leaseEndEdit.getText().toString().equals("")){
                           Toast.makeText(context,"需要录入租赁起止月份",Toast.LENGTH_SHORT).show();
                           return;
                       }
                   }
                if(subletView.getText().toString().equals("是")){

                }
               }


               // Building a new list on each confirm means a list delivered earlier through
               // onResult is never changed by a later confirm.
               zfxxdiolog.this.values = new ArrayList<>();
               zfxxdiolog.this.values.add(subletView.getText().toString());
               zfxxdiolog.this.values.add(feeCodeEdit.getText().toString());
               zfxxdiolog.this.values.add(incomeSplitView.getText().toString());
               zfxxdiolog.this.values.add(leaseStartEdit.getText().toString());
               zfxxdiolog.this.values.add(leaseEndEdit.getText().toString());


               // The status depends only on the two dates. For example, a filled start with an
               // empty end gives the incomplete message. Both filled gives the finished message.
               // Both empty is first set to incomplete and then overridden by the check below to
               // the not-filled message.
               if(!leaseStartEdit.getText().toString().equals("")&&!leaseEndEdit.getText().toString().equals("")){
                   if(!leaseStartEdit.getText().toString().equals("")&&!leaseEndEdit.getText().toString().equals("")){
                       statusMessage="已填写完毕";
                   }
               }else{
                   statusMessage="还有未填写的选项";
               }

               if(leaseStartEdit.getText().toString().equals("")&&leaseEndEdit.getText().toString().equals("")){
                   statusMessage="未填写";
               }
               // The confirm handler only reports the result. Nothing in it dismisses the dialog.
               listener.onResult(statusMessage,zfxxdiolog.this.values);
              return;
           }
       });
    }

    /**
     * The dialog's own views do not route clicks here, because each view has its own anonymous
     * listener.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Binds each string in items to a list_item_popwindows row, reusing recycled row views through
     * a tagged holder.
     */
    private class adapter extends BaseAdapter {
        private List<String> items;
        zfxxdiolog dialog;
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MyViewhodler viewhodler = null;
            if (view == null) {
                // MyViewhodler is a non-static inner class of zfxxdiolog, so it is created through
                // the dialog instance. The row is inflated with that dialog's context.
                viewhodler = dialog.new MyViewhodler();
                view = View.inflate(dialog.context, R.layout.list_item_popwindows, null);
                viewhodler.label = (TextView) view.findViewById(R.id.tv_view);
                view.setTag(viewhodler);
            } else {
                // A recycled row already carries its holder as its tag, so the label is reused
                // without another findViewById lookup.
                viewhodler = (MyViewhodler) view.getTag();

            }
            viewhodler.label.setText(items.get(i));
            return view;
        }
    }

    /**
     * Caches the row's label view so that getView can rebind text on recycled rows cheaply.
     */
    private class MyViewhodler {
        TextView label;

    }
}
