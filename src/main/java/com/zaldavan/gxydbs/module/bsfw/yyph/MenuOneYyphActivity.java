/*
 * Hosts a single fragment in the container layout and passes it an optional serializable ytdxx
 * extra as arguments. A static handler, holding the activity weakly, reacts to message 1 by saving
 * a screenshot of the dialog kept by AnimDialogHelper: success shows a toast and finishes the
 * activity, while a failed save or no showing dialog dismisses it.
 */
package com.zaldavan.gxydbs.module.bsfw.yyph;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb.ScreenShotUtils;

import java.lang.ref.WeakReference;

/**
 * 预约排号
 */
public class MenuOneYyphActivity extends BaseActivity {

  public final MyHandler mHandler = new MyHandler(this);

  static class MyHandler extends Handler {
    /**
     * Weak so that queued messages do not keep a destroyed activity from being collected.
     */
    private final WeakReference<MenuOneYyphActivity> activityRef;

    public MyHandler(MenuOneYyphActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      MenuOneYyphActivity mActivity = activityRef.get();
      if (mActivity != null) {
        switch (msg.what) {
          case 1:
             if(AnimDialogHelper.isShowing()){
               Boolean isSaved = ScreenShotUtils.saveDialogScreenshot(mActivity, AnimDialogHelper.alertDialog);
               if(isSaved){
                 PbUtils.showToast(mActivity,"预约信息截图成功");
                 mActivity.finish();
               }else{
                 AnimDialogHelper.dismiss();
               }
             }else{
               AnimDialogHelper.dismiss();
             }
            break;
            default:
              break;
        }
      } else {
        // Once the activity is gone, the shared dialog is still dismissed.
        AnimDialogHelper.dismiss();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.inflateContentView(R.layout.activity_fragment_contanier);
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    MenuOneYyph_qt_Fragment qt = new MenuOneYyph_qt_Fragment();
    if(getIntent().getExtras()!=null){
      Bundle arg =new Bundle();
      Bundle extras = getIntent().getExtras();
      // Arguments are set only for a non-null ytdxx value; otherwise the fragment gets none.
      if(extras!=null&&extras.containsKey("ytdxx")&&extras.getSerializable("ytdxx")!=null){
        arg.putSerializable("ytdxx", extras.getSerializable("ytdxx"));
        qt.setArguments(arg);
      }
    }
    ft.add(R.id.contanier, qt);
    // Allows the commit even after state was saved, at the risk of losing the fragment add on
    // restore.
    ft.commitAllowingStateLoss();
  }
}
