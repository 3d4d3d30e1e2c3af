/*
 * Wraps a JNI factory object and a native long handle, and forwards calls that build an animation
 * timing document to native code. The no-argument constructor creates and owns a fresh native
 * factory. The AnimationDoc constructor reuses that document's JNI object and handle and marks
 * them borrowed, so Finish releases the Java references without destroying the native factory.
 * Each setter and adder passes the handle first, followed by its own arguments unchanged, and
 * keeps no other Java-side state. The expected order is to construct, make the calls, then call
 * Finish once, with finalize calling Finish if that step was skipped.
 */
package com.lordedor.animation;

import com.lordedor.animation.jni.JNIAnimationDocFactory;

/**
 * Owns one native animation document factory handle. Every setter forwards to native code with
 * that handle and works on whatever node the native side currently has selected.
 */
public class AnimationDocFactory {
	
	/**
	 * Becomes null in Finish, and that null is what makes later forwarding calls fail.
	 */
	private JNIAnimationDocFactory animationDocFactory;
	
	/**
	 * Both constructors overwrite the initial zero, and Finish sets it back to zero.
	 */
	private long handle = 0;

	/** Set when the handle belongs to an {@link AnimationDoc}, which frees it itself. */
	private boolean borrowed;

	/** A factory writing into the timing document the slide show's {@link AnimationDoc} holds. */
	public AnimationDocFactory(AnimationDoc doc) {
		// Shares the document's JNI object, so nulling this field in Finish leaves the
		// AnimationDoc's own reference untouched.
		animationDocFactory = doc.factory;
		handle = doc.handle;
		// Makes Finish skip DestroyAnimDocFactory, leaving the native factory alive for its owning
		// document.
		borrowed = true;
	}
	/**
	 * Creates a native factory that belongs to this object, so Finish must destroy it.
	 */
	public AnimationDocFactory() {
		animationDocFactory = new JNIAnimationDocFactory();		
		// The handle stays valid until Finish; zero means released.
		handle = animationDocFactory.CreateAnimDocFactory();
	}
	
	/**
	 * Safety net when Finish was never called. Finish is idempotent because the JNI object is
	 * nulled, so the native destroy runs once.
	 */
	@Override
	protected void finalize() throws Throwable {
		// Object.finalize does nothing, so control goes straight on to Finish.
		super.finalize();
		Finish();
	}
	
	/**
	 * After this call every other method throws NullPointerException, because the JNI object is
	 * null.
	 */
	public void Finish() {
		// Destroys the factory only if this object owns it and has not finished yet. A second call
		// sees the null field and does nothing.
		if(animationDocFactory != null && !borrowed) 
			animationDocFactory.DestroyAnimDocFactory(handle);
		
		// Runs for borrowed handles too, so this wrapper stops using the document's factory
		// without freeing it.
		animationDocFactory = null;
		handle = 0;
	}
	
	/**
	 * Reads only the field, so after Finish this returns 0 instead of throwing.
	 */
	public long GetDocFactory() {
		return handle;
	}
	
	/**
	 * The int values are passed through unchanged; their meaning is defined on the native side.
	 */
	public void SetRootTimeNode( int parent )
	{
		// Like the other node setters below, this makes one JNI call with the handle and the int
		// argument and returns nothing.
		animationDocFactory.SetRootTimeNode(handle, parent);
	}
	
	public void SetOK( int parent )
	{
		animationDocFactory.SetOK(handle, parent);
	}
	
	public void SetParallel( int parent )
	{
		animationDocFactory.SetParallel(handle, parent);
	}
	
	public void SetSequence( int parent )
	{
		animationDocFactory.SetSequence(handle, parent);
	}
	
	public void SetExeclusive( int parent )
	{
		animationDocFactory.SetExeclusive(handle, parent);
	}
	
	public void SetAnim( int parent )
	{
		animationDocFactory.SetAnim(handle, parent);
	}
	
	public void SetAnimClr( int parent )
	{
		animationDocFactory.SetAnimClr(handle, parent);
	}
	
	public void SetAnimEffect( int parent )
	{
		animationDocFactory.SetAnimEffect(handle, parent);
	}
	
	public void SetAnimMotion( int parent )
	{
		animationDocFactory.SetAnimMotion(handle, parent);
	}
	
	public void SetAnimRot( int parent )
	{
		animationDocFactory.SetAnimRot(handle, parent);
	}
	
	public void SetAnimScale( int parent )
	{
		animationDocFactory.SetAnimScale(handle, parent);
	}
	
	public void SetCmd( int parent )
	{
		animationDocFactory.SetCmd(handle, parent);
	}
	
