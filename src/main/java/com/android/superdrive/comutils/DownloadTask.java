/*
 * Downloads a list of image URLs in the background and layers them into one picture. The first
 * image that decodes becomes the base; each later one is scaled, optionally tinted with an HSL
 * filter built from color, optionally offset by suspension, and merged on top. The composite is
 * saved under the string stored for "user_account" plus UpTime, then it and the downloaded bitmaps
 * are handed to recycleBitmap. A non-cancelable progress dialog shows from onPreExecute to
 * onPostExecute, after which the optional listener's onFinish runs.
 */
package com.android.superdrive.comutils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.android.superdrive.colorutils.ColorMatrixFilterUtils;
import com.android.superdrive.dtos.NewCarModel;
import com.android.superdrive.translate.dto.NewTranslateUtils;
import com.android.superdrive.ui.view.SpringLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 异步下载任务
 */
public class DownloadTask extends AsyncTask<String, Integer, Void> {
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private FragmentActivity mActivity;
	private ProgressDialog progressDialog;
	private int taskCount;
	private NewCarModel carModel;
	private String UpTime, color, suspension;
	/**
	 * Set this before execute. It is read only in onPostExecute.
	 */
	private onLoadingListener onLoadingListener;
	/**
	 * Scaling bound passed to getScaleNetBitmap. The constructor replaces the 128 default with the
	 * value from getLargeMemorySize.
	 */
	private int LargeHeap = 128;
	
	public interface onLoadingListener {
		
		void onFinish();
	}
	
	public DownloadTask(Activity act, String UpTime, String color, String suspension,NewCarModel carModel) {
		// Throws ClassCastException unless act is a FragmentActivity.
		this.mActivity = (FragmentActivity) act;
		this.UpTime = UpTime;
		this.color = color;
		this.suspension = suspension;
		this.carModel=carModel;
		LargeHeap=AppManagerUtils.getInstance().getLargeMemorySize(mActivity);
		// Passing false keeps the dialog up until the task dismisses it.
		progressDialog=DialogUtils.getProGressDialog(act, false);
	}
	
	public DownloadTask(FragmentActivity act, String UpTime, String color, String suspension, NewCarModel carModel) {
		this.mActivity = act;
		this.UpTime = UpTime;
		this.color = color;
		this.suspension = suspension;
		this.carModel=carModel;
		LargeHeap=AppManagerUtils.getInstance().getLargeMemorySize(mActivity);
		progressDialog=DialogUtils.getProGressDialog(act, false);
	}
	
	public void setOnLoadingListener(DownloadTask.onLoadingListener onLoadingListener) {
		this.onLoadingListener = onLoadingListener;
	}
	
