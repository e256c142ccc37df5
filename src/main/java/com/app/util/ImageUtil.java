/*
 * Static Android bitmap helpers. They decode image files down-sampled toward 1080x1920, read EXIF
 * orientation and rotate to match, blur in place with RenderScript, grab a video frame, and
 * compute a display size tied to screen width. getRightBitmap chains getBitmapDegree, loadFile and
 * rotateBitmap, and getBitmapSize uses loadFile to read a picture's dimensions.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.File;
import java.io.IOException;

public class ImageUtil {
	/**
	 * The blurred pixels are copied back into source, so the caller's bitmap is overwritten and
	 * returned. A new RenderScript context is created and destroyed on each call.
	 */
	public static Bitmap rsBlur(Context context, Bitmap source, int radius) {
		RenderScript rs = RenderScript.create(context);
		MLog.i("blurtag", "scale size:" + source.getWidth() + "*" + source.getHeight());
		Allocation input = Allocation.createFromBitmap(rs, source);
		Allocation output = Allocation.createTyped(rs, input.getType());
		ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		script.setInput(input);
		// Set the blur radius
		script.setRadius(radius);
		// Start the ScriptIntrinisicBlur
		script.forEach(output);
		output.copyTo(source);
		rs.destroy();
		return source;
	}

	/**
	 * 获取图片宽高数据
	 */
	public static String getBitmapSize(String path) {
		// The dimensions come from the sampled bitmap, not the file. For example, a 2160x3840 file
		// decodes with inSampleSize 2 and reports "1080X1920". A missing file gives null.
		Bitmap temp_bitmap = loadFile(path);
		String picBitmapSize = null;
		if (temp_bitmap != null) {
			picBitmapSize = temp_bitmap.getWidth() + "X" + temp_bitmap.getHeight();
			temp_bitmap.recycle();
		}
		return picBitmapSize;
	}

	public static Bitmap loadFile(String path) {
		Bitmap bitmap = null;
		File file = new File(path);
		if (file.exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode fills only outWidth and outHeight, without allocating pixels, so
			// coundScale can pick a sample size first.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			coundScale(opts);
			opts.inJustDecodeBounds = false;
			// 进行图片文件的读取
			bitmap = BitmapFactory.decodeFile(path, opts);
		}
		return bitmap;
	}

	public static void releaseBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * 通过视频文件获取该视频文件的图片缩略图
	 * 
	 * @param videoPath
	 *            视频文件路径
	 */
	public static Bitmap getVideoThumbnail(String videoPath) {
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(videoPath);
		return media.getFrameAtTime();
	}

	private static void coundScale(BitmapFactory.Options options) {
		if (options == null)
			return;
		int width = options.outWidth;
		int height = options.outHeight;
		int res_width = 1080;
		int res_height = 1920;
		// With integer division, a 3000x2000 image gives 3000/1080 = 2. A 1500x1000 image gives 1,
		// so no reduction happens. Images within 1080x1920 keep the default sample size.
		if (width > res_width || height > res_height) {
			if (width > height) {
				options.inSampleSize = width / res_width;
			} else if (width < height) {
				options.inSampleSize = height / res_height;
			} else {
				options.inSampleSize = width / res_width;
			}
		}
	}

	public static int[] getPicFixWidtAndHeight(int width, int height) {
		// 取原尺寸的2/7，再按屏幕宽度的2/7等比缩放
		int defaultWidth = width * 2 / 7;
		int defaultHeight = height * 2 / 7;

		// Because widthScale is defaultWidth divided by 2/7 of the screen width, fixWidth is
		// always 2/7 of the screen width and height follows the aspect ratio. For example, width
		// 700, height 1400 and screen 1080 give 200x400, which scales to 308x616. A zero width
		// skips the division.
		if (defaultWidth != 0) {
			float widthScale = defaultWidth * 1.0f / (DisplayHelper.getWidthPixels() * 2 / 7);
			float fixWidth = defaultWidth / widthScale;
			float fixHeight = defaultHeight / widthScale;
			MLog.i("picsize", "defaultWidth / widthScale：" + fixWidth + "---defaultHeight / widthScale：" + fixHeight);
			return new int[] { (int) fixWidth, (int) fixHeight };
		}
		return new int[] { defaultWidth, defaultHeight };

	}

	public static int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Orientations other than the three rotations, including mirrored ones, and any
			// IOException leave degree at 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static Bitmap rotateBitmap(Bitmap myBitmap, int degree) {
		if (degree != 0 && myBitmap != null) {
			Matrix m = new Matrix();
			// Rotation is about the centre, and createBitmap sizes the result to the rotated
			// bounds, so 90 or 270 swaps width and height. The input bitmap is recycled whenever
			// degree is non-zero.
			m.setRotate(degree, myBitmap.getWidth() / 2, myBitmap.getHeight() / 2);
			Bitmap bm = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), m, true);
			myBitmap.recycle();
			myBitmap = bm;
		}
		return myBitmap;
	}

	public static Bitmap getRightBitmap(String path) {
		int degree = getBitmapDegree(path);
		return rotateBitmap(loadFile(path), degree);
	}

}
