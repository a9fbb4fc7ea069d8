/*
 * One page of the first-run guide. It shows a drawable given by resource id and offers two
 * buttons, both of which open NewLoginActivity and close the host activity; one of them also saves
 * the "isfirst_in" preference as true. Pages are built through newInstance, which stores the
 * resource id and page index as arguments that are read back when the view is first created. The
 * inflated view and the decoded bitmap are kept across view recreation, and the bitmap is released
 * in onDestroy.
 */
package com.android.superdrive.ui.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class GuideFragment extends Fragment implements View.OnClickListener {

    /**
     * 引导图片标签
     */
    private static final String BUNDLE_IMAGERESID = "bundle_imageResId";

    /**
     * 引导图片索引标签
     */
    private static final String BUNDLE_PAGEINDEX = "bundle_pageIndex";


    /**
     * 引导图片资源ID
     */
    private int ImageResId;

    /**
     * 引导图片索引
     */
    private int pageIndex;
    
    /**
     * 使用布局
     */
    private View layout;
    
    /**
     * 引导图片
     */
    @ViewInject(R.id.guide_iv)
    private ImageView guide_iv;
    
    /**
     * 引导图片
     */
    private Bitmap bitmap;
    

    /**
     * newInstance
     * @param ImageResId 引导图片
     * @param pageIndex 引导图片索引
     * @return GuideFragment 引导图片页
     */
    public static GuideFragment newInstance(int ImageResId, int pageIndex) {
        // Values passed as arguments survive when the system recreates the fragment, which
        // constructor parameters would not.
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_IMAGERESID, ImageResId);
        bundle.putInt(BUNDLE_PAGEINDEX, pageIndex);
        GuideFragment guideFragment = new GuideFragment();
        guideFragment.setArguments(bundle);
        return guideFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated only once per fragment instance; later calls reuse it.
        if (layout == null){
        	//获取bundle
            Bundle bundle = getArguments();

            // Without arguments, both fields keep their default value of 0.
            if (bundle != null) {
                ImageResId = bundle.getInt(BUNDLE_IMAGERESID);
                pageIndex = bundle.getInt(BUNDLE_PAGEINDEX);
            }
            //取得布局
            layout = inflater.inflate(R.layout.fragement_guide, null);
            //注入view与点击事件
            ViewUtils.inject(this, layout);
            // Listeners are set by hand on the two buttons, and onClick handles both.
            layout.findViewById(R.id.check_in_btn).setOnClickListener(this);
            layout.findViewById(R.id.no_guide_btn).setOnClickListener(this);

            //初始化
            init();
        } else {
            // A reused view may still be attached to its previous container. A view can have only
            // one parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        return layout;
    }

    private void init(){
    	 bitmap = ImageUtils.getInstance().readBitMap(this.getActivity(), ImageResId);
         guide_iv.setImageBitmap(bitmap);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bitmap is released here rather than in onDestroyView because the cached layout and
        // its ImageView outlive each destruction of the view.
        ImageUtils.getInstance().recycleBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_in_btn:
                //立即进入
                ActivityControllerUtils.getInstance().start_Activity(getActivity(),NewLoginActivity.class);
                getActivity().finish();
                break;
            case R.id.no_guide_btn:
                //不再提示
                SharedPreferencesUtils.saveSharedPreferences("isfirst_in",true);
                ActivityControllerUtils.getInstance().start_Activity(getActivity(),NewLoginActivity.class);
                getActivity().finish();
                break;
        }
    }
}
