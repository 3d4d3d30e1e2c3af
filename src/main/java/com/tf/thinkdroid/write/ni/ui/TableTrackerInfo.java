/*
 * Collects the bounds of table handles and cell handles in two separate lists, which callers fill
 * with the Add methods and read back with the Get methods.
 */
package com.tf.thinkdroid.write.ni.ui;

import java.util.ArrayList;

public class TableTrackerInfo
{
	private ArrayList tableHandlerBounds;
	private ArrayList cellHandlerBounds;
	private int screenWidth;
	private int screenHeight;
	
	public TableTrackerInfo()
	{
		tableHandlerBounds = new ArrayList();
		cellHandlerBounds = new ArrayList();
	}
	
	public void AddTableHandler(HandlerBound bound)	{tableHandlerBounds.add(bound);}
	public void AddCellHandler(HandlerBound bound)	{cellHandlerBounds.add(bound);}
	
	/**
	 * Returns the live list rather than a copy, so changes the caller makes show up here too.
	 */
	public ArrayList GetTableHandlerBounds(){return tableHandlerBounds;}
	public ArrayList GetCellHandlerBounds()	{return cellHandlerBounds;}
	
	public int GetScreenWidth()		{return screenWidth;}
	public int GetScreenHeight()	{return screenHeight;}
}