	public void SetSet( int parent )
	{
		animationDocFactory.SetSet(handle, parent);
	}
	
	public void SetAudio( int parent )
	{
		animationDocFactory.SetAudio(handle, parent);
	}
	
	public void SetVideo( int parent )
	{
		animationDocFactory.SetVideo(handle, parent);
	}
	
    public void SetPresetClass( int nVal )
    {
    	animationDocFactory.SetPresetClass(handle, nVal);
    }
    
    public void SetPresetId( int nVal )
    {
    	animationDocFactory.SetPresetId(handle, nVal);
    }
    
    
    /**
     * With isIndefinite true, nVal is still passed on; the native side decides whether it is used.
     */
    public void SetDur( int nVal, boolean isIndefinite )
    {
    	animationDocFactory.SetDur(handle, nVal, isIndefinite);
    }
    
    /**
     * Follows the same pattern as SetDur, with the count and the indefinite flag sent together.
     */
    public void SetRepeatCount( int nVal, boolean isIndefinite )
    {
    	animationDocFactory.SetRepeatCount(handle, nVal, isIndefinite);
    }
    
    
    public void SetSpd( int nVal )
    {
    	animationDocFactory.SetSpd(handle, nVal);
    }
    
    public void SetAccel( int nVal )
    {
    	animationDocFactory.SetAccel(handle, nVal);
    }
    
    public void SetDecel( int nVal )
    {
    	animationDocFactory.SetDecel(handle, nVal);
    }
    
    public void SetAutoRev( boolean bVal )
    {
    	animationDocFactory.SetAutoRev(handle, bVal);
    }
    
    public void SetFill( int nVal )
    {
    	animationDocFactory.SetFill(handle, nVal);
    }
    
    /**
     * The filter string goes to native code unchanged, and any parsing happens on the native side.
     */
    public void SetTmFilter( String strVal )
    {
    	animationDocFactory.SetTmFilter(handle, strVal);
    }
    
    
    /**
     * Start conditions add to a list rather than replace earlier ones, so repeated calls build up
     * several conditions.
     */
    public void AddStartCond( int nEvent, int nDelay, boolean isIndefinite, int nTgtType, int nTgtId )
    {
    	animationDocFactory.AddStartCond(handle, nEvent, nDelay, isIndefinite, nTgtType, nTgtId);
    }
    
    public void SetTargetElement( int nTgtType, int nTgtId )
    {
    	animationDocFactory.SetTargetElement(handle, nTgtType, nTgtId);
    }
    
    public void AddAttrName( String strAttr )
    {
    	animationDocFactory.AddAttrName(handle, strAttr);
    }
    
    
    /**
     * Takes the same six arguments, in the same order, as AddStartCond, ending with the target
     * type and id.
     */
    public void AddPrevCond( int nEvent, int nDelay, boolean isIndefinite, int nTgtType, int nTgtId )
    {
    	animationDocFactory.AddPrevCond(handle, nEvent, nDelay, isIndefinite, nTgtType, nTgtId);
    }
    
    public void AddNextCond( int nEvent, int nDelay, boolean isIndefinite, int nTgtType, int nTgtId )
    {
    	animationDocFactory.AddNextCond(handle, nEvent, nDelay, isIndefinite, nTgtType, nTgtId);
    }
    
    
    /**
     * Although the parameter is named nVal, it holds a String, which is forwarded unchanged like
     * those of SetAnimFrom and SetAnimTo.
     */
    public void SetAnimBy( String nVal )
    {
    	animationDocFactory.SetAnimBy(handle, nVal);
    }
    
    public void SetAnimFrom( String nVal )
    {
    	animationDocFactory.SetAnimFrom(handle, nVal);
    }
    
    public void SetAnimTo( String nVal )
    {
    	animationDocFactory.SetAnimTo(handle, nVal);
    }
    
    public void SetAnimCalcMode( int nVal )
    {
    	animationDocFactory.SetAnimCalcMode(handle, nVal);
    }
    
    
    
    /**
     * Time-animated values are appended in call order, one keyframe per call, and carry an
     * optional formula string.
     */
    public void AddTavBool( int nTm, boolean isIndefinite, String strFmla, boolean bVal )
    {
    	animationDocFactory.AddTavBool(handle, nTm, isIndefinite, strFmla, bVal);
    }
    
    public void AddTavInt( int nTm, boolean isIndefinite, String strFmla, int nVal )
    {
    	animationDocFactory.AddTavInt(handle, nTm, isIndefinite, strFmla, nVal);
    }
    
    public void AddTavFloat( int nTm, boolean isIndefinite, String strFmla, float nVal )
    {
    	animationDocFactory.AddTavFloat(handle, nTm, isIndefinite, strFmla, nVal);
    }
    
