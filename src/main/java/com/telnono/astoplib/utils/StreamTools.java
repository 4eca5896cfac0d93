/*
 * Static helpers that drain an InputStream into a String or a byte array.
 */
package com.telnono.astoplib.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTools { 
		public static String readStream(InputStream is) throws IOException{
			byte[] buffer = new byte[8192];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			// readStream closes the stream; readStreamBytes leaves it open.
			is.close();
			return baos.toString(); // 把流中的数据转换成字符串, ByteArrayOutputStream
		}
	public static byte[] readStreamBytes(InputStream is) throws IOException, InterruptedException {
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		int len = 0, offset =0 ;
		// Reads into one buffer at a rising offset, so reading stops when read returns 0 or -1 or
		// when the 8192-byte buffer is full, with a 10 ms pause after each read.
		while ((len = is.read(buffer,offset, buffer.length-offset)) > 0) {
			Thread.sleep(10);
			offset += len;
		}
		outputStream.write(buffer, 0, offset);
		outputStream.flush();
		byte[] bts = outputStream.toByteArray();
		LogUtil.info("--------recv"+MathUtils.bytesToHexString(bts));
		return bts;
	}
}
