/*
 * Loads a subtitle file into SpeakerSrtBean entries with millisecond start and end times and text.
 * parse picks the format from the extension through findCurrentExp, opens the file in the encoding
 * HelperUtils detects, and dispatches to the SRT or LRC parser. Both parsers fill lrcs and then
 * rebuild dur. An smi extension passes the check, but no parser runs, leaving lrcs empty and dur
 * unchanged.
 */
package com.renvifen.lib.subtitle;

import android.text.SpannableString;

import com.renvifen.lib.entity.SpeakerSrtBean;
import com.renvifen.lib.utils.HelperUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubtitleParser {
	/**
	 * Entries in file order, returned directly by getLrcs.
	 */
	private List<SpeakerSrtBean> lrcs = new ArrayList<SpeakerSrtBean>();
	
	/**
	 * With matches(), the whole line must start with one [mm:ss.xx] tag followed by at least one
	 * character.
	 */
	private static final String lrc_reg = "\\[(\\d{2}:\\d{2}\\.\\d{2})\\](.+?)";
	/**
	 * Fixed-width timing line, which lets the SRT parser slice fields by character position.
	 */
	private static final String SRTEXP = "\\d\\d:\\d\\d:\\d\\d,\\d\\d\\d --> \\d\\d:\\d\\d:\\d\\d,\\d\\d\\d";
	
	enum SubtitleType{
		srt,lrc,smi,no
	}
	
	public List<SpeakerSrtBean> getLrcs() {
		return lrcs;
	}

	public void setLrcs(List<SpeakerSrtBean> lrcs) {
		this.lrcs = lrcs;
	}

	private SubtitleType subtitleType = SubtitleType.no;
	
	/**
	 * dur[2i] is entry i's start and dur[2i+1] its end, in ms; null until a srt or lrc parse
	 * finishes.
	 */
	private int[] dur = null;
	
	public SubtitleParser() {
		
	}

	public void parse(String filedir) throws IOException{
		// Both exceptions below are thrown after the list is cleared, so a failed parse leaves it
		// empty.
		lrcs.clear();
		File file = new File(filedir);
		if (!file.exists()){
			throw new FileNotFoundException("文件不存在");
		}
		findCurrentExp(file.getName());
		if (subtitleType == SubtitleType.no){
			throw new IOException("不支持字幕格式！");
		}
		
		  InputStreamReader inputReader = new InputStreamReader(new FileInputStream(file),HelperUtils.getFileEncodeType(file));
		  LineNumberReader  bufferedReader = new LineNumberReader(inputReader); 
		  if(subtitleType == SubtitleType.srt){
			  parseSubtitleSrt(bufferedReader);
		  }else if(subtitleType == SubtitleType.lrc){
			  parseSubtitleLrc(bufferedReader);
		  }
		
		
		bufferedReader.close();
		inputReader.close();
		
		
	}
	
	/**
	 * Each timed line closes the previous entry, whose end becomes the new start. Example:
	 * [01:02.50] gives 1*60000+2*1000+50*10 = 62500 ms.
	 */
	private void parseSubtitleLrc(BufferedReader bufferedReader)   {
		try {
			String content;
			Pattern patternlrc = Pattern.compile(lrc_reg);
			int	m,s,ss,time;
			SpeakerSrtBean bean = null;
				while ((content = bufferedReader.readLine()) != null) {
					content = content.trim();
					if (content.equals(""))continue;
					
					Matcher matcher = patternlrc.matcher(content);
					
					if(matcher.matches()){
						m = Integer.parseInt(content.substring(1, 3));
						s = Integer.parseInt(content.substring(4, 6));
						ss = Integer.parseInt(content.substring(7, 9));
						time = m * 60 * 1000 + s * 1000 + ss * 10;
						if (bean != null){
							bean.setEndTime(time);
							bean.setDur(bean.getEndTime()-bean.getStartTime());
						}
						 bean = new SpeakerSrtBean();
						 bean.setStartTime(time);
						 // Text after the last tag ends up as the final split element.
						 String[] tempcontent = content.split("\\[(\\d{2}:\\d{2}\\.\\d{2})\\]");
						 if (tempcontent.length >= 1){
							 bean.sourceText = new SpannableString(tempcontent[tempcontent.length-1]); 
							 lrcs.add(bean);
						 }
					}
				}
				// The last entry has no following tag, so it gets a fixed end time.
				if (bean != null){
					bean.setEndTime(1920000);
					bean.setDur(bean.getEndTime()-bean.getStartTime());
				}
			int len = lrcs.size();
			dur = new int[len*2];
			for(int i=0;i<len;i++){
				SpeakerSrtBean srt = lrcs.get(i);
				dur[i*2] = srt.getStartTime();
				dur[i*2+1] = srt.getEndTime();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Non-integer lines are skipped until an index appears, which resynchronises after malformed
	 * blocks.
	 */
	private void parseSubtitleSrt(BufferedReader bufferedReader) throws IOException{
		  String content=""; 
		  int m,s,ss,time;
		
		
		while ((content = bufferedReader.readLine()) != null) {
			content = content.trim();
			if (content.equals(""))continue;
			SpeakerSrtBean bean = new SpeakerSrtBean();
			
			try {
				int linenum = Integer.parseInt(content);
				
				bean.setIndex(linenum);
			} catch (NumberFormatException e) {
				continue;
			}
			content =  bufferedReader.readLine();
			
			// If the timing line does not match, the entry is still added, with only its text set
			// here.
			if (Pattern.matches(SRTEXP, content)){
				
				// Example: '00:01:02,500 --> 00:01:05,000' gives start (0*3600+1*60+2)*1000+500 =
				// 62500, end 65000, dur 2500 ms.
				ss = Integer.parseInt(content.substring(9, 12));
				s = Integer.parseInt(content.substring(6, 8));
				m = Integer.parseInt(content.substring(3, 5));
				time =Integer.parseInt(content.substring(0, 2))*3600 +m * 60 + s;
				time = time * 1000 + ss;
				bean.setStartTime(time);
				
				
				ss   = Integer.parseInt(content.substring(26, 29));
				s    = Integer.parseInt(content.substring(23, 25));
				m    = Integer.parseInt(content.substring(20, 22));
				time = Integer.parseInt(content.substring(17, 19))*3600+ m * 60 + s;
				time = time * 1000 + ss;
				bean.setEndTime(time);
				bean.setDur(bean.getEndTime()-bean.getStartTime());
			}
			
			
			// Text ends at a blank line or after four lines, so the next iteration normally starts
			// at the following index.
			String stext = readAllSrtContent(bufferedReader);
	
			
			
					bean.sourceText= new SpannableString(new String(stext.getBytes(),"UTF-8"));
					
					lrcs.add(bean);
			
			  
		}
		
		int len = lrcs.size();
		
		dur = new int[len*2];
		for(int i=0;i<len;i++){
			SpeakerSrtBean srt = lrcs.get(i);
			dur[i*2] = srt.getStartTime();
			dur[i*2+1] = srt.getEndTime();
		}
		
	}
	
	public int[] getDur() {
		return dur;
	}

	/**
	 * Lines are joined without separators, but a line starting with an ASCII letter gets a leading
	 * space: 'Hello' then 'world' becomes ' Hello world'.
	 */
	private String readAllSrtContent(BufferedReader read) {
		String str = "";
		StringBuffer stringBuffer = new StringBuffer();

		int lineCount = 0;
		try {
			// reads at most four non-empty text lines, stopping at the first empty one
			while ((lineCount<4) && ((str = read.readLine()) != null) && (!str.trim().equals(""))) {
				if (stringBuffer != null) {
					char ch = str.charAt(0);
					if ((ch >= 'A' && ch <= 'Z') || ((ch >= 'a' && ch <= 'z'))) {
						stringBuffer.append(" ");
					}

				}
				stringBuffer.append(str);
				lineCount++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return stringBuffer.toString();
	}
	
	/**
	 * Uses contains on the returned type, checked in srt, lrc, smi order, so any type containing
	 * 'srt' counts as SRT.
	 */
	private void findCurrentExp(String filename){
		String ext = HelperUtils.getFileType(filename);
		if(ext.contains("srt")){
			subtitleType = SubtitleType.srt;
		}else if(ext.contains("lrc")){
			subtitleType = SubtitleType.lrc;
		}else if(ext.contains("smi")){
			subtitleType = SubtitleType.smi;
		}else{
			subtitleType = SubtitleType.no;
		}
		
	}

}
