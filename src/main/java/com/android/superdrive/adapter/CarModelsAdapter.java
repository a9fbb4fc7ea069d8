/*
 * Shows each CarBrandYearDto's model value in the textView of cartype_item, with CommonAdapter
 * calling convert for every row.
 */
package com.android.superdrive.adapter;

import android.content.Context;

import com.android.superdrive.R;
import com.android.superdrive.adapterhelper.CommonAdapter;
import com.android.superdrive.adapterhelper.ViewHolder;
import com.android.superdrive.dtos.CarBrandYearDto;

import java.util.List;

public class CarModelsAdapter extends CommonAdapter<CarBrandYearDto> {

    /**
     * The only public constructor, so the layout is always cartype_item.
     */
    public CarModelsAdapter(Context context, List<CarBrandYearDto> mDatas) {
        this(context, mDatas, R.layout.cartype_item);
    }

    private CarModelsAdapter(Context context, List<CarBrandYearDto> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, CarBrandYearDto item) {
        helper.setText(R.id.textView, item.getModel());
    }

}