    public void AddTavString( int nTm, boolean isIndefinite, String strFmla, String nVal )
    {
    	animationDocFactory.AddTavString(handle, nTm, isIndefinite, strFmla, nVal);
    }
    
    /**
     * Color channels travel as Java chars because the native signature takes them that way.
     */
    public void AddTavColor( int nTm, boolean isIndefinite, String strFmla, char r, char g, char b )
    {
    	animationDocFactory.AddTavColor(handle, nTm, isIndefinite, strFmla, r, g, b);
    }
    
    
    public void SetClrSpc( int nVal )
    {
    	animationDocFactory.SetClrSpc(handle, nVal);
    }
    
    public void SetDir( int nVal )
    {
    	animationDocFactory.SetDir(handle, nVal);
    }
    
    
    
    /**
     * Channels are passed as chars in red, green, blue order, the same way AddTavColor passes
     * them.
     */
    public void SetAnimClrBy( char byr, char byg, char byb )
    {
    	animationDocFactory.SetAnimClrBy(handle, byr, byg, byb);
    }
    
    public void SetAnimClrFrom( char fromr, char fromg, char fromb )
    {
    	animationDocFactory.SetAnimClrFrom(handle, fromr, fromg, fromb);
    }
    
    public void SetAnimClrTo( char tor, char tog, char tob )
    {
    	animationDocFactory.SetAnimClrTo(handle, tor, tog, tob);
    }
    
    
    
    public void SetPath( String strVal )
    {
    	animationDocFactory.SetPath(handle, strVal);
    }
    
    
    
    /**
     * The two doubles are forwarded as x then y, and the other motion setters use the same order.
     */
    public void SetAnimMotionBy( double byx, double byy )
    {
    	animationDocFactory.SetAnimMotionBy(handle, byx, byy);
    }
    
    public void SetAnimMotionFrom( double byx, double byy )
    {
    	animationDocFactory.SetAnimMotionFrom(handle, byx, byy);
    }
    
    public void SetAnimMotionTo( double byx, double byy )
    {
    	animationDocFactory.SetAnimMotionTo(handle, byx, byy);
    }
    
    public void SetAnimMotionRCtr( double byx, double byy )
    {
    	animationDocFactory.SetAnimMotionRCtr(handle, byx, byy);
    }
    
    
    
    /**
     * Rotation values are ints, unlike the double pairs used for motion and scale.
     */
    public void SetAnimRotationBy( int nVal )
    {
    	animationDocFactory.SetAnimRotationBy(handle, nVal);
    }
    
    public void SetAnimRotationFrom( int nVal )
    {
    	animationDocFactory.SetAnimRotationFrom(handle, nVal);
    }
    
    public void SetAnimRotationTo( int nVal )
    {
    	animationDocFactory.SetAnimRotationTo(handle, nVal);
    }
    
    
    
    /**
     * Scale is given as an x and y pair of doubles, in the same order as the motion setters.
     */
    public void SetAnimScaleBy( double byx, double byy )
    {
    	animationDocFactory.SetAnimScaleBy(handle, byx, byy);
    }
    
    public void SetAnimScaleFrom( double byx, double byy )
    {
    	animationDocFactory.SetAnimScaleFrom(handle, byx, byy);
    }
    
    public void SetAnimScaleTo( double byx, double byy )
    {
    	animationDocFactory.SetAnimScaleTo(handle, byx, byy);
    }
    
    
    
    /**
     * The SetTo setters each forward a single typed value: boolean, int, float, String or a
     * three-char color.
     */
    public void SetToBool( boolean bVal )
    {
    	animationDocFactory.SetToBool(handle, bVal);
    }
    
    public void SetToInt( int bVal )
    {
    	animationDocFactory.SetToInt(handle, bVal);
    }
    
    public void SetToFloat( float bVal )
    {
    	animationDocFactory.SetToFloat(handle, bVal);
    }
    
    public void SetToString( String strVal )
    {
    	animationDocFactory.SetToString(handle, strVal);
    }
    
    /**
     * Uses the same char channel order as SetAnimClrTo.
     */
    public void SetToColor( char r, char g, char b )
    {
    	animationDocFactory.SetToColor(handle, r, g, b);
    }
    
    public void SetEffectTranstion( int nVal )
    {
    	animationDocFactory.SetEffectTranstion(handle, nVal);
    }
    
    
    /**
     * This is the last forwarding call, and like the others it fails once Finish has nulled the
     * JNI object.
     */
    public void SetEffectFilter( String strVal )
    {
    	animationDocFactory.SetEffectFilter(handle, strVal);
    }
	
}
