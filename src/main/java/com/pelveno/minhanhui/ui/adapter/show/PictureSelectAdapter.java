/*
 * Shows local photos for selection, with an item of id -1 drawn as a camera tile that calls
 * toCamera. Checking a photo uploads it; on success the item is added to mList and its position to
 * positionSet, and both are handed to SelectListener.selectImg. In the show flow the uploaded URL
 * is also registered with the dealer API, and unchecking deletes it there first; in the help flow
 * unchecking only drops it locally. Upload and delete call startLoading first; their failure
 * callbacks end loading and rebind the row so its checkbox again matches positionSet.
 */
package com.pelveno.minhanhui.ui.adapter.show;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.AddImageResult;
import com.pelveno.minhanhui.dao.MediaData;
import com.pelveno.minhanhui.dao.UploadImageResult;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.CalbackUpload;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitDealerInterface;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.ui.activity.show.PictureShowActivity;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * @description 选择图片的adapter
 */
public class PictureSelectAdapter extends BaseAdapter<MediaData> {
    private Context mContext;
    private SelectListener selectListener;
    private String mType;
    /**
     * Static, so the selection is shared by every instance; the constructor clears it, so creating
     * a new adapter resets the selection.
     */
    public static Set<Integer> positionSet = new HashSet<>();
    private String mFromType;
    /**
     * Upper bound on selected photos; the constructor sets 3 for is_from_help and 5 for
     * is_from_show, and any other fromType keeps this default of 5.
     */
    private int maxCount = 5;
    private MRetrofitInterface mRetrofitInterface;
    private MRetrofitDealerInterface mRetrofitDealerInterface;
    private String token;
    /**
     * Uploaded items in selection order, separate from the list the base class displays; setmList
     * can swap in a caller's list.
     */
    private ArrayList<MediaData> mList = new ArrayList<>();

    public PictureSelectAdapter(List<MediaData> mList, Context mContext, String fromType) {
        super(mList);
        this.mContext = mContext;
        mFromType = fromType;
        positionSet.clear();

        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        mRetrofitDealerInterface = RetrofitManager.create(MRetrofitDealerInterface.class);
        token = Objects.requireNonNull(SPUtils.get(mContext, "access_token", "")).toString();
        switch (fromType) {
            case "is_from_help":
                maxCount = 3;
                break;
            case "is_from_show":
                maxCount = 5;
                break;
        }
    }

    private void addOrRemove(int position) {
        // mList is not touched here; callers add or remove the matching item themselves.
        if (positionSet.contains(position)) {
            positionSet.remove(position);
        } else {
            positionSet.add(position);
        }
        // Only this row is redrawn, so its checkbox is rebound from the updated set.
        notifyItemChanged(position);
    }

