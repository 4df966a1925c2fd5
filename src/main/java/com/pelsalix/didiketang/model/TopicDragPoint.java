/*
 * A point with double coordinates, (0, 0) when neither setter runs.
 */
package com.pelsalix.didiketang.model;

import java.io.Serializable;

/**
 * 拖拽题坐标点
 */
public class TopicDragPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private double x;
	private double y;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

}
