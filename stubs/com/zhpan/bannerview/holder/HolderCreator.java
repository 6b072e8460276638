// Stand-in for BannerViewPager 2.x (zhpan): gives the banner a ViewHolder for each page.
package com.zhpan.bannerview.holder;

public interface HolderCreator<VH extends ViewHolder> {
    VH createViewHolder();
}
