/*
 * Splits a text file into screen pages of text for TxtPage to draw, sized to half the
 * application's display. The constructor sets up the Paint, derives lineHeight from its font
 * metrics and the page limit from lineHeight, then starts an IndexCreator thread that counts the
 * file's characters into fileSize. Each read opens a new reader in the cached charset, skips to a
 * character offset, reads one buffer of maxPageBytes and fits it to countInColumns lines of
 * countInRows characters, leaving the length in currentPageChars. The reader field is shared by
 * the reads and by recycle.
 */
package com.renvifen.lib.view.doc.core.codec.txt;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.doc.core.codec.CodecDocument;
import com.renvifen.lib.view.doc.core.codec.CodecPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class TxtDocument implements CodecDocument {
	private File file; // 文件
	private InputStreamReader reader; // 用来获取字符

	/**
	 * Half of RenvifenApplication.display, taken once at creation. The size setters do not
	 * recompute the line counts or maxPageBytes.
	 */
	private int screenWidth = RenvifenApplication.display.x / 2;// 取Android系统显示尺寸的一半
	private int screenHeight = RenvifenApplication.display.y / 2;
	private int countInColumns;//每列显示
	private int countInRows;
	private int maxPageBytes;//最大页面上显示的字符数
	private int currentPageChars;
	private String codeType; // 文本的编码方式
	private long readResult;
	private long fileSize;
	private int textColor;// 文字颜色
	private int tempColor;// 临时文本颜色缓存
	private long totalSkipChars; // 从页面的开到当前页面的末尾所跳过的字符数
	private float fontSize = 12f; // 字体大小
	Paint paint = new Paint();// 画笔
	private int lineHeight  = 12;// 行高

	public TxtDocument(String path) {
		this.file = new File(path);
		if (!this.file.exists()) {
			throw new RuntimeException("the path is null!");
		}
		this.paint.setColor(Color.BLACK); // 颜色
		this.paint.setStrokeWidth(1); // 粗细
		this.paint.setTextSize(this.fontSize); // 尺寸
		this.paint.setTypeface(Typeface.SANS_SERIF);// 样式
		this.paint.setAntiAlias(true); // 抗锯齿
		// Descent minus ascent is the font's line span; 5 is added and the result truncated. This
		// must be set before maxPageBytes, which divides by it.
		this.lineHeight = (int) (this.paint.descent() - this.paint.ascent()) + 5; // 获取行间距
		this.maxPageBytes = this.maxPageBytes();
		
		// 在后台线程中计算此文件的字符数
		if (this.fileSize == 0) {
			// fileSize is still 0 here, so counting always starts. getFileSize returns 0 until the
			// thread reaches end of file.
			IndexCreator indexCreateThread = new IndexCreator(path);
			indexCreateThread.start();
		}
	}

	public int maxPageBytes() {
		// Example: a 1080 × 1920 display gives a 540 × 960 area. A lineHeight of 19 gives 50 lines
		// and 540 / 12 gives 45 characters per line, so 2250 characters per page.
		this.countInColumns = this.screenHeight / this.lineHeight; // 每列行数
		this.countInRows = (int) (this.screenWidth / (this.fontSize * 1.0f)); // 每行数
		return this.countInColumns * this.countInRows; // 一页最大的字节数
	}

	/**
	 * 获取上一页数据
	 */
	public String readPrevPageData(long totalSkipChars) {
		char[] temp = new char[this.maxPageBytes];
		if (this.codeType == null) { // 获取文件的编码 
			this.codeType = HelperUtils.getFileEncodeType(this.file);
		}
		String result = "";
		try {
			// Kept in the field so that finally and recycle can close it. After a read, the field
			// holds a closed reader.
			this.reader = new InputStreamReader(new FileInputStream(this.file),
					this.codeType);//该类是从字节流到字符流的桥梁：它读取字节，并使用指定的 charset 将其解码为字符。

			// 不够一页
			if (totalSkipChars - this.maxPageBytes <= 0) {
				this.reader.skip(0);// 跳过多少个字符，返回实际跳过的字符数
				this.readResult = this.reader.read(temp, 0, this.maxPageBytes);// 读取多少字符，返回读取到的字符数
				this.calculateFixBytes(temp);
				result = new String(temp, 0, this.currentPageChars);
			} else {// 够一页的
				// The buffer ends exactly at totalSkipChars and is fitted backward, so the text is
				// its last currentPageChars characters.
				this.reader.skip(totalSkipChars - this.maxPageBytes);
				this.readResult = this.reader.read(temp, 0, this.maxPageBytes);
				this.calculateFixByteBackwords(temp);
				result = new String(temp, this.maxPageBytes
						- this.currentPageChars, this.currentPageChars);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (this.reader != null) {
				try {
					this.reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 获取下一页数据
	 */
	public String readNextPageData(long totalSkipChars) {
		char[] temp = new char[this.maxPageBytes];
		if (this.codeType == null) {
			this.codeType = HelperUtils.getFileEncodeType(this.file);
		}
		String result = "";
		try {
			this.reader = new InputStreamReader(new FileInputStream(this.file),
					this.codeType);
			// skip counts decoded characters, so offsets stay in characters for any charset.
			this.reader.skip(totalSkipChars);
			this.readResult = this.reader.read(temp, 0, this.maxPageBytes);
			this.calculateFixBytes(temp);
			// Caps the fit at the characters read. At end of file readResult is -1 and the page is
			// empty.
			this.currentPageChars = (int) Math.max(0, Math.min(this.currentPageChars, this.readResult));
			result = new String(temp, 0, this.currentPageChars);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (this.reader != null) {
				try {
					this.reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 向后返回时，重新计算字节
	 * 
	 * @param temp
	 */
	public void calculateFixByteBackwords(char[] temp) {
		// Backward fit: from the last slot towards 0, each group of countInRows characters or each
		// '\n' adds a line and restarts the count. Stopping at index i keeps maxPageBytes - i
		// characters, including the one at i. Example: maxPageBytes 600 stopping at 150 keeps 450;
		// with no stop, i ends at -1, giving 601.
		int lineCount = 0;
		int lineWords = 0;
		int i = this.maxPageBytes - 1;
		while (i >= 0) {
			lineWords++;
			if (lineWords % this.countInRows == 0 || temp[i] == '\n') {
				lineCount++;
				lineWords = 0;
			}
			if (lineCount >= this.countInColumns) {
				break;
			}
			i--;
		}
		this.currentPageChars = this.maxPageBytes - i;
	}

	/**
	 * 重新计算字节
	 * 
	 * @param temp
	 */
	public void calculateFixBytes(char[] temp) {
		// Forward fit: each group of countInRows characters adds a line, and a '\n' adds one and
		// restarts the count, so a '\n' at a wrap point adds two. Example: countInRows 10,
		// countInColumns 2, text "abc\n" then letters: line one ends at index 3, the tenth letter
		// after it is at index 13, so len is 14.
		int lineCount = 0;
		int lineWords = 0;
		int i = 0;
		int len = 1;
		while (i < this.maxPageBytes) {
			lineWords++;
			if (lineWords % this.countInRows == 0) {
				lineCount++;
			}
			if (temp[i] == '\n') {
				lineCount++;
				lineWords = 0;
			}
			if (lineCount >= this.countInColumns) {
				break;
			}
			i++;
			len++;
		}

		this.currentPageChars = len;
	}

	@Override
	public int getPageCount() {
		// Fixed whatever the file length; fileSize is not used.
		return 1000;
	}

	/**
	 * 对象回收
	 */
	@Override
	public void recycle() {
		// Closes and clears the shared reader; a second call finds null.
		if (this.reader != null) {
			try {
				this.reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.reader = null;
	}

	/**
	 * 获取每页
	 */
	@Override
	public CodecPage getPage(int pageno) {
		// Callers pass 0-based numbers. TxtPage takes the 1-based number and reads from (pageno -
		// 1) × maxPageBytes.
		return TxtPage.createPage(this, pageno + 1);
	}

	public File getFile() {
		return this.file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public InputStreamReader getReader() {
		return this.reader;
	}

	public void setReader(InputStreamReader reader) {
		this.reader = reader;
	}

	public int getScreenWidth() {
		return this.screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return this.screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getCountInColumns() {
		return this.countInColumns;
	}

	public void setCountInColumns(int countInColumns) {
		this.countInColumns = countInColumns;
	}

	public int getCountInRows() {
		return this.countInRows;
	}

	public void setCountInRows(int countInRows) {
		this.countInRows = countInRows;
	}

	public int getMaxPageBytes() {
		return this.maxPageBytes;
	}

	public void setMaxPageBytes(int maxPageBytes) {
		this.maxPageBytes = maxPageBytes;
	}

	public int getCurrentPageChars() {
		return this.currentPageChars;
	}

	public void setCurrentPageChars(int currentPageChars) {
		this.currentPageChars = currentPageChars;
	}

	public String getCodeType() {
		return this.codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public long getReadResult() {
		return this.readResult;
	}

	public void setReadResult(long readResult) {
		this.readResult = readResult;
	}

	public long getFileSize() {
		return this.fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getTextColor() {
		return this.textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTempColor() {
		return this.tempColor;
	}

	public void setTempColor(int tempColor) {
		this.tempColor = tempColor;
	}

	public long getTotalSkipChars() {
		return this.totalSkipChars;
	}

	public void setTotalSkipChars(long totalSkipChars) {
		this.totalSkipChars = totalSkipChars;
	}

	public float getFontSize() {
		return this.fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public Paint getPaint() {
		return this.paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public int getLineHeight() {
		return this.lineHeight;
	}

	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	}

	/**
	 * Counts characters with a FileReader in chunks of 1024 and stores the total in fileSize at
	 * end of file. After an exception, fileSize keeps its old value.
	 */
	public class IndexCreator extends Thread {
		private String path;

		public IndexCreator(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			System.out.println("开始计算");
			// A null or empty path ends the thread at once.
			if (this.path == null || "".equals(this.path)) {
				return;
			}
			File f = new File(this.path);
			FileReader fr = null;
			try {
				fr = new FileReader(f);
				char[] temp = new char[1024];
				long totalChars = 0;
				while (true) {
					long len = fr.read(temp); // 获取字符数
					if(len == -1){
						TxtDocument.this.fileSize = totalChars;
						System.out.println("totalChars"+totalChars);
						return;
					}
					if(len != -1) {
						totalChars += len;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fr != null) {
					try {
						fr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}
}
