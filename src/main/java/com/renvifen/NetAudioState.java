package com.renvifen;

/**
 * The declaration order sets ordinal() and values(). Reordering changes both.
 */
public enum NetAudioState {
	//接收网络声音 , 发送本地声音 , 既接收本地声音又发送
	audio_rev, audio_send, audio_both;
}
