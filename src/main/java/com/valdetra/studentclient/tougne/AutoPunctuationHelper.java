/*
 * Splits 16-bit samples into loud segments. Each segment's start and end index, multiplied by 25,
 * is stored as a pair in one shared static array, which getPunctuation returns directly.
 */
package com.valdetra.studentclient.tougne;

public class AutoPunctuationHelper {
	/**
	 * Holds 1000 start/end pairs. Only the first 2 × counter entries belong to the latest call;
	 * later slots keep older values.
	 */
	private static int[] durs = new int[2000] ;
	private static int max_zero_value = 2 ;
	private static int nAutoValue = 0x0CCC ;
	/**
	 * A sample counts as quiet when its absolute value is at or below nAutoValue, and as loud
	 * otherwise.
	 */
	public static final int AutoPunctuation(short[] sourceData,int len){
		final int interval = 25;//25毫秒打一个点
		
		int nMinCouts = 0 ;
		int nMaxCounts = 0 ;
		int nstart = 0 ;
		int nTempEnd = 0 ;
		
		int counter = 0 ;
		
		
		for(int i = 0 ; i < len ; i++){
			int tempValue = Math.abs(sourceData[i]) ;
			if(tempValue <= nAutoValue){
				nMinCouts ++ ;
				if(nMaxCounts > 0 && nTempEnd == 0) nTempEnd = i ;
				
				// A segment closes after 10 quiet samples in a row and is kept only if it had at
				// least 20 loud samples. Example: quiet 0–4, loud 5–29, quiet 30–39 gives the pair
				// (125, 750) at index 39.
				if(nMinCouts >= 10){
					if(nMaxCounts >= 20){
						int nend = nTempEnd ;
						durs[counter * 2] = nstart * interval;
						durs[counter * 2 + 1] = nend * interval;
						counter++ ;
					}
					nMinCouts = 0 ;
					nMaxCounts = 0 ;
					nstart = 0 ;
					nTempEnd = 0 ;
				}
			}
			else{
				// nstart marks the first loud sample of a segment. Any loud sample resets the
				// pending end and the quiet run, so short dips inside a segment do not close it.
				if(nstart == 0) nstart = i ; 
				nTempEnd = 0 ;
				nMaxCounts ++;
				nMinCouts = 0 ;
			}
		}
		
		return counter ;
	}
	public static int[] getPunctuation(){
		return durs ;
	}
}
