/*
 * A ViewPager of remote images. initViewPager makes one ImageView per URL, loads it through
 * FinalBitmap and makes each tap open ImagePagerDialog at that position, while page selections go
 * to an optional MyPageChangeEvent. The touch and gesture callbacks do nothing and return false.
 */
package com.android.superdrive.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.ConverUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MViewPager2 extends ViewPager implements GestureDetector.OnGestureListener, View.OnTouchListener {
  private List<ImageView> mImageViews;
  private MPageChangeListener mChangeListener;
  private Context ctx;
  MyPageChangeEvent mEvent;
  public BitmapUtils bitmapUtils;

  public interface MyPageChangeEvent {
    void onPageSelected(int position);
  }

  public MViewPager2(Context context) {
    this(context, null);
  }

  public MViewPager2(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

 
 
  public void clearAll() {
  }

  public void initViewPager(Context context, String[] imageUrl) {
    this.ctx = context;
    mImageViews = new ArrayList<ImageView>();
    ImageView tmpImg = null;
    // A null or empty array leaves the list empty, so the adapter has zero pages.
    if (imageUrl != null && imageUrl.length > 0) {
      // Only the first entry is checked; if it lacks the http prefix, every entry gets a fixed
      // base prefix, written back into the caller's array.
      if (!imageUrl[0].startsWith("http")) {
        for (int i = 0; i < imageUrl.length; i++) {
          imageUrl[i] = "http://pics.example/" + imageUrl[i];
        }

      }

      ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      for (int i = 0; i < imageUrl.length; i++) {
        // Views use the application context, while the passed context goes to the tap handler.
        tmpImg = new ImageView(SuperdriveApplication.getContext());
        tmpImg.setLayoutParams(layoutParams);
        tmpImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tmpImg.setOnClickListener(new ItemClickListener(context, i,imageUrl));
        tmpImg.setTag(imageUrl[i]);
        FinalBitmap.create(ctx).display(tmpImg, imageUrl[i]);
        mImageViews.add(tmpImg);
      }

    }
    mChangeListener = new MPageChangeListener();
    setAdapter(new MPagerAdapter(mImageViews));
    // Keeps up to two pages on each side attached.
    setOffscreenPageLimit(2);
    setPageMargin(ConverUtils.translateDP(10));
    setOnPageChangeListener(mChangeListener);
  }

  class ItemClickListener implements View.OnClickListener {
    private int position;
    private String[] urls;
    private Context context;

    public ItemClickListener(Context context, int i,String[] urls) {
      this.position = i;
      this.urls = urls;
      this.context=context;
    }

    @Override
    public void onClick(View v) {
      // The dialog gets every URL and the tapped position; the context must be an Activity for the
      // cast.
      ImagePagerDialog dialog = new ImagePagerDialog(context, position, Arrays.asList(urls));
      dialog.setDialogWindow((Activity) context);
      dialog.show();
    }
  }

  /**
   * Pages are the prebuilt ImageViews themselves, so instantiateItem adds one, destroyItem removes
   * it, and identity matches a view to its key.
   */
  class MPagerAdapter extends PagerAdapter {
    private List<ImageView> views;

    public MPagerAdapter(List views) {
      super();
      this.views = views;
    }

    @Override
    public int getCount() {
      return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      container.addView(views.get(position));
      return views.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
      super.notifyDataSetChanged();
    }
  }

  class MPageChangeListener implements OnPageChangeListener {

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
      // Selections are forwarded only after setmEvent has set a receiver.
      if (mEvent != null) {
        mEvent.onPageSelected(arg0);
      }
    }
  }

  public void setmEvent(MyPageChangeEvent mEvent) {
    this.mEvent = mEvent;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return false;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    return false;
  }
}
