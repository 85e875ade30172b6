/*
 * Keeps one process-wide stack of session info strings behind a lazily created singleton; callers
 * push a string on entering a session, then check membership, read the newest entry or remove an
 * entry by value.
 */
package com.rennevan.visit.im;

import java.util.Stack;

/**
 * Manage session activity info.
 */
public class ChatManager {
	private static ChatManager instance;
	private static Stack<String> chatStack;

	private ChatManager() {
		if(chatStack == null) {
			chatStack = new Stack<String>();
		}
	}

	public static ChatManager getChatManager() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }
	
	public void addChat(String info){
		if(chatStack == null) {
			chatStack = new Stack<String>();
		}
		chatStack.add(info);
	}
	
	public String getLastChat() {
		// Precondition: at least one entry has been pushed; lastElement throws
		// NoSuchElementException on an empty stack.
		return chatStack.lastElement();
	}
	
	public boolean isChating(String info) {
		return chatStack.contains(info);
	}
	
	public void removeChat(String info){
		if(chatStack != null) {
			int i = chatStack.indexOf(info);
			if(i == -1){
				return;
			}
			chatStack.removeElementAt(i);
		}
	}
}
