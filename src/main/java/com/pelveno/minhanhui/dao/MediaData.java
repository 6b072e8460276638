/*
 * Holds one media entry (path, size, display name, tags and two ids) and lets Android pass it
 * between components as a Parcel. writeToParcel and the Parcel constructor must handle the eight
 * fields in the same order. The public constructor fills only path, size and display name, so the
 * other fields stay null or zero until their setters run.
 */
package com.pelveno.minhanhui.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public class MediaData implements Parcelable {

    private int id;
    private String path;
    private int size;
    private String displayName;
    private List<TagData> tagData;
    /**
     * Has no getter or setter. Only the Parcel constructor fills it, and only writeToParcel and
     * toString read it, so an object made with the public constructor keeps it null.
     */
    private String[] selectedTag;
    private String img_id;
    private String pic_url;

    protected MediaData(Parcel in) {
        id = in.readInt();
        path = in.readString();
        size = in.readInt();
        displayName = in.readString();
        // createTypedArrayList relies on TagData's CREATOR, so TagData must stay Parcelable. A
        // null list written by writeTypedList comes back as null, not as an empty list.
        tagData = in.createTypedArrayList(TagData.CREATOR);
        selectedTag = in.createStringArray();
        img_id = in.readString();
        pic_url = in.readString();
    }

    /**
     * Android finds this public static final field by its name when it rebuilds the object from a
     * Parcel, so the name and modifiers must stay as they are.
     */
    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

    public MediaData(String path, int size, String displayName) {
        this.path = path;
        this.size = size;
        this.displayName = displayName;
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getId() {
        return id;
    }

    public String getImg_id() {
        return img_id;
    }

    public String getPath() {
        return path;
    }

    public String getPic_url() {
        return pic_url;
    }

    public int getSize() {
        return size;
    }

    public List<TagData> getTagData() {
        return tagData;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTagData(List<TagData> tagData) {
        this.tagData = tagData;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the elements of selectedTag, and prints "null" when the array was
        // never filled.
        return "MediaData{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", size=" + size +
                ", displayName='" + displayName + '\'' +
                ", tagData=" + tagData +
                ", selectedTag=" + Arrays.toString(selectedTag) +
                ", img_id='" + img_id + '\'' +
                ", pic_url='" + pic_url + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format. Adding, removing or swapping a write
        // without the same change in the Parcel constructor makes every later field read back as
        // the wrong one.
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeInt(size);
        dest.writeString(displayName);
        dest.writeTypedList(tagData);
        dest.writeStringArray(selectedTag);
        dest.writeString(img_id);
        dest.writeString(pic_url);
    }
}
