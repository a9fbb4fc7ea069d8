/*
 * Lists photo albums, one row per album, each showing its upload time and a grid of up to nine
 * thumbnails taken from a comma-separated picture string. The outer adapter binds each row and
 * gives its grid a fresh MyAdapter over that album's split picture names. Tapping a thumbnail
 * rebuilds the full URL list for the album and opens an ImagePagerDialog at the tapped index.
 * Every thumbnail cell is a square whose side is columWidth, worked out once in the constructor.
 */
package com.android.superdrive.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.dtos.AlbumDto;
import com.android.superdrive.translate.dto.CSquareTranslateUtils;
import com.android.superdrive.ui.customview.NoScrollGridView;
import com.android.superdrive.ui.view.ImagePagerDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MesPhotoAblumAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<AlbumDto> albumDtos;
	private int columWidth=0;

	public MesPhotoAblumAdapter(Context context,List<AlbumDto> albumDtos) {
		this.context=context;
		this.albumDtos=albumDtos;
		inflater=LayoutInflater.from(context);
		// Three columns share the screen width after four gaps of translateDP(10), two at the
		// edges and two between columns; with a width of 1080 and translateDP(10) returning 30,
		// this gives (1080 - 120) / 3 = 320.
		columWidth=(ScreenUtils.getScreenWidth(context)-ConverUtils.translateDP(10)*4)/3;
	}

	@Override
	public int getCount() {
		return albumDtos.size();
	}

	@Override
	public Object getItem(int position) {
		return albumDtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View con, ViewGroup parent) {
		ViewHolder holder=null;
		// A row is inflated only when no recycled view is offered, and its holder is kept in the
		// tag so later binds skip the findViewById lookups.
		if(con==null){
			con=inflater.inflate(R.layout.item_gar_photoablum, null);
			holder=new ViewHolder();
			holder.mGrid=(NoScrollGridView)con.findViewById(R.id.gv_photo_ablum);
			holder.tv_time=(TextView)con.findViewById(R.id.tv_time);
			con.setTag(holder);
		}else{
			holder=(ViewHolder)con.getTag();
		}
		final AlbumDto albumDto=albumDtos.get(position);
		// Appending "000" to the upload time before parsing multiplies it by 1000, so "1500000000"
		// becomes 1500000000000; a non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		holder.tv_time.setText(InternvalUtils.str2Date(Long.parseLong(albumDto.getUpTime()+"000")));
		// The grid gets a new child adapter on every bind, so a recycled row never keeps the
		// pictures of the album it showed before.
		holder.mGrid.setAdapter(new MyAdapter(albumDto.getPic().split(",")));
		// The listener captures the final albumDto, so a tap acts on the album bound at that
		// moment; its position parameter is the thumbnail index inside the grid, not the row
		// position.
		holder.mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<String> urls=new ArrayList<String>();
				String[] pics=albumDto.getPic().split(",");
				for(String url:pics){
					// The pager list is built from every picture, not only the nine shown, and
					// each name goes through translateUrl here, whereas the thumbnails use the raw
					// name.
					urls.add("http://media.cdn.example/"+CSquareTranslateUtils.translateUrl(url));
				}
				ImagePagerDialog imagePagerDialog = new ImagePagerDialog(context,position, urls);
				// The cast requires the adapter to have been built with an Activity context; any
				// other Context throws ClassCastException.
				imagePagerDialog.setDialogWindow((Activity) context);
				imagePagerDialog.show();
			}
		});
		
		return con;
	}
	
	class MyAdapter extends BaseAdapter{
		private String[] pics;
		private android.widget.LinearLayout.LayoutParams lp;
		public MyAdapter(String[] pics) {
			this.pics=pics;
		}

		@Override
		public int getCount() {
			// At most nine cells are shown; an album with twelve pictures still shows nine.
			return pics.length<=9?pics.length:9;
		}

		@Override
		public Object getItem(int position) {
			return pics[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View con, ViewGroup parent) {
			GridHolder holder=null;
			if(con==null){
				con=inflater.inflate(R.layout.imglayout, null);
				holder=new GridHolder();
				holder.img=(ImageView)con.findViewById(R.id.iv_img);
				con.setTag(holder);
			}else{
				holder=(GridHolder)con.getTag();
			}
			String pic=pics[position];
			// The layout params are read from the first bound cell, sized to a columWidth square,
			// and then reused for every later cell of this grid; the cast requires the image's
			// parent to be a LinearLayout.
			if(lp==null){
				lp=(LinearLayout.LayoutParams) holder.img.getLayoutParams();
				lp.width=columWidth;
				lp.height=lp.width;
			}
			holder.img.setLayoutParams(lp);
			FinalBitmap.create(context).display(holder.img, "http://media.cdn.example/"+pic,columWidth,columWidth);
			return con;
		}
	}
	
	class GridHolder{
		ImageView img;
	}

	class ViewHolder {
		NoScrollGridView mGrid;
		TextView tv_time;
	}

}
