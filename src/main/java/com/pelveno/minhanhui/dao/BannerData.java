/*
 * Banner entry with an image path, title and description that can be passed between Android
 * components as a Parcelable.
 */
package com.pelveno.minhanhui.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerData implements Parcelable {

    private String imagePath;
    private String title;
    private String des;

    public BannerData(){
    }

    /**
     * Reads in the same order writeToParcel writes (imagePath, title, des); changing one order
     * without the other puts each value in the wrong field.
     */
    public BannerData(Parcel in) {
        imagePath = in.readString();
        title = in.readString();
        des = in.readString();
    }

    /**
     * Static CREATOR that Android requires to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<BannerData> CREATOR = new Creator<BannerData>() {
        @Override
        public BannerData createFromParcel(Parcel in) {
            return new BannerData(in);
        }

        @Override
        public BannerData[] newArray(int size) {
            return new BannerData[size];
        }
    };

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeString(title);
        dest.writeString(des);
    }
}
