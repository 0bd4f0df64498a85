/*
 * Image view that reloads its picture when the theme changes. While attached it is registered with
 * ColorManager. For a non-zero theme it looks up a drawable by the name from the test styleable,
 * using the package and resources GlobalVar supplies, and passes name, view, context and id to
 * YjhfUtils.setScaledImage. Theme 0 leaves the image alone.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.GlobalVar;

public class ColorImageView extends ImageView implements OnColorChangedListener{

    String imageName;
    Context context;


    public ColorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        TypedArray attributes = context.obtainStyledAttributes(attrs,R.styleable.test);
        // Only this constructor reads the image name, so views built with the other constructors
        // look up a null name.
        imageName = attributes.getString(3);
    }

    public ColorImageView(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public void onColorChanged(int color) {
        if(color==0){

        }else{
            try {
                String packageName = GlobalVar.getInstance().getPackageName();
                Resources resources = GlobalVar.getInstance().getResources();
                // A full "package:drawable/name" string needs no type or package arguments;
                // getIdentifier returns 0 when no such drawable exists, and that 0 is passed on as
                // is.
                int resid = resources.getIdentifier(packageName + ":drawable/"
                        + imageName, null, null);
                YjhfUtils.setScaledImage(imageName,this,context,resid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onAttachedToWindow() {
        ColorManager.getInstance().register(this,this.getContext());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ColorManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }
}