    private void init(BaseViewHolder holder, MediaData item, int position) {
        ImageView img = holder.getView(R.id.adapter_picture_select_img);
        CheckBox checkBox = holder.getView(R.id.adapter_picture_select_cb);

        new ImageLoaderOptions().loadImage(mContext, item.getPath(), img);
        // Opening the preview passes the row position and whatever type was set through setmType,
        // which is null if it was never set.
        img.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, PictureShowActivity.class);
            intent.putExtra("POSITION", position);
            intent.putExtra("TYPE", getmType());
            mContext.startActivity(intent);
        });

        // The checkbox is restored from positionSet on every bind, so a reused view does not keep
        // an earlier row's check.
        checkBox.setChecked(positionSet.contains(position));
        checkBox.setOnClickListener(v -> {
            // The click has already flipped the box, so isChecked being true means the user is
            // trying to select this photo.
            if (checkBox.isChecked()) {
                // The limit is checked before upload: with maxCount 3 and positions {0,1,2}
                // selected, size 3 >= 3, so a fourth tap unchecks the box and shows the limit
                // toast.
                if (positionSet.size() >= maxCount) {
                    checkBox.setChecked(false);
                    T.showShort(mContext, String.format("最多只能选择%1$s张图片！", maxCount));
                } else {
                    // The position joins positionSet only after the upload succeeds, so the box
                    // stays visually checked but unrecorded while the request runs.
                    uploadImg(new File(item.getPath()), item, position);
                }
            } else {
                switch (mFromType) {
                    case "is_from_show":
                        // Show photos have a server-side record, so unchecking goes through
                        // deleteImg, which updates the set and list only on success.
                        deleteImg(item.getImg_id(), position);
                        break;
                    case "is_from_help":
                        L.e(new Gson().toJson(mList));
                        // Help photos are matched by local path because the help upload path sets
                        // no image id.
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getPath().equals(item.getPath())) {
                                mList.remove(i);
                            }
                        }

                        addOrRemove(position);
                        if (selectListener != null) {
                            selectListener.selectImg(positionSet, mList);
                        }
                        break;
                    default:
                }
            }


        });
    }

    /**
     * The camera tile only forwards taps; it has no checkbox and never touches the selection.
     */
    private void initGetPhoto(BaseViewHolder holder, MediaData item, int position) {
        View root = holder.getView(R.id.adapter_picture_select_get_photo);
        root.setOnClickListener(v -> {
            if (selectListener != null) {
                selectListener.toCamera();
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImg(File file, MediaData item, int position) {
        if (selectListener != null) {
            selectListener.startLoading();
        }
        // The file is sent as a multipart part named file, carrying its own file name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData(
                "file", file.getName(), requestBody);

        mRetrofitInterface.uploadImg(part).enqueue(new CalbackUpload() {
            @Override
            public void fail(String error) {
                T.showShort(mContext, error);
                notifyItemChanged(position);
                if (selectListener != null) {
                    selectListener.endLoading();
                }
            }

            @Override
            public void success(UploadImageResult data) {
                if (data != null) {
                    switch (mFromType) {
                        case "is_from_show":
                            addShowImg(data, item, position);
                            break;
                        case "is_from_help":
                            // The help flow stores the returned path prefixed with BASE_URL_V2 and
                            // finishes here, with no second request.
                            item.setPic_url(api.BASE_URL_V2 + data.getUrl());
                            mList.add(item);

                            addOrRemove(position);
                            if (selectListener != null) {
                                selectListener.selectImg(positionSet, mList);
                            }
                            if (selectListener != null) {
                                selectListener.endLoading();
                            }
                    }
                }
            }
        });
    }

    /**
     * 上传图片到秀图
     */
    private void addShowImg(UploadImageResult data, MediaData item, int position) {
        // The uploaded file's URL, made absolute with BASE_URL_V2, is posted with the stored
        // access token and the CSRF value to create a show image record.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(mContext, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        map.put("pic_url", api.BASE_URL_V2 + data.getUrl());

        mRetrofitDealerInterface.addShowImg(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<List<AddImageResult>>() {
            @Override
            public void fail(String error) {
                T.showShort(mContext, error);
                notifyItemChanged(position);
                if (selectListener != null) {
                    selectListener.endLoading();
                }
            }

            @Override
            public void success(List<AddImageResult> data) {
                // Only the first returned record is read; its show image id is what deleteImg
                // later needs to remove this photo.
                item.setImg_id(data.get(0).getShow_img_id());
                item.setPic_url(data.get(0).getPic_url());
                mList.add(item);

                addOrRemove(position);
                if (selectListener != null) {
                    selectListener.selectImg(positionSet, mList);
                }
                if (selectListener != null) {
                    selectListener.endLoading();
                }
            }

            @Override
            public void updateToken() {
                // When the callback asks for a token update, the same request is sent again with
                // the same arguments, and the map is rebuilt so access_token is reread from
                // storage.
                addShowImg(data, item, position);
            }
        });
    }

    /**
     * 删除图片
     */
    private void deleteImg(String imgId, int position) {
        if (selectListener != null) {
            selectListener.startLoading();
        }
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(mContext, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        map.put("show_img_id", imgId);

        mRetrofitDealerInterface.deleteShowImg(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>() {
            @Override
            public void fail(String error) {
                T.showShort(mContext, error);
                notifyItemChanged(position);
                if (selectListener != null) {
                    selectListener.endLoading();
                }
            }

            @Override
            public void success(Object data) {
                // The position is toggled in the set and the row rebound, then the item with this
                // image id is dropped from mList.
                addOrRemove(position);

                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getImg_id().equals(imgId)) {
                        mList.remove(i);
                    }
                }

                if (selectListener != null) {
                    selectListener.selectImg(positionSet, mList);
                }
                if (selectListener != null) {
                    selectListener.endLoading();
                }
            }

            @Override
            public void updateToken() {
                deleteImg(imgId, position);
            }
        });
    }

    @Override
    public void convert(BaseViewHolder holder, MediaData item, int position) {
        if (item.getId() == -1) {
            initGetPhoto(holder, item, position);
        } else {
            init(holder, item, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Items with id -1 get view type -1, which getLayoutId maps to the camera tile layout; all
        // others use the base type and the photo layout.
        if (getItem(position).getId() == -1)
            return -1;

        return super.getItemViewType(position);
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == -1)
            return R.layout.adapter_picture_select_photo;

        return R.layout.adapter_picture_select;
    }

    @Override
    public void onClick(View v) {
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public void setmList(ArrayList<MediaData> mList) {
        this.mList = mList;
    }

    public interface SelectListener {
        void selectImg(Set<Integer> set, ArrayList<MediaData> list);

        void toCamera();

        void startLoading();

        void endLoading();
    }
}
