/*
 * Builds stacked per-frame car images on one shared pool of five threads and adds them to a bitmap
 * list supplied by the caller. Each load method first passes that list to ImageUtils.recycleBitmap
 * on the calling thread. It then resolves the part image names for one split of the model and
 * submits a single task. For frames 0 to 23, the task layers every part's PNG for that frame into
 * one bitmap, appends the bitmap to the list and signals the caller's Handler. Staged loads also
 * bump a synchronized finish counter, which callers read with getFinishCount and reset with
 * clearFinishCount.
 */
package com.android.superdrive.cacheutils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.superdrive.colorutils.ColorMatrixFilterUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.dtos.ModelPart;
import com.android.superdrive.dtos.NewCarModel;
import com.android.superdrive.translate.dto.NewTranslateUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 多线程
 * 
 */
public class MultiThreadTask {

	/**
	 * Volatile so that double-checked locking in getInstance never hands another thread a
	 * reference to a partly built instance.
	 */
	private static volatile MultiThreadTask mInstance;
	/**
	 * Every load method submits to this pool, so at most mThreadCount tasks build frames at once
	 * and any further ones wait in the pool's queue.
	 */
	private ExecutorService service;
	public static final int all_count = 4;
	/**
	 * Written by divideParts on every staged load call, from the caller's thread.
	 */
	private int FirstParts;
	private int SecondParts;
	private int ThirdPards;
	public static int single_count = 1;
	/**
	 * Read only once, when the singleton is first built, so changing it later does not resize the
	 * existing pool.
	 */
	private static int mThreadCount = 5;

	/**
	 * Counts staged tasks that have appended all 24 frames since the last clearFinishCount; every
	 * access goes through this object's monitor.
	 */
	private int finishCount = 0;

	private final int NOREMOVECOUNT = 3;

	private MultiThreadTask(int threadCount)
	{
		// The pool's size is fixed for the life of the singleton.
		service = Executors.newFixedThreadPool(threadCount);
	}

	public static MultiThreadTask getInstance()
	{
		// Fast path that skips the lock once the instance exists.
		if (mInstance == null)
		{
			synchronized (MultiThreadTask.class)
			{
				// Checked again under the lock because two threads can both pass the first check
				// before either one builds the pool.
				if (mInstance == null)
				{
					mInstance = new MultiThreadTask(mThreadCount);
				}
			}
		}
		return mInstance;
	}

	/**
	 * 加载3D数据
	 */
	public void loadImagesByExecutors(final String downLoadPath,
			final NewCarModel carModel, final List<Bitmap> bitmaps,
			final Handler mainHandler, final boolean isAllParts)
	{
		service.submit(new Runnable()
		{
			@Override
			public void run()
			{
				Log.e("111", "当前线程：" + Thread.currentThread().getName());
				// Runs 24 frames, and the frame index is appended straight after the part name, so
				// part "x" at frame 7 reads downLoadPath + "x7.png".
				for (int j = 0; j < 24; j++)
				{
					Bitmap temp_bitmap = null;
					// The bound comes from getLoadCount, so getOrder_urls needs at least that many
					// entries. Otherwise get throws IndexOutOfBoundsException, which is not
					// caught, and the task ends without sending message 1.
					for (int i = 0; i < carModel.getLoadCount(); i++)
					{
						try
						{

							// The first part that loads becomes the base, and each later part is
							// merged onto it with toConformBitmap, so parts are layered in list
							// order.
							if (temp_bitmap != null)
							{
								temp_bitmap = ImageUtils
										.getInstance()
										.toConformBitmap(
												temp_bitmap,
												ImageUtils
												.getInstance()
												.getScaleBitmap(
														downLoadPath
														+ carModel
														.getOrder_urls()
														.get(i)
														+ j
														+ ".png",
														512));
							} else
							{
								temp_bitmap = ImageUtils.getInstance()
										.getScaleBitmap(
												downLoadPath
												+ carModel
												.getOrder_urls().get(
														i) + j
												+ ".png",
														512);
							}

						} catch (IOException e)
						{
							// A part that fails to load is skipped and temp_bitmap keeps its
							// previous value; if every part of a frame fails, null is appended for
							// that frame.
							e.printStackTrace();
						}
					}

					// Frames are appended in order, from 0 to 23.
					bitmaps.add(temp_bitmap);
					// Logs progress before frame j+1 is counted, e.g. j = 6 logs 25.0% and the
					// last frame, j = 23, logs about 95.8%.
					Log.i("111", "进度：" + (((float) j / (float) 24) * 100) + "%");
				}

				// This loader sends only message 1 at the end; it sends no message 3 per frame and
				// leaves finishCount unchanged.
				mainHandler.sendEmptyMessage(1);
			}
		});
	}

