/*
 * Shows a full-screen, non-cancelable notice that a gift cannot be claimed here. It displays an
 * image loaded from a URI and a line listing the allowed areas and an end time. Only the confirm
 * button is wired: it calls sureClick and then dismisses, so cancelClick is never called from this
 * class. setGiftInfo builds the area text from the gift data.
 */
package com.android.superdrive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.dtos.UserGiftDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
         * 领取礼物位置不对哟
         */
public class GetGiftWrongLocationDialog extends Dialog implements View.OnClickListener {

    private TextView tv_sure;
    private View ly_content;
    private TextView tv_location_time;
    private ImageView iv_qrcode;
    private CommonDialogListener commonDialogListener;

    /**
     * 自定义接口
     */
    public interface  CommonDialogListener {
        public void sureClick();
        public void cancelClick();
    }



    public GetGiftWrongLocationDialog(Context context, CommonDialogListener commonDialogListener) {
        super(context, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_get_gift_wrong_location_layout);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        this.commonDialogListener =commonDialogListener;
        initView();
    }


    public void setSureText(String title){
        tv_sure.setText(title);
    }


    public void setSureTvBg(int res){
        tv_sure.setBackgroundResource(res);
    }

    /**
     * res is an image URI, not a resource id. Universal Image Loader loads it into the QR view
     * asynchronously.
     */
    public void setIconRes(String res){
        ImageLoader.getInstance().displayImage(res,iv_qrcode);
    }



    private void initView(){
        ly_content = findViewById(R.id.ly_content);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_location_time = (TextView) findViewById(R.id.tv_location_time);
        tv_sure.setOnClickListener(this);
    }



    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                if(null != commonDialogListener){
                    commonDialogListener.sureClick();
                }
                closeDialog();
                break;
        }
    }


    public void closeDialog() {
        dismiss();
    }

    /**
     * Takes the first one or two strings of each non-empty area entry and ends each with a comma.
     * For example, [["X","Y"],["Z"]] gives "XY,Z,". Empty or null entries add nothing.
     */
    public void setGiftInfo(UserGiftDto mUserGiftDto) {
        StringBuilder builder = new StringBuilder();
        for (List<String> item:mUserGiftDto.area_config) {
            if(item != null && item.size() > 0){
                builder.append(item.get(0));
                if(item.size() > 1){
                    builder.append(item.get(1));
                }
                builder.append(",");
            }
        }
        // Drops the final comma when the text is longer than two characters, so "XY,Z," becomes
        // "XY,Z". A short result such as "Z," keeps its comma.
        if(builder.length() > 2){
            builder.replace(builder.length()-1,builder.length(),"");
        }
        // The joined areas and end_time fill the two slots of the limit_location_x string.
        tv_location_time.setText(getContext().getString(R.string.limit_location_x,builder.toString(), mUserGiftDto.end_time));
    }
}
