package com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji;

public interface IEmoticonSelectedListener {
    /** key is an emoticon's text, or "/DEL" for the delete key. */
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