	public void loadImagesFirstByExecutors(final String downLoadPath,
			final NewCarModel carModel, final List<Bitmap> bitmaps,
			final Handler mainHandler, final boolean isAllParts,
			final int LargeHeap)
	{

		// remove
		ImageUtils.getInstance().recycleBitmap(bitmaps);

		// Uses split 0 of the model. The names are resolved on the caller's thread before
		// submission, so the task works on a fixed list.
		final List<String> order_urls = NewTranslateUtils.getPartsUris(carModel,
				carModel.getSplitLists().get(0));

		// Runs on the caller's thread before the task is queued, and overwrites the stage fields
		// each time.
		divideParts(carModel);

		service.submit(new Runnable() {
			public void run()
			{
				Log.i("111", "开始：------1");
				for (int j = 0; j < 24; j++)
				{
					Bitmap temp_bitmap = null;
					for (int i = 0; i < order_urls.size(); i++)
					{
						try
						{

							// The first part that loads is used as the base bitmap, and later
							// parts are merged onto it in order.
							if (temp_bitmap == null)
							{
								temp_bitmap = ImageUtils
										.getInstance()
										.getScaleBitmap(
												downLoadPath
												+ order_urls.get(i)
												+ j
												+ ".png",
												LargeHeap);
							} else
							{
								temp_bitmap = ImageUtils
										.getInstance()
										.toConformBitmap(
												temp_bitmap,
												ImageUtils
												.getInstance()
												.getScaleBitmap(
														downLoadPath
														+ order_urls
														.get(i)
														+ j
														+ ".png",
														LargeHeap));
							}

						} catch (IOException e)
						{
							// On failure the part is dropped and the loop moves on to the next
							// part of the same frame.
							e.printStackTrace();
						}
					}

					bitmaps.add(temp_bitmap);
					// Message 3 follows each appended frame, so a full stage sends it 24 times.
					mainHandler.sendEmptyMessage(3);

				}
				// Counted before the final message is posted, so a handler that reads
				// getFinishCount when message 1 arrives already sees this stage included.
				addFinishCount();
				Log.i("111", "完成：------1");
				// The first stage always ends with message 1, whatever isAllParts says.
				mainHandler.sendEmptyMessage(1);
			}
		});
	}

	public void loadImagesSecondByExecutors(final String downLoadPath,
			final NewCarModel carModel, final List<Bitmap> bitmaps,
			final Handler mainHandler, final boolean isAllParts,
			final int LargeHeap)
	{

		// remove
		ImageUtils.getInstance().recycleBitmap(bitmaps);

		// Same flow as the first stage, but over split 1.
		final List<String> order_urls = NewTranslateUtils.getPartsUris(carModel,
				carModel.getSplitLists().get(1));
		divideParts(carModel);

		service.submit(new Runnable() {
			public void run()
			{
				Log.i("111", "开始：------2");
				for (int j = 0; j < 24; j++)
				{
					Bitmap temp_bitmap = null;
					for (int i = 0; i < order_urls.size(); i++)
					{
						try
						{

							if (temp_bitmap == null)
							{
								temp_bitmap = ImageUtils
										.getInstance()
										.getScaleBitmap(
												downLoadPath
												+ order_urls.get(i)
												+ j
												+ ".png",
												LargeHeap);
							} else
							{
								temp_bitmap = ImageUtils
										.getInstance()
										.toConformBitmap(
												temp_bitmap,
												ImageUtils
												.getInstance()
												.getScaleBitmap(
														downLoadPath
														+ order_urls
														.get(i)
														+ j
														+ ".png",
														LargeHeap));
							}

						} catch (IOException e)
						{
							e.printStackTrace();
						}
					}

					bitmaps.add(temp_bitmap);
					mainHandler.sendEmptyMessage(3);

				}

				addFinishCount();
				Log.i("111", "完成：------2");
				// isAllParts selects the closing message: 1 when true, 2 when false.
				if(isAllParts){
					mainHandler.sendEmptyMessage(1);
				}else{
					mainHandler.sendEmptyMessage(2);
				}
			}
		});

	}

