/*
 * Feeds a grid of square album thumbnails, each loaded from an AlbumInfo's image URL. When the
 * adapter is built for the user's own album, it appends one extra cell at the end that shows an
 * add-photo image. Callers replace the list with setData, change one entry's URL with
 * changeAlbumUrl, or drop one entry with removeAlbum, and each of these refreshes the grid.
 * getView then binds each position either to a thumbnail or to the add cell.
 */
package com.zenraro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.model.AlbumInfo;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.UnitFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class GoddessAlbumAdapter extends BaseAdapter {
	
	/**
	 * Starts empty so getCount and getView work before setData is called.
	 */
	private List<AlbumInfo> mGoddessAlbum = new ArrayList<AlbumInfo>();
	private Context mContext;
	private DisplayImageOptions mImageOptions;
	private boolean isSelf;
	public GoddessAlbumAdapter(Context context,boolean isSelf){
		this.mContext = context;
		this.isSelf = isSelf;
		// One placeholder covers an empty URL, a failed load and a load in progress; thumbnails
		// are cached on disk only, decoded as RGB_565 (two bytes per pixel) and downsampled by a
		// whole-number factor.
		mImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.photo_default_icon)
				.showImageOnFail(R.drawable.photo_default_icon).showImageOnLoading(R.drawable.photo_default_icon)
				.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}
	
	public void setData(List<AlbumInfo> album){
		// A null or empty list leaves the current albums in place, so this call cannot clear the
		// grid; only the refresh happens.
		if (null != album&&album.size()>0) {
			mGoddessAlbum=album;
		}
		notifyDataSetChanged();
	}
	
	public void changeAlbumUrl(AlbumInfo album){
		// Matches by album id and updates only the first match; when nothing matches, no refresh
		// happens.
		for (AlbumInfo al : mGoddessAlbum) {
			if (album.getAlbum_id()==al.getAlbum_id()) {
				al.setImage_url(album.getImage_url());
				notifyDataSetChanged();
				break;
				
			}
		}
	}
	public void removeAlbum(AlbumInfo album){
		mGoddessAlbum.remove(album);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		
		// The own-album grid has one more cell than there are albums: 3 albums give a count of 4,
		// and the last cell is the add tile.
		if (isSelf) {
			int size = 0;
			if (mGoddessAlbum==null) {
				size = 1;
			}else {
				size = mGoddessAlbum.size()+1;
			}
			return size;
		}
		return mGoddessAlbum==null?0:mGoddessAlbum.size();
	}

	@Override
	public AlbumInfo getItem(int position) {
		return mGoddessAlbum.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
    public int getViewTypeCount() {
        return 2;
    }

    

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imgView;
		if (convertView == null) {
			imgView = new ImageView(mContext);
			// Fits three cells across the screen width, less a small gap: on a 1080-pixel-wide
			// screen, if dp2px(4) yields 12, each side is 360 - 12 = 348.
			int size = DamiTVAPP.getInstance().getMetrics().widthPixels / 3 - UnitFormatter.dp2px(4);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(size, size);
			imgView.setLayoutParams(layoutParams);
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgView.setBackgroundResource(R.drawable.shape_photo_bg);
			convertView = imgView;
		} else {
			imgView = (ImageView) convertView;
		}
		
		
		// The position one past the last album is the add tile, which exists only when isSelf is
		// set.
		if (isSelf&&position == mGoddessAlbum.size()) {
			   imgView.setImageResource(R.drawable.add_photo);  
			   LogUtils.e("gg","=="+imgView.toString());
		}else{
			LogUtils.e("gg",position+imgView.toString());
			AlbumInfo photo = mGoddessAlbum.get(position);
			String image_url = photo.getImage_url();
			ImageUtils.getImageLoader().displayImage(image_url, imgView, mImageOptions);
		}
		
		
		return convertView;
	}

}
