/*
 * Fills each notification row from a NoMessageDto through CommonAdapter's convert hook: a blue
 * user name followed by a tab and the content, then the time and the user head image.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.text.Html;

import com.android.superdrive.R;
import com.android.superdrive.adapterhelper.CommonAdapter;
import com.android.superdrive.adapterhelper.ViewHolder;
import com.android.superdrive.dtos.NoMessageDto;

import java.util.List;

public class NoListAdapter extends CommonAdapter<NoMessageDto> {

    public NoListAdapter(Context context, List<NoMessageDto> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, NoMessageDto item) {
        // The font tag lets Html.fromHtml colour only the name, and appendText adds the content
        // after it in the same view.
        helper.setText(R.id.message, Html.fromHtml("<font color = #3e8fca>"+item.getUserName()+"<font/>"));
        helper.appendText(R.id.message, "\t"+item.getContent());
        helper.setText(R.id.update_time, item.getTime());
        helper.setImageResource(R.id.iv_userLogo,item.getUserHead());
    }
}
