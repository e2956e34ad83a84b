/*
 * Four pen sizes with int values running from 6 to 12 in steps of 2.
 */
package com.renvifen.studentclient.pen;

public enum PenSizeType {
	
   Size1(6),
   Size2(8),
   Size3(10),
   Size4(12);
   int value;
   
   private PenSizeType(int value){
	   this.value=value;
   }
   
   public int getValue(){
	   return value;
   }
   
}
