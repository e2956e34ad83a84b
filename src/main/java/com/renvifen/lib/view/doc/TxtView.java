/*
 * Shows a text file a page at a time in one TextView, rereading the file on each page turn.
 * openTxt must run first: it builds the TextView and sizes the page from w and h. Each read opens
 * a new reader, skips totalSkipChars characters, reads up to maxPageBytes characters and fits them
 * to countInColumns lines of countInRows characters, leaving that length in currentPageChars. A
 * tap on the left half of w goes back a page and a tap on the right half goes forward.
 */
package com.renvifen.lib.view.doc;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvifen.lib.utils.HelperUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class TxtView extends BaseDocView {
	
	//DisplayMetrics 是关于显示屏的描述   
	DisplayMetrics displayMetrics;
	
	float positionX;

	/**
	 * Character offset of the page now shown. Paging forward adds currentPageChars and paging back
	 * subtracts it, and setPrevPageText clamps it at 0.
	 */
	private long totalSkipChars;

	private int currentPageChars;  //当前页面的字符数
	private int maxPageBytes;      //一页最多显示的字符数
	private File file = null;
	private String codeType = null;
	private int countInColumns;  //每列显示行数
	private int countInRows;     //每行的数量
	/**
	 * Result of the last reader.read: the number of characters read, or -1 at end of file, which
	 * setNextPageText uses to stay on the last page.
	 */
	private long readResult;

	TextView textView = null;

	//宽度、高度
	int w,h;
	
	public TxtView(Context context, int w, int h) {
		super(context);
		this.w = w;
		this.h = h;
	}
	
	@Override
	public void openDocument(String filepath) {
		openTxt(filepath);
	}
	
	/**
	 * 获取显示屏的尺寸信息，并计算一页最多显示的字符数
	 */
	public void getDimensionOfView() {
		displayMetrics = new DisplayMetrics();   
	    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);   
	    windowManager.getDefaultDisplay().getMetrics(displayMetrics); 
		maxPageBytes = maxPageBytes();
	}

	/**
	 * 文本文件的打开
	 * @param filepath
	 */
	public void openTxt(String filepath) {
		 
		file = new File(filepath);
		// initViewContent must come before getDimensionOfView, because maxPageBytes reads the new
		// TextView's line height, text size and padding.
		initViewContent();
		getDimensionOfView();
		
		//使得View能接受焦点  
		textView.setFocusable(true);
		//设置在多点触摸模式下View是否可以接受焦点。
		textView.setFocusableInTouchMode(true);
	
		//创建TextView的监听器
		textView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				event.getAction();
				// Only x is kept. Returning false leaves the event to the TextView, so its click
				// listener still fires after x is saved.
				positionX = event.getX();
				return false;
			}
		});
		//增加TextView的事件监听器
		textView.setOnClickListener(new View.OnClickListener() {
			
			// Example: w = 720 splits at 360, so x = 200 goes back, x = 500 goes forward, and a
			// tap at exactly 360 does nothing.
			@Override
			public void onClick(View v) {
				//点击屏幕，屏幕时分为两个部分  
	            //左侧为上一页，右侧为下一页  
				if(positionX < w/2){
					//上一页
		            setPrevPageText();
				}
				if (positionX > w/2){
					//下一页
					setNextPageText();
				}
			}
		});

	}

	/**
	 * 上一页显示的信息
	 */
	public void setPrevPageText() {
		textView.scrollTo(0, 0);
		// Read before subtracting, because the text must end where the current page starts.
		// Example: totalSkipChars 1000, maxPageBytes 600 and a backward fit of 450 show characters
		// 550 to 999 and move totalSkipChars to 550.
		textView.setText(readPrevPageData(totalSkipChars));
		totalSkipChars -= currentPageChars;
		// Near the start the page is measured forward from 0 and can be longer than
		// totalSkipChars, so this keeps the offset at the file start.
		if(totalSkipChars < 0) {
			totalSkipChars = 0;
		}
	}

	/**
	 * 下一页显示的信息
	 */
	public void setNextPageText() {
		int shownPageChars = currentPageChars;
		totalSkipChars += shownPageChars;
		String text = readNextPageData(totalSkipChars);
		// At end of file the offset is put back, and currentPageChars, which the read set to 0, is
		// restored. The screen keeps the last page.
		if(readResult==-1)
		{
			totalSkipChars -= shownPageChars;
			currentPageChars = shownPageChars;
		}
		else {
			textView.scrollTo(0, 0); //(x,y)相对于移动前的原始位置而言。
			textView.setText(text);
		}
	}

	/**
	 * 获取下一页的数据
	 */
	public String readNextPageData(long totalSkipChars) {
		char[] temp = new char[maxPageBytes];
		if(codeType == null) { 
			//获取文件的编码格式  
			codeType = HelperUtils.getFileEncodeType(file);
		}
		InputStreamReader reader = null;
		String result = "";
		try {
			reader = new InputStreamReader(new FileInputStream(file), codeType);
			reader.skip(totalSkipChars);
			readResult = reader.read(temp, 0, maxPageBytes);
			calculateFixBytes(temp);
			// Caps the fit at the characters actually read, so a short last page keeps only real
			// text. At end of file readResult is -1 and this gives an empty string.
			currentPageChars = (int) Math.max(0, Math.min(currentPageChars, readResult));
			result = new String(temp, 0, currentPageChars);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 获取上一页的数据
	 */
	public String readPrevPageData(long totalSkipChars) {
		char[] temp = new char[maxPageBytes];
		if(codeType == null) {
			//获取文件的编码格式
			codeType = HelperUtils.getFileEncodeType(file);
		}
		InputStreamReader reader = null;
		String result = "";
		try {
			reader = new InputStreamReader(new FileInputStream(file), codeType);
			// With less than a full buffer before the offset, read from the file start and fit
			// forward. Otherwise read the buffer that ends at totalSkipChars and keep its fitted
			// tail.
			if(totalSkipChars - maxPageBytes <= 0) {
				reader.skip(0);
				readResult = reader.read(temp, 0, maxPageBytes);
				calculateFixBytes(temp);
				result = new String(temp, 0, currentPageChars);
			} else {
				reader.skip(totalSkipChars - maxPageBytes);
				readResult = reader.read(temp, 0, maxPageBytes);
				calculateFixByteBackwords(temp);
				result = new String(temp, maxPageBytes-currentPageChars, currentPageChars);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}


	/**
	 * 重新计算字节
	 *
	 * 按每行字符数和换行符统计行数，行数达到每页行数时跳出循环，
	 * 如此便重新计算出当前页的字符数
	 */
	public void calculateFixBytes(char[] temp) {
		// Stops on the character that completes countInColumns lines, counting one line per
		// countInRows characters and one per '\n'. If no stop is reached, the count is
		// maxPageBytes + 1.
		int rowsInColumn = 0;
		int charsInRow = 0;
		int i = 0;
		int length = 1;
		while (i < maxPageBytes) {
			charsInRow++;
			if(charsInRow%countInRows == 0) {
				rowsInColumn++;
			}
			if(temp[i] == '\n') {
				rowsInColumn++;
				charsInRow = 0;
			}
			if(rowsInColumn >= countInColumns) {
				break;
			}
			i++;
			length++;
		}
		currentPageChars = length;

	}

	/**
	 * 往前返回时，重新计算字节
	 * @param temp
	 */
	public void calculateFixByteBackwords(char[] temp) {
		int rowsInColumn = 0;
		int charsInRow = 0;
		int i = maxPageBytes - 1;
		while(i >= 0) {
			charsInRow++;
			if(charsInRow%countInRows == 0 || temp[i] == '\n') {
				rowsInColumn++;
				charsInRow = 0;
			}
			if(rowsInColumn >= countInColumns) {
				break;
			}
			i = i - 1;
		}

		currentPageChars = maxPageBytes - i;

	}


	/**
	 * 显示View，是继承BaseDocView的方法
	 */
	@Override
	public void InitUpdateUI() {
		textView.setText(readNextPageData(totalSkipChars));
	}
	
	/**
	 * 计算一页最多显示的字符数
	 */
	public int maxPageBytes() {
		//每一列显示的行数
		countInColumns = h / textView.getLineHeight();	
	    /*
	     *每行字符数 = (宽度 w 减去左右内边距) / 字的大小（像素）
	     */
		countInRows = (int) ((w
				- textView.getPaddingLeft() - textView.getPaddingRight()) / textView
				.getTextSize());
		// Example: h 1200 over a line height of 40 gives 30 lines, and w 720 minus padding 20 over
		// a text size of 40 gives 17 characters per line, so 510 per page. Both divisions
		// truncate.
		return countInColumns * countInRows;
	}

	private void initViewContent() {
		textView = new TextView(context);
		textView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		textView.setPadding(10, 10, 10, 10);
		textView.setTextSize(15f);
		textView.setSingleLine(false);
		textView.setBackgroundColor(Color.WHITE);
		textView.setTextColor(Color.BLACK);
	}

	@Override
	public void goNextPage() {
		setNextPageText();
	}

	@Override
	public void goPrePage() {
		setPrevPageText();
	}

	@Override
	public void seekToPage(int page) {
	}

	@Override
	public int getMaxPageNumber() {
		return 0;
	}

	@Override
	public View getRenderView() {
		return textView;
	}
	


}