	public void loadImagesThirdByExecutors(final String downLoadPath,
			final NewCarModel carModel, final List<Bitmap> bitmaps,
			final Handler mainHandler, final boolean isAllParts,
			final String color, final int LargeHeap)
	{

		// remove
		ImageUtils.getInstance().recycleBitmap(bitmaps);
		// Uses split 2, and unlike the first two stages it can tint parts.
		final List<String> order_urls = NewTranslateUtils.getPartsUris(carModel,
				carModel.getSplitLists().get(2));
		// Flags taken from the same split. The task reads them by the same index i as order_urls,
		// so this list must be at least as long as order_urls.
		final List<String> colorList = NewTranslateUtils.getColorUri(carModel
				.getSplitLists().get(2));

		divideParts(carModel);

		service.submit(new Runnable() {
			public void run()
			{
				Log.i("111", "开始：------3");
				for (int j = 0; j < 24; j++)
				{
					Bitmap temp_bitmap = null;
					for (int i = 0; i < order_urls.size(); i++)
					{
						try
						{

							if (temp_bitmap == null)
							{
								// A part is tinted only when its flag is not "0" and color is
								// non-empty; TextUtils.isEmpty treats both null and "" as empty,
								// and in that case every part loads untinted.
								if (!colorList.get(i).equals("0") && !TextUtils.isEmpty(color))
								{
									// The scaled image goes through toGrayscale with an HSL filter
									// built from translateColor(color); the filter is rebuilt for
									// each tinted part in each frame.
									temp_bitmap = ImageUtils
											.getInstance()
											.toGrayscale(
													ImageUtils
													.getInstance()
													.getScaleBitmap(
															downLoadPath
															+ order_urls
															.get(i)
															+ j
															+ ".png",
															LargeHeap),
															ColorMatrixFilterUtils
															.createHSLFilter(NewTranslateUtils
																	.translateColor(color)));
								} else
								{
									temp_bitmap = ImageUtils
											.getInstance()
											.getScaleBitmap(
													downLoadPath
													+ order_urls
													.get(i)
													+ j
													+ ".png",
													LargeHeap);
								}

							} else
							{
								// Applies the same tint rule to parts layered after the base.
								if (!colorList.get(i).equals("0") && !TextUtils.isEmpty(color))
								{

									temp_bitmap = ImageUtils
											.getInstance()
											.toConformBitmap(
													temp_bitmap,
													ImageUtils
													.getInstance()
													.toGrayscale(
															ImageUtils
															.getInstance()
															.getScaleBitmap(
																	downLoadPath
																	+ order_urls
																	.get(i)
																	+ j
																	+ ".png",
																	LargeHeap),
																	ColorMatrixFilterUtils
																	.createHSLFilter(NewTranslateUtils
																			.translateColor(color))));

								} else
								{
									temp_bitmap = ImageUtils
											.getInstance()
											.toConformBitmap(
													temp_bitmap,
													ImageUtils
													.getInstance()
													.getScaleBitmap(
															downLoadPath
															+ order_urls
															.get(i)
															+ j
															+ ".png",
															LargeHeap));
								}
							}

						} catch (IOException e)
						{
							// Logs the full path of the part that failed, and then continues with
							// the next part.
							Log.i("111",
									"ERROR!!!："
											+ downLoadPath + order_urls.get(i)
											+ j + ".png");
							e.printStackTrace();
						}
					}

					bitmaps.add(temp_bitmap);
					mainHandler.sendEmptyMessage(3);

				}
				addFinishCount();
				Log.i("111", "完成：------3");
				if(isAllParts){
					mainHandler.sendEmptyMessage(1);
				}else{
					mainHandler.sendEmptyMessage(2);
				}

			}
		});
	}

