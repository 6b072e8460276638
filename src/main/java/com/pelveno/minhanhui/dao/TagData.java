/*
 * The coordinates and the side are kept as strings, which PictureTagLayout parses with
 * Double.parseDouble. Parcelable lets tags travel in Intents and Bundles. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order: id, tagName, goodsId, tagX,
 * tagY, isLeft. A field added to one must be added to the other, or the fields read back get
 * scrambled.
 */
package com.pelveno.minhanhui.dao;

import android.os.Parcel;
import android.os.Parcelable;

/** A goods tag on a show picture: relative position (0..1), side of the text, name and goods. */
public class TagData implements Parcelable {

    private int id;
    private String tagName;
    private String goodsId;
    private String tagX;
    private String tagY;
    /**
     * "TRUE" puts the text right of the point. null lets PictureTagLayout choose the side from
     * tagX.
     */
    private String isLeft;

    public TagData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected TagData(Parcel in) {
        id = in.readInt();
        tagName = in.readString();
        goodsId = in.readString();
        tagX = in.readString();
        tagY = in.readString();
        isLeft = in.readString();
    }

    /**
     * The framework uses this to rebuild tags, or arrays of them, from a Parcel.
     */
    public static final Creator<TagData> CREATOR = new Creator<TagData>() {
        @Override
        public TagData createFromParcel(Parcel in) {
            return new TagData(in);
        }

        @Override
        public TagData[] newArray(int size) {
            return new TagData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(tagName);
        dest.writeString(goodsId);
        dest.writeString(tagX);
        dest.writeString(tagY);
        dest.writeString(isLeft);
    }

    public String getTagName() {
        return tagName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getTagX() {
        return tagX;
    }

    public String getTagY() {
        return tagY;
    }

    public String getIsLeft() {
        return isLeft;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setTagX(String tagX) {
        this.tagX = tagX;
    }

    public void setTagY(String tagY) {
        this.tagY = tagY;
    }

    public void setIsLeft(String isLeft) {
        this.isLeft = isLeft;
    }
}
