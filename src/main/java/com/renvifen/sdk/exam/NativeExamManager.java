/*
 * Declares an empty public class with no fields or methods.
 */
package com.renvifen.sdk.exam;

public class NativeExamManager {
}
