/*
 * Holds, in one shared instance, the names of the entries under the assets' sticker folder; init
 * reads them and getCategories hands them out as copies. init needs GlobalVar's context to be set
 * first.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji;

import com.zaldavan.gxydbs.base.model.GlobalVar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sticker categories: one folder each under the app's assets/sticker.
 */
public class StickerManager {
    private static final String ROOT = "sticker";
    private static final StickerManager instance = new StickerManager();
    private final List<String> categories = new ArrayList<>();

    public static StickerManager getInstance() {
        return instance;
    }

    public synchronized void init() {
        // The list is cleared first, so calling init again replaces it instead of adding
        // duplicates; an I/O error or a null answer leaves it empty.
        categories.clear();
        try {
            String[] names = GlobalVar.getContext().getAssets().list(ROOT);
            if (names != null) {
                Collections.addAll(categories, names);
            }
        } catch (IOException e) {
            // no stickers shipped
        }
    }

    public synchronized List<String> getCategories() {
        return new ArrayList<>(categories);
    }
}
