/*
 * Shows user search results in item_caryousear rows: avatar, account, and a name with the search
 * keyword in green. The keyword is fixed at construction, and views are reused through a tagged
 * ViewHolder.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.KeywordUtil;
import com.android.superdrive.dtos.CaryouSearchDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarYouSearchAdapter extends BaseAdapter {

    private List<CaryouSearchDto> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set only in the constructor and never changed, so a new keyword needs a new adapter.
     */
    private String keyword;

    public CarYouSearchAdapter(List<CaryouSearchDto> list, Context context, String keyword) {
        super();
        this.list = list;
        this.context = context;
        this.keyword = keyword;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View con, ViewGroup parent) {
        CaryouSearchDto dto = list.get(position);
        ViewHolder holder;
        if (con == null) {
            // Passing the parent with false applies the root's layout params without attaching the
            // view, which the ListView does itself.
            con = inflater.inflate(R.layout.item_caryousear, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) con.findViewById(R.id.head_img);
            holder.name = (TextView) con.findViewById(R.id.tv_name);
            holder.account = (TextView) con.findViewById(R.id.tv_account);
            con.setTag(holder);
        } else
            holder = (ViewHolder) con.getTag();
        // 高亮匹配的关键字
        holder.name.setText(KeywordUtil.matcherSearchTitle(Color.GREEN, dto.getUserName(), keyword));
        holder.account.setText(dto.getAccount());

        // A value containing "http" is used as is. Anything else, including empty, is appended to
        // the base URL.
        if (!TextUtils.isEmpty(dto.getHeadData()) && dto.getHeadData().contains("http")) {
            ImageLoader.getInstance().displayImage(dto.getHeadData(), holder.img);

        } else {
            ImageLoader.getInstance().displayImage("http://resource.example/" + dto.getHeadData(), holder.img);
        }
        return con;
    }

    class ViewHolder {
        ImageView img;
        TextView account;
        TextView name;
    }

}
