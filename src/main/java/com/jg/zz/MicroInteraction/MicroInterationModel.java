/*
 * Serializable so it can travel as the "MicroInterationModel" Intent extra; getGameUrl returns the
 * Url field.
 */
package com.jg.zz.MicroInteraction;

import java.io.Serializable;

/**
 * 微互动游戏
 */
public class MicroInterationModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Title;
	private String IconPath;
	private String Url;

	public String getTitle() {
		return Title;
	}

	public String getIconPath() {
		return IconPath;
	}

	public String getGameUrl() {
		return Url;
	}

}
