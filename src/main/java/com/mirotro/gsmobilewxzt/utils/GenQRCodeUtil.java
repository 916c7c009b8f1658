/*
 * Encodes text as a 400 by 400 QR code with ZXing and copies the module matrix into an ARGB bitmap
 * of black and white pixels. When an icon is given, it is painted into a centered square that is
 * one fifth of the width.
 */
package com.mirotro.gsmobilewxzt.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class GenQRCodeUtil {

	private static final int QRCODE_SIZE = 400;

	/**
	 * 生成内容为 content 的二维码，中间画上 icon
	 */
	public Bitmap cretaeBitmap(String content, Bitmap icon) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// 高容错，中间的图标不影响识别
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The row-major index y*width+x matches the stride of width passed to setPixels
				// below.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		if (icon != null) {
			// With a 400-pixel matrix, the icon square is 80 pixels wide and spans 160,160 to
			// 240,240.
			int iconSize = width / 5;
			int left = (width - iconSize) / 2;
			int top = (height - iconSize) / 2;
			// The null source rect draws the whole icon stretched into the square, whatever its
			// own size.
			new Canvas(bitmap).drawBitmap(icon, null, new Rect(left, top, left + iconSize, top + iconSize), null);
		}
		return bitmap;
	}
}
