/*
 * Replaces bundled images with PNG files kept on external storage under <external
 * storage>/<package name>/res<resDirVersion>/<name>.png. loadCachedBitmap reads such a file. The
 * setters look up a bundled drawable only to get a reference size, scale the file's bitmap to that
 * intrinsic width and height, and place the result on a TextView, an ImageView or four tab
 * RadioButtons. setupTabButtons chooses between bundled selector drawables and state lists built
 * from cached blue and grey files, based on the "yjhfzt" int in the "status" preferences, and also
 * installs text-colour listeners. resDirVersion is static state shared by every path, so it must
 * be set before any loading for the right folder to be read.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.GlobalVar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * All members are static; the methods touch views, so they belong on the UI thread like any
 * Android view update.
 */
public class YjhfUtils {
    public static Boolean enabled = true;
    /**
     * Number appended to "res" to form the cache folder name. As a static int it starts at 0, so
     * until it is assigned, files are read from .../res0/.
     */
    public static int resDirVersion;
    /**
     * @param name    图片名称
     * @param view    需要设置颜色的textView
     * @param type    drawableLeft = 1;drawableTop = 2;drawableRight= 3;dwawableBottom = 4
     */
    public static void setCompoundDrawableByName(Context context, String name, int type, TextView view) {
        // Works only when both a bundled drawable called name and a cached file name.png exist:
        // the bundled one supplies the size and the file supplies the pixels. An unknown name
        // gives identifier 0, getDrawable then throws Resources.NotFoundException, and the catch
        // below swallows it, leaving the view as it was.
        try {
            Resources res = GlobalVar.getInstance().getResources();
            String pkName = GlobalVar.getInstance().getPackageName();
            // A fully qualified "package:drawable/name" string needs no separate type or package
            // arguments; getIdentifier returns 0 when nothing matches.
            int piciDrawable = res.getIdentifier(pkName + ":drawable/" + name, null, null);
            // The named resource has to be a bitmap image for this cast to succeed; a
            // ClassCastException is not caught by the handler below.
            BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(piciDrawable);
            int intrinsicWidth = bd.getIntrinsicWidth();
            int intrinsicHeight = bd.getIntrinsicHeight();
            // Null means the cached file is missing or could not be decoded; the view then keeps
            // its current drawables.
            if (loadCachedBitmap(name) == null) {
                return;
            }
            // Scaling to the bundled drawable's intrinsic size keeps the replacement the same size
            // as the image it stands in for. For example, a 144x144 file shown where a 48x48
            // intrinsic icon sat becomes a 48x48 bitmap.
            Bitmap bitmap = Bitmap.createScaledBitmap(loadCachedBitmap(name), intrinsicWidth, intrinsicHeight, true);
            BitmapDrawable bd_ = new BitmapDrawable(context.getResources(), bitmap);
            // Ties the new drawable's intrinsic size to this display's density, so the bounds
            // taken from it below fit the screen the view is on.
            bd_.setTargetDensity(context.getResources().getDisplayMetrics());
            // setCompoundDrawablesWithIntrinsicBounds replaces all four slots. The chosen side
            // gets the image and the other three are cleared; a type outside 1 to 4 changes
            // nothing.
            switch (type) {
                case 1:
                    view.setCompoundDrawablesWithIntrinsicBounds(bd_, null, null, null);
                    break;
                case 2:
                    view.setCompoundDrawablesWithIntrinsicBounds(null, bd_, null, null);
                    break;
                case 3:
                    view.setCompoundDrawablesWithIntrinsicBounds(null, null, bd_, null);
                    break;
                case 4:
                    view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, bd_);
                    break;
                default:
                    break;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup and scaling as setCompoundDrawableByName, but returns the drawable instead of
     * applying it. It returns null when the cached file is missing or unreadable. There is no
     * catch here, so an unknown name lets Resources.NotFoundException reach the caller.
     */
    public static Drawable loadScaledDrawable(Activity activity, String name) {
        String pkName = GlobalVar.getInstance().getPackageName();
        int piciDrawable = GlobalVar.getInstance().getResources().getIdentifier(pkName + ":drawable/" + name, null, null);
        BitmapDrawable bd = (BitmapDrawable) activity.getResources().getDrawable(piciDrawable);
        int intrinsicWidth = bd.getIntrinsicWidth();
        int intrinsicHeight = bd.getIntrinsicHeight();
        if(loadCachedBitmap(name) == null){
            return null;
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(loadCachedBitmap(name), intrinsicWidth, intrinsicHeight, true);
        BitmapDrawable bd_ = new BitmapDrawable(activity.getResources(), bitmap);
        bd_.setTargetDensity(activity.getResources().getDisplayMetrics());
        return bd_;
    }

    /**
     * Unlike the name-based methods, the reference size comes from resourceID while the pixels
     * come from the cached file name.png, so the two need not share a name.
     */
    public static void setScaledImage(String name, ImageView view, Context context, int resourceID) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + GlobalVar.getInstance().getPackageName() + "/" + "res"+resDirVersion+"/" + name + ".png";
        // context must be an Activity, otherwise this cast throws ClassCastException before the
        // try block is entered.
        Activity activity = (Activity) context;
        try {
            // A missing resourceID throws Resources.NotFoundException, which is caught below. A
            // missing cached file returns early. In both cases the ImageView keeps its current
            // image.
            BitmapDrawable bd = (BitmapDrawable) activity.getResources().getDrawable(resourceID);
            int intrinsicWidth = bd.getIntrinsicWidth();
            int intrinsicHeight = bd.getIntrinsicHeight();
            if (loadCachedBitmap(name) == null) {
                return;
            }
            Bitmap bitmap = Bitmap.createScaledBitmap(loadCachedBitmap(name), intrinsicWidth, intrinsicHeight, true);
            BitmapDrawable bd_ = new BitmapDrawable(activity.getResources(), bitmap);
            bd_.setTargetDensity(activity.getResources().getDisplayMetrics());
            view.setImageDrawable(bd_);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles four tab buttons. defaultTab 0 gives button0 the highlighted text colour at start;
     * any other value gives it to button3. button1 and button2 are never highlighted at start.
     */
    public static void setupTabButtons(final Activity activity, final RadioButton button0, final RadioButton button1, final RadioButton button2, final RadioButton button3, final int defaultTab) {
        // Mode 0 is Context.MODE_PRIVATE. The listeners below capture prefs, so they read the
        // colour stored at the moment each check change happens, not the one stored at setup.
        final SharedPreferences prefs = activity.getSharedPreferences("status", 0);
        activity.getSharedPreferences("Theme", 0);
        // A value of 0, which is also the result when the key is absent, selects the bundled look.
        // Any other value selects the cached-file look.
        int theme = prefs.getInt("yjhfzt", 0);
        if (theme == 0) {
            // The bundled selectors already switch images with the checked state, so in this
            // branch only the text colour needs listeners.
            Drawable zwfw = activity.getResources().getDrawable(R.drawable.selector_menu_gzfw);
            Drawable bsfw = activity.getResources().getDrawable(R.drawable.selector_menu_bsfw);
            Drawable ssda = activity.getResources().getDrawable(R.drawable.selector_menu_ssda);
            Drawable mine = activity.getResources().getDrawable(R.drawable.selector_menu_mine);
            button0.setCompoundDrawablesWithIntrinsicBounds(null, zwfw, null, null);
            button1.setCompoundDrawablesWithIntrinsicBounds(null, bsfw, null, null);
            button2.setCompoundDrawablesWithIntrinsicBounds(null, ssda, null, null);
            button3.setCompoundDrawablesWithIntrinsicBounds(null, mine, null, null);
            // Each listener colours its own button: the stored A1 colour when checked (default
            // #168DE9), R.color.T3 when unchecked. Color.parseColor throws
            // IllegalArgumentException if A1 holds a malformed colour string.
            button0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        button0.setTextColor(Color.parseColor(prefs.getString("A1", "#168DE9")));
                    } else {
                        button0.setTextColor(activity.getResources().getColor(R.color.T3));
                    }
                }
            });
            button1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        button1.setTextColor(Color.parseColor(prefs.getString("A1", "#168DE9")));
                    } else {
                        button1.setTextColor(activity.getResources().getColor(R.color.T3));
                    }
                }
            });
            button2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        button2.setTextColor(Color.parseColor(prefs.getString("A1", "#168DE9")));
                    } else {
                        button2.setTextColor(activity.getResources().getColor(R.color.T3));
                    }
                }
            });
            button3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        button3.setTextColor(Color.parseColor(prefs.getString("A1", "#168DE9")));
                    } else {
                        button3.setTextColor(activity.getResources().getColor(R.color.T3));
                    }
                }
            });
            // The listeners fire only on later changes, so the starting highlight is set directly.
            // In this branch it is the fixed #0070ea rather than the A1 colour.
            if (defaultTab == 0) {
                button0.setTextColor(Color.parseColor("#0070ea"));
            } else {
                button3.setTextColor(Color.parseColor("#0070ea"));
            }

        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            new Resources(activity.getAssets(), metrics, null);
            // If any of the four checked-state (blue) files is missing or unreadable, the method
            // returns before touching the buttons, so their drawables and listeners stay as they
            // were.
            if (loadCachedBitmap("shou_ye_blue_zj") == null ||
                    loadCachedBitmap("wo_yao_ban_shui_blue_zj") == null ||
                    loadCachedBitmap("gong_zhong_fu_wu__blue_zj") == null ||
                    loadCachedBitmap("wo_blue_zj") == null) {
                return;
            }

            // The bundled shou_ye_blue_zj image supplies one reference size for all eight cached
            // images, so every tab icon ends up with the same width and height.
            BitmapDrawable bd = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.shou_ye_blue_zj);
            int intrinsicWidth = bd.getIntrinsicWidth();
            int intrinsicHeight = bd.getIntrinsicHeight();

            Bitmap bitmap1 = Bitmap.createScaledBitmap(loadCachedBitmap("shou_ye_blue_zj"), intrinsicWidth, intrinsicHeight, true);
            BitmapDrawable bd1 = new BitmapDrawable(activity.getResources(), bitmap1);
            bd1.setTargetDensity(activity.getResources().getDisplayMetrics());

            Bitmap bitmap2 = Bitmap.createScaledBitmap(loadCachedBitmap("wo_yao_ban_shui_blue_zj"), intrinsicWidth, intrinsicHeight, true);
            BitmapDrawable bd2 = new BitmapDrawable(activity.getResources(), bitmap2);
            bd2.setTargetDensity(activity.getResources().getDisplayMetrics());

            Bitmap bitmap3 = Bitmap.createScaledBitmap(loadCachedBitmap("gong_zhong_fu_wu__blue_zj"), intrinsicWidth, intrinsicHeight, true);
            BitmapDrawable bd3 = new BitmapDrawable(activity.getResources(), bitmap3);
            bd3.setTargetDensity(activity.getResources().getDisplayMetrics());

            Bitmap bitmap4 = Bitmap.createScaledBitmap(loadCachedBitmap("wo_blue_zj"), intrinsicWidth, intrinsicHeight, true);
            BitmapDrawable bd4 = new BitmapDrawable(activity.getResources(), bitmap4);
            bd4.setTargetDensity(activity.getResources().getDisplayMetrics());


            // Bitmaps 5 to 8 are the grey counterparts of bitmaps 1 to 4, in the same tab order.
            Bitmap bitmap5 = Bitmap.createScaledBitmap(loadCachedBitmap("shou_ye_grey_zj"), intrinsicWidth, intrinsicHeight, true);
            BitmapDrawable bd5 = new BitmapDrawable(activity.getResources(), bitmap5);
            bd5.setTargetDensity(activity.getResources().getDisplayMetrics());

            Bitmap bitmap6 = Bitmap.createScaledBitmap(loadCachedBitmap("wo_yao_ban_shui_grey_zj"), intrinsicWidth, intrinsicHeight, true);
            BitmapDrawable bd6 = new BitmapDrawable(activity.getResources(), bitmap6);
            bd6.setTargetDensity(activity.getResources().getDisplayMetrics());

            Bitmap bitmap7 = Bitmap.createScaledBitmap(loadCachedBitmap("gong_zhong_fu_wu_grey_zj"), intrinsicWidth, intrinsicHeight, true);
            BitmapDrawable bd7 = new BitmapDrawable(activity.getResources(), bitmap7);
            bd7.setTargetDensity(activity.getResources().getDisplayMetrics());

            Bitmap bitmap8 = Bitmap.createScaledBitmap(loadCachedBitmap("wo_grey_zj"), intrinsicWidth, intrinsicHeight, true);
            BitmapDrawable bd8 = new BitmapDrawable(activity.getResources(), bitmap8);
            bd8.setTargetDensity(activity.getResources().getDisplayMetrics());

            // Each state list pairs a tab's blue image under state_checked with its grey image
            // under the negated state. The two specs are complementary, so exactly one of them
            // matches whatever state the button is in.
            StateListDrawable drawable1 = new StateListDrawable();
            drawable1.addState(new int[]{android.R.attr.state_checked}, bd1);
            drawable1.addState(new int[]{-android.R.attr.state_checked}, bd5);

            StateListDrawable drawable2= new StateListDrawable();
            drawable2.addState(new int[]{android.R.attr.state_checked}, bd2);
            drawable2.addState(new int[]{-android.R.attr.state_checked}, bd6);

            StateListDrawable drawable3= new StateListDrawable();
            drawable3.addState(new int[]{android.R.attr.state_checked}, bd3);
            drawable3.addState(new int[]{-android.R.attr.state_checked}, bd7);

            StateListDrawable drawable4= new StateListDrawable();
            drawable4.addState(new int[]{android.R.attr.state_checked}, bd4);
            drawable4.addState(new int[]{-android.R.attr.state_checked}, bd8);


            // button0 to button3 receive drawable1 to drawable4, that is the shou_ye,
            // wo_yao_ban_shui, gong_zhong_fu_wu and wo images in that order.
            button0.setCompoundDrawablesWithIntrinsicBounds(null, drawable1, null, null);
            button1.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
            button2.setCompoundDrawablesWithIntrinsicBounds(null, drawable3, null, null);
            button3.setCompoundDrawablesWithIntrinsicBounds(null, drawable4, null, null);

            // Same text-colour scheme as the bundled branch, except the checked colour comes from
            // A9 with default #0070ea.
            button0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        button0.setTextColor(Color.parseColor(prefs.getString("A9", "#0070ea")));
                    } else {
                        button0.setTextColor(activity.getResources().getColor(R.color.T3));
                    }
                }
            });
            button1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        button1.setTextColor(Color.parseColor(prefs.getString("A9", "#0070ea")));
                    } else {
                        button1.setTextColor(activity.getResources().getColor(R.color.T3));
                    }
                }
            });
            button2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        button2.setTextColor(Color.parseColor(prefs.getString("A9", "#0070ea")));
                    } else {
                        button2.setTextColor(activity.getResources().getColor(R.color.T3));
                    }
                }
            });
            button3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        button3.setTextColor(Color.parseColor(prefs.getString("A9", "#0070ea")));
                    } else {
                        button3.setTextColor(activity.getResources().getColor(R.color.T3));
                    }
                }
            });
            // Here the starting highlight also uses the stored A9 colour, so it matches what the
            // listener would apply on a later check.
            if (defaultTab == 0) {
                button0.setTextColor(Color.parseColor(prefs.getString("A9", "#0070ea")));
            } else {
                button3.setTextColor(Color.parseColor(prefs.getString("A9", "#0070ea")));
            }
        }
    }

    /**
     * Reports whether the cached PNG for name exists in the current res<resDirVersion> folder. Any
     * exception while building the path or checking the file yields false instead of propagating.
     */
    public static boolean isCachedImageExists(String name) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + GlobalVar.getInstance().getPackageName() + "/" + "res"+resDirVersion+"/" + name + ".png";
        try {
        File file = new File(path);
        if (file != null && file.exists()) {
            return true;
        } else {
            return false;
        }}catch (Exception e){
            return false;
        }
    }

    /**
     * Returns the decoded file or null. Null covers both a missing file, where
     * FileNotFoundException is caught and logged, and a file BitmapFactory cannot decode. Each
     * call opens and decodes the file again; nothing is kept in memory between calls.
     */
    public static Bitmap loadCachedBitmap(String name) {
        // For example, with resDirVersion 2 and name wo_blue_zj the path is <external
        // storage>/<package name>/res2/wo_blue_zj.png.
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + GlobalVar.getInstance().getPackageName() + "/" + "res"+resDirVersion+"/" + name + ".png";
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
