/*
 * Image helpers: naming temporary capture files on external storage, decoding a bitmap scaled down
 * to fit a box, and Base64-encoding file contents.
 */
package com.pelsalix.didiketang.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.IOException;

import com.jg.zz.util.FileHelper;

/**
 * 图片工具类
 */
public class ImageUtils {

	/** 在SD卡的dirName目录下生成一个新的临时图片文件 **/
	public static File getTempImagePathFile(String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		dir.mkdirs();
		// The name comes from the current millisecond, so two calls within the same millisecond
		// return the same file.
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 按宽高压缩图片
	 * @param filter 缩放时是否平滑
	 */
	public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight, boolean filter) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image dimensions into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample size while the halved image still covers the box. For 4000x3000 into
		// 1000x1000: step 1 gives 2000x1500, which fits, so the size becomes 2. Step 2 would give
		// 3000/4 = 750 < 1000, so it stops at 2.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// Scales exactly to fit the box; the decoded 2000x1500 gets scale min(0.5, 0.667) = 0.5,
		// giving 1000x750.
		float scale = Math.min((float) reqWidth / bitmap.getWidth(),
				(float) reqHeight / bitmap.getHeight());
		// Already within the box, so the decoded bitmap is returned as it is.
		if (scale >= 1) {
			return bitmap;
		}
		Bitmap small = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
				(int) (bitmap.getHeight() * scale), filter);
		// The intermediate bitmap is recycled, so callers only ever hold the scaled copy.
		bitmap.recycle();
		return small;
	}

	/** 读取文件内容,转成Base64字符串 **/
	public static String getContent(String path) throws IOException {
		// NO_WRAP produces a single line with no line breaks.
		return Base64.encodeToString(FileHelper.getContent2Bytes(path), Base64.NO_WRAP);
	}

	/** 图片转Base64,失败时返回null **/
	public static String imgToBase64(String path) {
		try {
			return getContent(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
