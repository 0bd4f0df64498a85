/*
 * Process-wide hub for theme colour changes. Views register while attached and get onColorChanged
 * at once with the colour stored under "color" in the "Theme" preferences. saveColor persists a
 * new colour and pushes it to every registered listener. The current colour is held in both the
 * static selectedColor and the instance field color, and notifyColorChanged skips listeners when
 * the colour equals the one held.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldavan.gxydbs.base.model.GlobalVar;

import java.util.ArrayList;
import java.util.List;

public class ColorManager {
    public static  int selectedColor ;
    private static ColorManager instance;
    /**
     * Copies selectedColor once, when the singleton is created; register and notifyColorChanged
     * keep it current afterwards.
     */
    private int color = selectedColor;
    private final List<OnColorChangedListener> listeners = new ArrayList<OnColorChangedListener>();

    public static ColorManager getInstance() {
        if (instance == null) {
            return instance = new ColorManager();
        }
        return instance;
    }

    public void register(OnColorChangedListener listener, Context context) {
        // A listener already in the list gets no new call; a new one forces a fresh read of the
        // saved colour, which also resets the shared current colour.
        if (!listeners.contains(listener)) {
            SharedPreferences sharedPre = context.getSharedPreferences(
                    "Theme", Context.MODE_PRIVATE);
            int color = sharedPre.getInt("color", 0);
            if(color==0){
                selectedColor=0;
            }else{
                selectedColor=color;
            }
            this.color =selectedColor;
            // A null listener still updates the current colour but is never added.
            if (listener != null) {
                listener.onColorChanged(this.color);
                listeners.add(listener);
            }
        }
    }

    public void unregister(OnColorChangedListener listener) {
        listeners.remove(listener);
    }

    public void notifyColorChanged(int color) {
        // Example: with 3 held, notifyColorChanged(3) returns without calling anyone, while
        // notifyColorChanged(5) stores 5 and calls each listener with 5.
        if (this.color == color) {
            return;
        }
        this.color = color;
        for (OnColorChangedListener listener : listeners) {
            if (listener != null) {
                listener.onColorChanged(color);
            }
        }
    }

    public void saveColor(Context context,int color){
        // Saves the skin index through GlobalVar, commits "color" to the Theme file synchronously
        // so the next register reads it, then notifies listeners.
        GlobalVar.mPreference.saveSkinIndex(color);
        SharedPreferences sharedPre = context.getSharedPreferences(
                "Theme", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPre.edit();
        e.putInt("color", color);
        e.commit();
        notifyColorChanged(color);
    }


}
