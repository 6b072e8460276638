/*
 * Shows a full-screen popup that lists picture categories as "name(size)" rows and reports the
 * name of the tapped category through BtnListener. The constructor inflates the layout, builds the
 * CommonPopWindow and binds the list passed in to the adapter straight away, so show only has to
 * anchor it below a view. Taps on the outer root close the popup, while taps on the inner
 * container are consumed so they do not close it. setBtnListener has to be called before any row
 * is tapped, because the row handler calls the listener directly.
 */
package com.pelveno.minhanhui.ui.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonPopWindow;
import com.pelveno.minhanhui.dao.PictureCateDate;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;

import java.util.List;

public class PictureSelectPop {
    private Context mContext;
    private RecyclerView rv;
    /**
     * Created in init; hide and show both check it for null before use.
     */
    private CommonPopWindow commonPopWindow;
    private List<PictureCateDate> pictureCateDates;
    private BtnListener btnListener;
    private View mRoot;

    public interface BtnListener {
        void sure(String name);
    }

    public PictureSelectPop(List<PictureCateDate> pictureCateDates, Context mContext, View mRoot) {
        this.mContext = mContext;
        this.pictureCateDates = pictureCateDates;
        this.mRoot = mRoot;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_picture_select, null);
        LinearLayout ll = view.findViewById(R.id.pop_picture_select_);
        LinearLayout root = view.findViewById(R.id.pop_picture_select_root);
        rv = view.findViewById(R.id.pop_picture_select_rv);
        commonPopWindow = new CommonPopWindow.PopupWindowBuilder(mContext)
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setOutsideTouchable(true)
                .create();
        // The inner container has its own empty case, so its clicks do nothing. Every other view
        // given this listener, which here is only the root, falls to default and hides the popup.
        View.OnClickListener listener = (v) -> {
            switch (v.getId()) {
                default:
                    hide();
                    break;
                case R.id.pop_picture_select_:
                    break;
            }
        };
        ll.setOnClickListener(listener);
        root.setOnClickListener(listener);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(new PicAdapter(pictureCateDates));
    }

    public void hide() {
        if (commonPopWindow != null) {
            commonPopWindow.dissmiss();
        }
    }

    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    /**
     * init runs again only if the window was never built. The offsets place the popup 1 pixel
     * below the anchor's bottom edge.
     */
    public void show(View view) {
        if (commonPopWindow == null) {
            init();
        }
        commonPopWindow.showAsDropDown(view, 0, 1);
    }


    public class PicAdapter extends BaseAdapter<PictureCateDate> {
        public PicAdapter(List<PictureCateDate> list) {
            super(list);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_text;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void convert(BaseViewHolder holder, PictureCateDate s, int position) {
            TextView tv = holder.getView(R.id.item_text_tv);
            // A category named "Album" with size 12 shows as "Album(12)".
            tv.setText(s.getName() + "(" + s.getSize() + ")");
            holder.getView(R.id.item_text_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the name is passed back, not the position. The popup stays open, so the
                    // listener has to call hide if it wants it closed.
                    btnListener.sure(s.getName());
                }
            });
        }

        @Override
        public void onClick(View v) {

        }
    }
}