	@Override
	protected void onPreExecute() {
	
		progressDialog.show();
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(String... params) {
	
		taskCount = params.length;
		Bitmap centerBitmap=null;
		// Holds the original URL position of each decoded bitmap, so flag lookups stay aligned
		// when a download fails. With three URLs and the second failing, bitmaps holds two entries
		// and indexes holds 0 and 2, so layer i=1 reads colorUri.get(2).
		List<Integer> indexes = new ArrayList<Integer>();
		int index = -1;
		for (String url : params) {
			index++;
			Bitmap bitmap = null;
			bitmap = downloadImage(url);
			if (bitmap != null) {
				if(bitmaps!=null){
					bitmaps.add(bitmap);
					indexes.add(index);
				}
			}
		}
		// Flag lists indexed by URL position, where "1" marks a part to shift or to tint.
		List<String> springUri =NewTranslateUtils.getSpringUri(carModel);
		List<String> colorUri =NewTranslateUtils.getColorUri(carModel.getModelParts());
		try {
			for (int i = 0; i < bitmaps.size(); i++) {
				if(i==0){
					centerBitmap=ImageUtils.getInstance().getScaleNetBitmap(bitmaps.get(i), LargeHeap);
				}else{
					// An empty color skips tinting for every layer.
					if (!TextUtils.isEmpty(color)) {
						if(colorUri.get(indexes.get(i)).equals("1")){
							// A nonempty suspension must parse as an int. For example, "2" gives a
							// final offset argument of 2 × SpringLayout.DISTANCE.
							if (!TextUtils.isEmpty(suspension)&&springUri.get(indexes.get(i)).equals("1")) {
								centerBitmap = ImageUtils.getInstance().toConformBitmap(centerBitmap, ImageUtils.getInstance().toGrayscale(ImageUtils.getInstance().getScaleNetBitmap(bitmaps.get(i), LargeHeap),ColorMatrixFilterUtils.createHSLFilter(NewTranslateUtils.translateColor(color))), 0, Integer.parseInt(suspension) * SpringLayout.DISTANCE); // 像素点处理
							} else {
								centerBitmap = ImageUtils.getInstance().toConformBitmap(centerBitmap, ImageUtils.getInstance().toGrayscale(ImageUtils.getInstance().getScaleNetBitmap(bitmaps.get(i), LargeHeap),ColorMatrixFilterUtils.createHSLFilter(NewTranslateUtils.translateColor(color))));
							}
						}else{
							if (!TextUtils.isEmpty(suspension)&&springUri.get(indexes.get(i)).equals("1")) {
								centerBitmap = ImageUtils.getInstance().toConformBitmap(centerBitmap, ImageUtils.getInstance().getScaleNetBitmap(ImageUtils.getInstance().getScaleNetBitmap(bitmaps.get(i), LargeHeap),LargeHeap), 0, Integer.parseInt(suspension) * SpringLayout.DISTANCE); // 像素点处理
							} else {
								centerBitmap = ImageUtils.getInstance().toConformBitmap(centerBitmap, ImageUtils.getInstance().getScaleNetBitmap(ImageUtils.getInstance().getScaleNetBitmap(bitmaps.get(i), LargeHeap),LargeHeap));
							}
						}
					}else{
						if (!TextUtils.isEmpty(suspension)&&springUri.get(indexes.get(i)).equals("1")) {
							centerBitmap = ImageUtils.getInstance().toConformBitmap(centerBitmap, ImageUtils.getInstance().getScaleNetBitmap(ImageUtils.getInstance().getScaleNetBitmap(bitmaps.get(i), LargeHeap),LargeHeap), 0, Integer.parseInt(suspension) * SpringLayout.DISTANCE); // 像素点处理
						} else {
							centerBitmap = ImageUtils.getInstance().toConformBitmap(centerBitmap, ImageUtils.getInstance().getScaleNetBitmap(ImageUtils.getInstance().getScaleNetBitmap(bitmaps.get(i), LargeHeap),LargeHeap));
						}
					}
				}
			}
			// The file name joins the stored account string with UpTime.
			FileUtils.saveCarBitmap(centerBitmap, SharedPreferencesUtils.getSharedPreferences("user_account") + UpTime);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// Releases the bitmaps through recycleBitmap whether or not saving succeeded.
			ImageUtils.getInstance().recycleBitmap(centerBitmap);
			ImageUtils.getInstance().recycleBitmap(bitmaps);
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
	
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPostExecute(Void result) {
	
		progressDialog.dismiss();
		if (onLoadingListener != null) {
			onLoadingListener.onFinish();
		}
		super.onPostExecute(result);
	}
	
	/**
	 * Buffers the whole response in memory and decodes it. Returns null when the download throws
	 * or the bytes are not a decodable image.
	 */
	private Bitmap downloadImage(String urlString) {
	
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			int lenghtOfFile = conn.getContentLength();
			is = new BufferedInputStream(url.openStream());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(baos);
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = is.read(data)) != -1) {
				total += count;
				// Percent of the content length: 512 of 2048 bytes gives 25.
				publishProgress((int) ((total * 100) / lenghtOfFile));
				bos.write(data, 0, count);
			}
			bos.flush();
			byte[] imageData = baos.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
		}
		catch (Exception e) {
			Log.i("111", "文件url异常：" + urlString);
			e.printStackTrace();
			progressDialog.dismiss();
		}
		finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

}
