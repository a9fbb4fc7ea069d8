package com.android.superdrive.ui.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.dtos.NewCarModel;
import com.android.superdrive.dtos.NewOutSuiteDto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 爱车轮播: MViewPager2's pager (pages, MyPageChangeEvent, setmEvent), with one page per saved car
 * (its composed picture) or per car model (its picture).
 */
public class MViewPager extends MViewPager2 {

  public MViewPager(Context context) {
    this(context, null);
  }

  public MViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Removes every page. */
  @Override
  public void clearAll() {
    setAdapter(new MPagerAdapter(new ArrayList<ImageView>()));
  }

  /** One page per saved car: the picture DownloadTask composed for the account and upload time, once it is there. */
  public void initViewPager(Context context, List<NewOutSuiteDto> cars) {
    List<ImageView> pages = new ArrayList<ImageView>();
    String account = SharedPreferencesUtils.getSharedPreferences("user_account");
    for (int i = 0; i < cars.size(); i++) {
      ImageView img = newPage();
      File car = new File(FileUtils.CARIMG_PATH + account + cars.get(i).getUpTime() + ".png");
      if (car.isFile()) {
        img.setImageBitmap(BitmapFactory.decodeFile(car.getPath()));
      }
      pages.add(img);
    }
    setUp(pages);
  }

  /** One page per car model, showing its picture. */
  public void initViewPager(List<NewCarModel> models) {
    List<ImageView> pages = new ArrayList<ImageView>();
    for (int i = 0; i < models.size(); i++) {
      ImageView img = newPage();
      String pic = models.get(i).getPic();
      if (pic != null && !pic.startsWith("http")) {
        pic = "http://pics.example/" + pic;
      }
      FinalBitmap.create(getContext()).display(img, pic);
      pages.add(img);
    }
    setUp(pages);
  }

  private ImageView newPage() {
    ImageView img = new ImageView(getContext());
    img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    img.setScaleType(ImageView.ScaleType.FIT_CENTER);
    return img;
  }

  private void setUp(List<ImageView> pages) {
    setAdapter(new MPagerAdapter(pages));
    setOffscreenPageLimit(2);
    setPageMargin(ConverUtils.translateDP(10));
    setOnPageChangeListener(new MPageChangeListener());
  }
}
