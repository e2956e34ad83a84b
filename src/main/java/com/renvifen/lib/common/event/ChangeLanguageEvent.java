package com.renvifen.lib.common.event;

/**
 * 语言切换消息
 * 
 *
 */
public class ChangeLanguageEvent {
}
