package com.renvifen.lib.entity;

import java.io.Serializable;

/**
 * A type of file that a file collection takes, kept in the (serializable) collection setting.
 */
public class FileTypeBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
