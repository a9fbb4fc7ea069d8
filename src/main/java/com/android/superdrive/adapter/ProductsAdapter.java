/*
 * Shows the brands of one product type in a horizontal list. The rows come only from the first
 * TypeBrandDto in the list, using its parallel brand-key and brand-name arrays. Each row pairs a
 * logo, fetched from a URL built from the type's path and the brand key, with the brand's display
 * name. Rows are recycled through a private holder.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.dtos.TypeBrandDto;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 车品类型Item适配器
 *
 */
public class ProductsAdapter extends BaseAdapter {
	private List<TypeBrandDto> tDtos;
	private Context context;
	public ProductsAdapter(Context context,List<TypeBrandDto> tDtos) {
		this.tDtos=tDtos;
		this.context=context;
	}
	/**
	 * Returns the list the adapter reads, not a copy, so the caller's changes show up after the
	 * next notifyDataSetChanged.
	 */
	public List<TypeBrandDto> gettDtos() {
		return tDtos;
	}
	/**
	 * Empties the caller's list in place. When the list is already null or empty, nothing is
	 * cleared and no refresh is sent.
	 */
	public void clearData(){
		if(tDtos!=null&&tDtos.size()>0){
			tDtos.clear();
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		// Only the first DTO counts. For example, a first entry with 5 brand keys gives 5 rows,
		// whatever the later entries hold.
		if(tDtos!=null&&tDtos.size()>0){
			return tDtos.get(0).getBrands_array().length;
		}
		return 0;
	}
	@Override
	public Object getItem(int position) {
		if(tDtos!=null&&tDtos.size()>0){
			return tDtos.get(0).getBrands_array()[position];
		}
		// With no data this returns the position itself, boxed as an Integer, instead of a brand
		// key.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_hor_list, parent,false);
			holder=new ViewHolder();
			holder.iv_item_brand=(ImageView) convertView.findViewById(R.id.iv_item_brand);
			holder.tv_item_name=(TextView) convertView.findViewById(R.id.tv_item_name);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		TypeBrandDto td=tDtos.get(0);
		String brand=td.getBrands_array()[position];
		// The name array is read at the same index as the key array, so it must be at least as
		// long as getBrands_array.
		String brand_name=td.getBrandsname_array()[position];
		// The logo URL is the base address, then the type path, then the brand key, then ".png".
		// For example, path "car/" and key "a1" give ".../car/a1.png".
		FinalBitmap.create(SuperdriveApplication.getContext()).display(holder.iv_item_brand,"http://modifyresource.example/"+td.getPath()+brand+".png");
		holder.tv_item_name.setText(brand_name);
		return convertView;
	}
	
	private class ViewHolder{
		/**车标志图片*/
		ImageView iv_item_brand;
		/**brand名称*/
		TextView tv_item_name;
	}

}
