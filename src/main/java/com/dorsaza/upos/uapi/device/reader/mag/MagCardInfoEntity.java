/*
 * Read-only holder for three track strings and their check codes that crosses binder calls as a
 * Parcelable. writeToParcel flattens the six fields in a fixed order, and CREATOR rebuilds an
 * entity by reading them back in that same order.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tracks read from a swiped card, each with its LRC check result (0 pass, 1 fail, 2 not checked).
 */
public class MagCardInfoEntity implements Parcelable {
    private String track1;
    private String track2;
    private String track3;
    private int track1Lrc;
    private int track2Lrc;
    private int track3Lrc;

    public MagCardInfoEntity(String track1, int track1Lrc, String track2, int track2Lrc, String track3, int track3Lrc) {
        this.track1 = track1;
        this.track1Lrc = track1Lrc;
        this.track2 = track2;
        this.track2Lrc = track2Lrc;
        this.track3 = track3;
        this.track3Lrc = track3Lrc;
    }

    public static final Creator<MagCardInfoEntity> CREATOR = new Creator<MagCardInfoEntity>() {
        @Override
        public MagCardInfoEntity createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run string, int, string, int,
            // string, int, which matches both the constructor's track-then-code order and
            // writeToParcel.
            return new MagCardInfoEntity(in.readString(), in.readInt(), in.readString(), in.readInt(), in.readString(), in.readInt());
        }

        @Override
        public MagCardInfoEntity[] newArray(int size) {
            return new MagCardInfoEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Changing this order, or adding a field here without reading it in CREATOR, shifts every
        // later read.
        out.writeString(track1);
        out.writeInt(track1Lrc);
        out.writeString(track2);
        out.writeInt(track2Lrc);
        out.writeString(track3);
        out.writeInt(track3Lrc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTrack1() { return track1; }
    public String getTrack2() { return track2; }
    public String getTrack3() { return track3; }
    public int getTrack1Lrc() { return track1Lrc; }
    public int getTrack2Lrc() { return track2Lrc; }
    public int getTrack3Lrc() { return track3Lrc; }
}