	public void loadImagesFourthByExecutors(final String downLoadPath,
			final NewCarModel carModel, final List<Bitmap> bitmaps,
			final Handler mainHandler, final boolean isAllParts,
			final String color, final int LargeHeap)
	{

		// remove
		ImageUtils.getInstance().recycleBitmap(bitmaps);
		// Same flow as the third stage, but over split 3.
		final List<String> order_urls = NewTranslateUtils.getPartsUris(carModel,
				carModel.getSplitLists().get(3));
		final List<String> colorList = NewTranslateUtils.getColorUri(carModel
				.getSplitLists().get(3));

		divideParts(carModel);

		service.submit(new Runnable() {
			public void run()
			{
				Log.i("111", "开始：------4");
				for (int j = 0; j < 24; j++)
				{
					Bitmap temp_bitmap = null;

					for (int i = 0; i < order_urls.size(); i++)
					{
						try
						{

							if (temp_bitmap == null)
							{
								// If colorList is shorter than order_urls, get(i) throws
								// IndexOutOfBoundsException. That exception is not caught, so the
								// task stops without counting the stage or posting a closing
								// message.
								if (!colorList.get(i).equals("0") && !TextUtils.isEmpty(color))
								{
									temp_bitmap = ImageUtils
											.getInstance()
											.toGrayscale(
													ImageUtils
													.getInstance()
													.getScaleBitmap(
															downLoadPath
															+ order_urls
															.get(i)
															+ j
															+ ".png",
															LargeHeap),
															ColorMatrixFilterUtils
															.createHSLFilter(NewTranslateUtils
																	.translateColor(color)));
								} else
								{
									temp_bitmap = ImageUtils
											.getInstance()
											.getScaleBitmap(
													downLoadPath
													+ order_urls
													.get(i)
													+ j
													+ ".png",
													LargeHeap);
								}

							} else
							{
								if (!colorList.get(i).equals("0") && !TextUtils.isEmpty(color))
								{
									temp_bitmap = ImageUtils
											.getInstance()
											.toConformBitmap(
													temp_bitmap,
													ImageUtils
													.getInstance()
													.toGrayscale(
															ImageUtils
															.getInstance()
															.getScaleBitmap(
																	downLoadPath
																	+ order_urls
																	.get(i)
																	+ j
																	+ ".png",
																	LargeHeap),
																	ColorMatrixFilterUtils
																	.createHSLFilter(NewTranslateUtils
																			.translateColor(color))));

								} else
								{
									temp_bitmap = ImageUtils
											.getInstance()
											.toConformBitmap(
													temp_bitmap,
													ImageUtils
													.getInstance()
													.getScaleBitmap(
															downLoadPath
															+ order_urls
															.get(i)
															+ j
															+ ".png",
															LargeHeap));
								}
							}

						} catch (IOException e)
						{
							e.printStackTrace();
						}
					}

					bitmaps.add(temp_bitmap);
					mainHandler.sendEmptyMessage(3);

				}

				// Counted before the closing message is posted, as in the other stages.
				addFinishCount();
				Log.i("111", "完成：------4");
				if(isAllParts){
					mainHandler.sendEmptyMessage(1);
				}else{
					mainHandler.sendEmptyMessage(2);
				}

			}
		});
	}
	
	
	/**
	 * 加载3D数据
	 * 
	 * @param layer
	 *            当前图层
	 */
	public void loadImagesThirdColorByExecutors(final String downLoadPath,
			final NewCarModel carModel, final List<Bitmap> bitmaps,
			final Handler mainHandler, final boolean isAllParts, final int layer,
			final String color, final int LargeHeap)
	{
		// remove
		ImageUtils.getInstance().recycleBitmap(bitmaps);
		// Reads split 2 once and derives both the part names and the tint flags from it, so the
		// two lists line up by index.
		final List<ModelPart> colorModelParts = carModel.getSplitLists().get(2);
		final List<String> order_urls = NewTranslateUtils.getPartsUris(carModel,
				colorModelParts);
		final List<String> colorList = NewTranslateUtils.getColorUri(colorModelParts);

		// Logs both sizes, since the task indexes colorList with the order_urls index.
		Log.i("111", "order_urls.size():" + order_urls.size() + ";colorList.size():" + colorList.size());

		divideParts(carModel);

		service.submit(new Runnable() {
			public void run()
			{
				Log.i("111", "颜色开始：------3");
				for (int j = 0; j < 24; j++)
				{
					Bitmap temp_bitmap = null;
					for (int i = 0; i < order_urls.size(); i++)
					{
						try
						{

							if (temp_bitmap == null)
							{
								// Tints a part when its flag is not "0" and color is non-empty;
								// otherwise it loads the part as is.
								if (!colorList.get(i).equals("0") && !TextUtils.isEmpty(color))
								{
									// filter
									temp_bitmap = ImageUtils
											.getInstance()
											.toGrayscale(
													ImageUtils
													.getInstance()
													.getScaleBitmap(
															downLoadPath
															+ order_urls
															.get(i)
															+ j
															+ ".png",
															LargeHeap),
															ColorMatrixFilterUtils
															.createHSLFilter(NewTranslateUtils
																	.translateColor(color)));
								} else
								{
									temp_bitmap = ImageUtils
											.getInstance()
											.getScaleBitmap(
													downLoadPath
													+ order_urls
													.get(i)
													+ j
													+ ".png",
													LargeHeap);
								}

							} else
							{
								if (!colorList.get(i).equals("0") && !TextUtils.isEmpty(color))
								{
									// filter
									temp_bitmap = ImageUtils
											.getInstance()
											.toConformBitmap(
													temp_bitmap,
													ImageUtils
													.getInstance()
													.toGrayscale(
															ImageUtils
															.getInstance()
															.getScaleBitmap(
																	downLoadPath
																	+ order_urls
																	.get(i)
																	+ j
																	+ ".png",
																	LargeHeap),
																	ColorMatrixFilterUtils
																	.createHSLFilter(NewTranslateUtils
																			.translateColor(color))));

								} else
								{
									temp_bitmap = ImageUtils
											.getInstance()
											.toConformBitmap(
													temp_bitmap,
													ImageUtils
													.getInstance()
													.getScaleBitmap(
															downLoadPath
															+ order_urls
															.get(i)
															+ j
															+ ".png",
															LargeHeap));
								}
							}

						} catch (IOException e)
						{
							// A failed part is skipped, and the frame keeps whatever layers have
							// loaded so far.
							e.printStackTrace();
						}
					}

					bitmaps.add(temp_bitmap);
					mainHandler.sendEmptyMessage(3);
				}

				// Counted before the closing message, so a handler reading getFinishCount sees
				// this stage.
				addFinishCount();
				Log.i("111", "颜色完成：------3");
				
				if(isAllParts){
					mainHandler.sendEmptyMessage(1);
				}else{
					mainHandler.sendEmptyMessage(2);
				}

			}
		});
	}
	
	
	public void loadImagesFourthColorByExecutors(final String downLoadPath,
			final NewCarModel carModel, final List<Bitmap> bitmaps,
			final Handler mainHandler, final boolean isAllParts, final int layer,
			final String color, final int LargeHeap)
	{
		//remove
		ImageUtils.getInstance().recycleBitmap(bitmaps);
		// Color variant of the fourth stage: both lists come from split 3, paired by index.
		final List<ModelPart> colorModelParts = carModel.getSplitLists().get(3);
		final List<String> order_urls = NewTranslateUtils.getPartsUris(carModel,
				colorModelParts);
		final List<String> colorList = NewTranslateUtils.getColorUri(colorModelParts);

		Log.i("111", "order_urls.size():" + order_urls.size() + ";colorList.size():" + colorList.size());

		divideParts(carModel);

		service.submit(new Runnable() {
			public void run()
			{
				Log.i("111", "颜色开始：------4");
				for (int j = 0; j < 24; j++)
				{
					Bitmap temp_bitmap = null;
					for (int i = 0; i < order_urls.size(); i++)
					{
						try
						{

							if (temp_bitmap == null)
							{
								// Uses the same tint rule as the other color stages.
								if (!colorList.get(i).equals("0") && !TextUtils.isEmpty(color))
								{

									// filter
									temp_bitmap = ImageUtils
											.getInstance()
											.toGrayscale(
													ImageUtils
													.getInstance()
													.getScaleBitmap(
															downLoadPath
															+ order_urls
															.get(i)
															+ j
															+ ".png",
															LargeHeap),
															ColorMatrixFilterUtils
															.createHSLFilter(NewTranslateUtils
																	.translateColor(color)));
								} else
								{
									temp_bitmap = ImageUtils
											.getInstance()
											.getScaleBitmap(
													downLoadPath
													+ order_urls
													.get(i)
													+ j
													+ ".png",
													LargeHeap);
								}

							} else
							{
								if (!colorList.get(i).equals("0") && !TextUtils.isEmpty(color))
								{

									// filter
									temp_bitmap = ImageUtils
											.getInstance()
											.toConformBitmap(
													temp_bitmap,
													ImageUtils
													.getInstance()
													.toGrayscale(
															ImageUtils
															.getInstance()
															.getScaleBitmap(
																	downLoadPath
																	+ order_urls
																	.get(i)
																	+ j
																	+ ".png",
																	LargeHeap),
																	ColorMatrixFilterUtils
																	.createHSLFilter(NewTranslateUtils
																			.translateColor(color))));

								} else
								{
									temp_bitmap = ImageUtils
											.getInstance()
											.toConformBitmap(
													temp_bitmap,
													ImageUtils
													.getInstance()
													.getScaleBitmap(
															downLoadPath
															+ order_urls
															.get(i)
															+ j
															+ ".png",
															LargeHeap));
								}
							}

						} catch (IOException e)
						{
							e.printStackTrace();
						}
					}

					bitmaps.add(temp_bitmap);
					mainHandler.sendEmptyMessage(3);
				}

				// Counted before message 1 or 2 is posted.
				addFinishCount();
				Log.i("111", "颜色完成：------4");
				
				if(isAllParts){
					mainHandler.sendEmptyMessage(1);
				}else{
					mainHandler.sendEmptyMessage(2);
				}

			}
		});
	}

	/**
	 * Sets fixed sizes for the first two groups and halves the remainder with integer division,
	 * e.g. loadCount 10 gives 10 - 1 - 2 = 7, so ThirdPards is 3. A loadCount of 2 gives -1 / 2,
	 * which truncates to 0.
	 */
	private void divideParts(NewCarModel carModel){
		FirstParts = 1;
		SecondParts = 2;
		int count = carModel.getLoadCount() - FirstParts - SecondParts;
		ThirdPards = count / 2;
	}
	
	/**
	 * Called from pool threads when a stage finishes; the lock keeps concurrent increments from
	 * being lost.
	 */
	private synchronized void addFinishCount()
	{
		finishCount++;
	}

	/**
	 * Synchronized so that a read from the UI thread sees increments made on pool threads.
	 */
	public synchronized int getFinishCount()
	{
		return finishCount;
	}

	/**
	 * Resets the count before a new set of stages, so that later reads count only the stages that
	 * finish after the reset.
	 */
	public synchronized void clearFinishCount()
	{
		finishCount = 0;
	}
}
