/*
 * Shows the parts of the first NewTypeBrandPartDto in the list as items with an image, a name and
 * a price; any later list elements are ignored. The row count is the size of that element's model
 * parts. With IsHuanYuan set, row 0 becomes a fixed item with the default label and a fixed icon,
 * and row i reads its price from prices[i-1], so the price array is one entry shorter than the
 * parts. Images are loaded through a FinalBitmap created on each display call.
 */
package com.android.superdrive.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.dtos.NewTypeBrandPartDto;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class TypePartsAdapter extends BaseAdapter {
    private List<NewTypeBrandPartDto>  typepList ;
    /**
     * Changes which row layout applies; the caller must refresh the list after setting it.
     */
    private boolean IsHuanYuan=false;
    public TypePartsAdapter(  List<NewTypeBrandPartDto> typepList) {
        this.typepList = typepList;
    }

    public void setIsHuanYuan(boolean isHuanYuan) {
        IsHuanYuan = isHuanYuan;
    }

    public List<NewTypeBrandPartDto> getTypepList() {
        return typepList;
    }

    /**
     * Replaces the list without notifyDataSetChanged, so the caller must refresh.
     */
    public void setTypepList(List<NewTypeBrandPartDto> typepList) {
        this.typepList = typepList;

    }
    /**
     * Clears the list in place, which also empties any list shared with the caller or
     * getTypepList; does nothing when already empty.
     */
    public  void clearData(){
        if(typepList!=null&&typepList.size()>0){
            typepList.clear();
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        // Only element 0 counts: its model parts decide the row count.
        return (typepList!=null&&typepList.size()>0)?typepList.get(0).getModelParts().size():0;
    }

    @Override
    public Object getItem(int i) {
        // With no data the boxed position itself is returned.
        return (typepList!=null&&typepList.size()>0)?typepList.get(0).getModelParts().get(i):i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holderItem;
        if(view==null){
            view = LayoutInflater.from(SuperdriveApplication.getContext()).inflate(R.layout.item_hor_list_part,null);
            holderItem=new ViewHolder();
            holderItem.iv_item_brand =(ImageView) view.findViewById(R.id.iv_item_brand);
            holderItem.tv_item_name = (TextView)view.findViewById(R.id.tv_item_name);
            holderItem.tv_item_price = (TextView)view.findViewById(R.id.tv_item_price);
            view.setTag(holderItem);
        }else{
            holderItem = (ViewHolder)view.getTag();
        }
        String brandId="";
        // This default label survives only for row 0 in IsHuanYuan mode; every other branch
        // overwrites it.
        String partName="还原";
        // Safe only while the list is non-empty, which holds whenever getCount allowed a row.
        NewTypeBrandPartDto typeBrandPartDto = typepList.get(0);
        if(IsHuanYuan) {
            if (i == 0) {
                FinalBitmap.create(SuperdriveApplication.getContext()).display(holderItem.iv_item_brand, "http://parts.example/" + "Icon/ModifyBrand/mb0.png");
                holderItem.tv_item_price.setVisibility(View.INVISIBLE);
            } else {
                // Parts and names use index i while price uses i-1, e.g. row 1 reads prices[0] but
                // partsnames[1].
                brandId = typeBrandPartDto.getModelParts().get(i).getPartsId();
                partName=typeBrandPartDto.getPartsnames()[i];
                holderItem.tv_item_price.setVisibility(View.VISIBLE);
                if(typeBrandPartDto.getPrices()[i-1].equals("0")){
                    // A "0" price keeps the label INVISIBLE, so the layout still reserves its
                    // space.
                    holderItem.tv_item_price.setVisibility(View.INVISIBLE);
                }
                else{
                    holderItem.tv_item_price.setVisibility(View.VISIBLE);
                    holderItem.tv_item_price.setText("￥"+typeBrandPartDto.getPrices()[i-1]);
                }
                // A non-"0" parts id names the image file path+id+".png", e.g. path "A/" and id
                // "12" give "A/12.png" on the parts host; an id of "0" uses the parts components
                // value instead.
                if (!brandId.equals("0")) {
                    FinalBitmap.create(SuperdriveApplication.getContext()).display(holderItem.iv_item_brand, "http://parts.example/" + typeBrandPartDto.getPath() + brandId + ".png");
                } else {
                    FinalBitmap.create(SuperdriveApplication.getContext()).display(holderItem.iv_item_brand, "http://parts.example/" + typeBrandPartDto.getPath() + typeBrandPartDto.getModelParts().get(i).getPartsComponents() + ".png");
                }
            }
        }
        else{
            // Without IsHuanYuan, prices, names and model parts are all read at the same index i.
            holderItem.tv_item_price.setVisibility(View.VISIBLE);
            if(typeBrandPartDto.getPrices()[i].equals("0")){
                holderItem.tv_item_price.setVisibility(View.INVISIBLE);
            }
            else{
                holderItem.tv_item_price.setVisibility(View.VISIBLE);
                holderItem.tv_item_price.setText("￥"+typeBrandPartDto.getPrices()[i]);
            }
            brandId = typeBrandPartDto.getModelParts().get(i).getPartsId();
            partName=typeBrandPartDto.getPartsnames()[i];

            if(!brandId.equals("0")){
                FinalBitmap.create(SuperdriveApplication.getContext()).display(holderItem.iv_item_brand, "http://parts.example/" + typeBrandPartDto.getPath() + brandId + ".png");
            }else{
                FinalBitmap.create(SuperdriveApplication.getContext()).display(holderItem.iv_item_brand, "http://parts.example/" + typeBrandPartDto.getPath() + typeBrandPartDto.getModelParts().get(i).getPartsComponents() + ".png");
            }
        }
        // Set after either branch so a recycled view always gets this row's name.
        holderItem.tv_item_name.setText(partName);
        return view;
    }
    private class ViewHolder {
        ImageView iv_item_brand;//品牌logo
        TextView tv_item_name;//品牌名称
        TextView  tv_item_price;//配件价格
    }
}
