/*
 * Two client roles, student and teacher, with no extra data.
 */
package com.renvifen.lib.common;

/**
 * 客户端的类型
 */
public enum ClientType {
    student,
    teacher;
}
