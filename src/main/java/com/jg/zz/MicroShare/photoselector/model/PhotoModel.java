/*
 * Serializable so lists of photos can pass through Intent extras between the selector and the
 * preview. It has no equals override, so list lookups match the same instance, not the same path.
 */
package com.jg.zz.MicroShare.photoselector.model;

import java.io.Serializable;

/**
 * One local picture: its file path.
 */
public class PhotoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String originalPath;

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}
}
