/*
 * Stream helpers that turn failures into RuntimeExceptions. copy pumps an input into an output
 * through an 8K buffer, toByteArray collects a stream into memory through copy, and readFile loads
 * a whole file through toByteArray.
 */
package com.syrotro.abc.mapp.ygca.gwcw.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {
	private IOUtil(){}

	private static final int BUFFER_SIZE = 8192; // 8K the size of buffer

	/**
	 * Null-safe and silent: an IOException from close is swallowed, so it cannot mask an earlier
	 * exception in a finally block.
	 */
	public static void close(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			;
		}
	}
	
	/**
	 * Reads until end of stream and returns the byte count. Neither stream is closed, so ZipUtil
	 * can keep using one ZipInputStream across entries.
	 */
	public static long copy(InputStream input, OutputStream output) {
		try {
			byte[] buf = new byte[BUFFER_SIZE];
			int byteRead = 0;
			long size = 0;
			while ((byteRead = input.read(buf)) != -1) {
				output.write(buf, 0, byteRead);
				size += byteRead;
			}
			return size;
		} catch (Exception e) {
			throw new RuntimeException("copy流失败。",e);
		}
	}

	/**
	 * Only the in-memory output is closed here; the caller keeps ownership of the input.
	 */
	public static byte[] toByteArray(InputStream input) {
		ByteArrayOutputStream output = null;
		try {
			output = new ByteArrayOutputStream();
			copy(input, output);
			return output.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException("读取流失败。",e);
		} finally {
			close(output);
		}
	}

	/**
	 * The file stream is opened here, so it is also closed here, even when reading fails.
	 */
	public static byte[] readFile(String filePath) {
		InputStream in = null;
		try {
			in = new FileInputStream(new File(filePath));
			return toByteArray(in);
		} catch (Exception e) {
			throw new RuntimeException("读取文件失败。",e);
		} finally {
			close(in);
		}
	}
}
