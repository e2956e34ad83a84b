package com.renvifen.lib.net;

/**
 * A chat message that arrived for this student, posted on the UI bus: who sent it and its text.
 * ChatService adds it to its message cache.
 */
public class ChatReceiveMessageEvent {

	private final String name;
	private final String text;

	public ChatReceiveMessageEvent(String name, String text) {
		this.name = name;
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}
}
