/*
 * Holds drawing attributes (map mode, text alignment, background mode, clip rectangle, current
 * position) as plain fields, plus a depth counter that push and pop change without saving or
 * restoring those fields.
 */
package com.belvidex.poseidon.util.wmf;

import java.awt.Point;
import java.awt.Rectangle;

class WmfState  
{
	private int mapMode;
	private int textAlign;
	private int bkMode;
	private Rectangle clipRect;
	private Point position;
	private int saveDepth;

	WmfState() 
	{
		position = new Point(0, 0);
	}

	void setMapMode(int mode)
	{
		mapMode = mode;
	}

	int getMapMode()
	{
		return mapMode;
	}

	void setTextAlign(int align)
	{
		textAlign = align;
	}

	int getTextAlign()
	{
		return textAlign;
	}

	void setBkMode(int mode)
	{
		bkMode = mode;
	}

	int getBkMode()
	{
		return bkMode;
	}

	void setClipRect(Rectangle r)
	{
		clipRect = r;
	}

	Rectangle getClipRect()
	{
		return clipRect;
	}

	/**
	 * Copies the coordinates into the constructor's Point, so a Point returned earlier by
	 * getPosition reflects later moves.
	 */
	void setPosition(Point p)
	{
		position.move(p.x, p.y);
	}

	Point getPosition()
	{
		return position;
	}

	void pushState()
	{
		++saveDepth;
	}

	void popState()
	{
		--saveDepth;
	}

	int getStateDepth()
	{
		return saveDepth;
	}
}
