/*
 * Integer identifiers for transition kinds, passed as transitionType to the ScreenTransition
 * methods. Values run consecutively from None at 0 to SlidePushing at 23, with WaterWave standing
 * apart at 101, so an array indexed by type id would need 102 slots, not 25.
 */
package com.lordedor.sidetransition;

public class ScreenTransitionTypes{
	public final static int None = 0;
	public final static int WipeOut = 1;
	public final static int FadeInOut = 2;
	public final static int FadeInFromBlack = 3;
	public final static int CascadeShow = 4;
	public final static int Mosaic = 5;
	public final static int Pushing = 6;
	public final static int Reflect = 7;
	public final static int Twist = 8;
	public final static int RotatingZoom = 9;
	public final static int DivideZoom = 10;
	public final static int BoxZoom = 11;
	public final static int PivotRotation = 12;
	public final static int RevolvingDoor = 13;
	public final static int TiledBoxRotation = 14;
	public final static int ChangeOrderPanel = 15;
	public final static int SingleTurn = 16;
	public final static int CurlingPaper = 17;
	public final static int SandwitchPanel = 18;
	public final static int BlindRotation = 19;
	public final static int BlindDivide = 20;
	public final static int OpenBookCover = 21;
	public final static int RollingPaper = 22;
	public final static int SlidePushing = 23;
	public final static int WaterWave = 101;

}
