package com.renvifen.login;

/**
 * Posted when the student goes online or offline; the new state is read from LoginState.
 */
public class LoginChangeEvent {
}
