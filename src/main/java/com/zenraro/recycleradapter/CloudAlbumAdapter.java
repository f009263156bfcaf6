/*
 * Shows album photos as a grid of square image cells, and for the owner adds one more cell at the
 * end that shows an add-photo icon. getItemCount decides whether that extra slot exists, and
 * onBindViewHolder tells it apart by the position that equals the list size. Photos load through
 * Universal Image Loader's shared instance using one set of display options built in the
 * constructor. Click and long-click handlers are attached per position through the base adapter,
 * so the add cell gets them too.
 */
package com.zenraro.recycleradapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenraro.R;
import com.zenraro.holder.CloudAlbumHolder;
import com.zenraro.model.AlbumInfo;
import com.zenraro.tools.UnitFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CloudAlbumAdapter extends BaseRecyclerAdapter<AlbumInfo, CloudAlbumHolder> {

    /**
     * True when the album belongs to the viewer, which adds the trailing add-photo slot.
     */
    private boolean isUser;
    private DisplayImageOptions mImageOptions;

    public CloudAlbumAdapter(boolean isUser, List<AlbumInfo> datas) {
        super(datas);
        this.isUser = isUser;
        // Shared options for every cell: a placeholder while loading, a fallback icon for empty or
        // failed URLs, disk-only caching, RGB_565 (2 bytes per pixel instead of ARGB_8888's 4) and
        // integer-factor downsampling to keep decoded bitmaps small.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.photo_default_icon)
                .showImageOnFail(R.drawable.photo_default_icon)
                .showImageOnLoading(R.drawable.icon_default)  //加载中显示的图片
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)  //图片的缩放类型，该方法用来设置图片的显示大小，有一些模糊，但是效率非常快
                .build();                                      //创建一个显示设置对象
    }

    @Override
    public void onBindViewHolder(CloudAlbumHolder holder, int position) {

        ImageView iv = (ImageView) holder.itemView;
        // Listeners are attached before the branch so the add-photo cell, whose position equals
        // the list size, also reports clicks.
        setOnclick(iv, position);
        setOnLongClick(iv, position);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setBackgroundResource(R.drawable.shape_photo_bg);
        // Position equals the size only in the extra owner slot; with 3 photos, positions 0 to 2
        // show photos and position 3 shows the add icon, and with a null list the single owner
        // cell at position 0 is the add icon.
        if (mDatas == null || position == mDatas.size()) {
            iv.setImageResource(R.drawable.add_photo);
        } else {
            AlbumInfo photo = mDatas.get(position);
            String image_url = photo.getImage_url();
            ImageLoader.getInstance().displayImage(image_url, iv, mImageOptions);
        }
    }

    @Override
    public CloudAlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onMeasure copies the given width into the height and forces both as EXACTLY, so every
        // cell is square whatever height the parent offers.
        ImageView iv = new ImageView(parent.getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                height = width;
                super.onMeasure(MeasureSpec.makeMeasureSpec(
                        width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                        height, MeasureSpec.EXACTLY));
            }
        };
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        params.setMargins(UnitFormatter.dp2px(4), UnitFormatter.dp2px(4), UnitFormatter.dp2px(4), UnitFormatter.dp2px(4));

        iv.setLayoutParams(params);

        return new CloudAlbumHolder(iv);
    }

    @Override
    public int getItemCount() {
        // Owner view: photo count plus one (null list gives 1); other viewers: photo count only
        // (null gives 0).
        if (isUser) {
            //自己的话需要展示添加图片按钮
            if (mDatas == null) {
                return 1;
            } else {
                return mDatas.size() + 1;
            }
        } else {
            if (mDatas == null) {
                return 0;
            } else {
                return mDatas.size();
            }
        }
    }

    /**
     * Removes the first equal element and rebinds everything, which also shifts the add cell back
     * one position.
     */
    public void removeAlbum(AlbumInfo item) {
        mDatas.remove(item);
        notifyDataSetChanged();
    }
}
