package com.renvifen.login;

/**
 * Posted when the student's name changes; the new name is read from LoginState.
 */
public class StuNameChangeEvent {
}
