package com.renvifen.studentclient.common.util;

import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void missingZipFileIsNoSuccess() throws Exception {
		File dir = tmp.newFolder("out");
		assertFalse(ZipUtils.unZipFile(new File(dir, "none.zip"), dir));
	}
}
