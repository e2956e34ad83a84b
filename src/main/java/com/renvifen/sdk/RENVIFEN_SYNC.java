package com.renvifen.sdk;

public interface RENVIFEN_SYNC {
	
	/**
	 * 0 is also the default of an unset int, such as RenvifenInitBean's sync field.
	 */
	int enum_SYNC_NO = 0;
	int enum_SYNC_YES = 1;	

}
