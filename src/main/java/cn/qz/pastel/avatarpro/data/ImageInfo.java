/*
 * Parcelable rectangle handed between components; its fields are public and mutable.
 */
package cn.qz.pastel.avatarpro.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Placement of one part on the 600x600 face: left, top, width and height in pixels.
 */
public class ImageInfo implements Parcelable {
    public int x;
    public int y;
    public int w;
    public int h;

    public ImageInfo(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        public ImageInfo createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes: x, y, w, h. Java evaluates arguments left
            // to right, so each read lands on the matching parameter; changing one order alone
            // swaps fields.
            return new ImageInfo(in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(w);
        dest.writeInt(h);
    }
}
