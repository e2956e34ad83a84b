/*
 * Declares an Android test case with one exam-rate test method.
 */
package com.renvifen.lib.net;

import android.test.AndroidTestCase;

public class NetTest extends AndroidTestCase {

	public void testExamRate() {
	}

}
