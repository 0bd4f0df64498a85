// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: the kinds of message content.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, location, file, custom
}
