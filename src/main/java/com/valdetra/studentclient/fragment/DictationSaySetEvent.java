/*
 * Event value that stores an interface type, a language int and three credential strings, all
 * taken from the constructor into private fields.
 */
package com.valdetra.studentclient.fragment;

public class DictationSaySetEvent {
	public DictationSaySetEvent(int interfaceType, int language,
			String apiid, String secretkey, String token) {
		nInterfaceType = interfaceType;
		nLanguage = language;
		dApiId = apiid;
		dSecretKey = secretkey;
		dToken = token;
	}
	
	private int nInterfaceType = 1;
	private int nLanguage;
	private String dApiId;
	private String dSecretKey;
	private String dToken;
}
