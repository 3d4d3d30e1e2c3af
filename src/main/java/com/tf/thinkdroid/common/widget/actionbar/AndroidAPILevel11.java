/*
 * Calls the action-bar and menu-item methods added in API 11 through reflection rather than direct
 * references. The ActionBar is fetched lazily on the first findActionBarMethod call and cached in
 * mActionBar, and most bar wrappers cache their Method in a field for reuse. Reflection failures,
 * including a missing bar, are caught and printed, so the getters fall back to 0 or null. The
 * menu-item helpers look up their method on each call instead of caching it.
 */
package com.tf.thinkdroid.common.widget.actionbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

import java.lang.reflect.Method;

public class AndroidAPILevel11 {

	public final static int NAVIGATION_MODE_STANDARD = 0;
	public final static int NAVIGATION_MODE_LIST = 1; //with Spinner
	public final static int NAVIGATION_MODE_TABS =2;
	
	/**< Use a logo instead of the application icon */
	public final static int DISPLAY_USE_LOGO = 0x1;
	/**< Display the 'home' element such as a logo */
	public final static int DISPLAY_SHOW_HOME = 0x2; 
	/**< Show 'home' elements in 'home' mode. When displaying this flag the 'home' element will also be shown as a means of navigating 'up' */
	public final static int DISPLAY_HOME_AS_UP = 0x4; 
	/**< Display the user-provided title, hiding any badging or tabs. */
	public final static int DISPLAY_SHOW_TITLE = 0x8; 
	/**< Show developer-provided custom views. */
	public final static int DISPLAY_SHOW_CUSTOM = 0x10;
	
	public static final int ACTIONBAR_HOME_ID = android.R.id.home;
	protected Activity mActivity;
	/**
	 * Holds the platform ActionBar as a plain Object. It is null until findActionBarMethod fetches
	 * it, and it is fetched again on later calls while it stays null.
	 */
	protected Object mActionBar;
	/**
	 * Cached reflective handles, each filled on first use by its wrapper method.
	 */
	protected Method mInvalidateOptionsMenu;
	protected Method mActionBarShow;
    protected Method mActionBarHide;
    protected Method mActionBarSetDisplayOptions;
    protected Method mActionBarGetDisplayOptions;
    protected Method mActionBarSetCustomView;
    protected Method mActionBarSetCustomView2;
    protected Method mActionBarSetBackgoundDrawable;
    
	public AndroidAPILevel11(Activity activity){
		super();
		// No reflection happens here; the bar is resolved lazily.
		mActivity = activity;
	}

	/** The same as isDestroyed. */
	public boolean isActivityDestroyed() {
		return isDestroyed();
	}

	/** Tells whether the activity was destroyed (API 17 and later; false before). */
	public boolean isDestroyed() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed();
	}
	
	  public void invalidateOptionsMenu() {
		  // The lookup uses the activity's runtime class. If it fails, the field stays null and
		  // the invoke below throws, which the second catch prints, so the lookup is retried on
		  // the next call.
		  if(mInvalidateOptionsMenu == null){
			  try{
				  Class clazz = mActivity.getClass();
				  mInvalidateOptionsMenu = clazz.getMethod("invalidateOptionsMenu");

			  }catch(Exception e){
				  e.printStackTrace();
			  }
		  }
          try{
        	  mInvalidateOptionsMenu.invoke(mActivity);
          }catch(Exception e){
        	  e.printStackTrace();
          }		             		  
	  }

	public void show(){
		
		 try {  
             // If findActionBarMethod returns null, invoke throws and the catch prints the error.
             // The field stays null, so later calls try the lookup again.
             if(mActionBarShow == null){
                 mActionBarShow = findActionBarMethod("show");
             }   
		     mActionBarShow.invoke(mActionBar);
         }catch(Exception e){
         	e.printStackTrace();
         }	
	}
	
    public void hide(){
    	
    	try {  
            if(mActionBarHide == null){
                mActionBarHide = findActionBarMethod("hide");
            }   
            mActionBarHide.invoke(mActionBar);
        }catch(Exception e){
        	e.printStackTrace();
        }		    	
    }
	
	public int getActionbarHeight(){		
		int actionbarHeight = 0;	
		
		try {  
			
			// Looks up the method on every call instead of caching it, and returns 0 when there is
			// no bar or the call fails.
			Method method = findActionBarMethod("getHeight");
			
			if(method != null){
				actionbarHeight = (Integer)method.invoke(mActionBar);
			}		
			
	     }catch(Exception e){
	     	e.printStackTrace();
	     }		
		
		return actionbarHeight;
	}
		
    public void setDisplayOptions(int options){
    	try{
	    	if(mActionBarSetDisplayOptions == null){   		
	    		mActionBarSetDisplayOptions =  findActionBarMethod("setDisplayOptions", int.class);
	    	}
	    	// Options are bit flags combined with |; for example, DISPLAY_SHOW_HOME |
	    	// DISPLAY_SHOW_TITLE gives 0x2 | 0x8 = 0xA.
	    	mActionBarSetDisplayOptions.invoke(mActionBar, options);
    	}catch(Exception e){
    		e.printStackTrace();
    	}    	
    }
    
    public int getDisplayOptions(){
    	int options = 0;
    	try{	    	
	    	if(mActionBarGetDisplayOptions == null){
	    		mActionBarGetDisplayOptions = findActionBarMethod("getDisplayOptions");
	    	}
	    	// The Integer result is unboxed. Any failure leaves 0, which reads the same as having
	    	// no display options set.
	    	options = (Integer)mActionBarGetDisplayOptions.invoke(mActionBar);		    	
    	}catch(Exception e){
    		e.printStackTrace();
    	}    	
    	return options;
    }
    
    public void setCustomView(View view){
    	try{		    	
	    	if(mActionBarSetCustomView == null){
	    		mActionBarSetCustomView= findActionBarMethod("setCustomView", View.class);
	    	}		    	
	    	// Same cached-method pattern as show and hide, using a View parameter type in the
	    	// lookup.
	    	mActionBarSetCustomView.invoke(mActionBar, view);
    	}catch(Exception e){
    		e.printStackTrace();
    	}    	    	
    }
    
    protected Method findActionBarMethod(String methodsName, Class<?>... paramsClass){
    	// Fetches the ActionBar through the activity's getActionBar on first need, then finds a
    	// public method on the bar's runtime class by name and parameter types. It returns null
    	// without an error when there is no bar; an absent method is printed and also yields null.
    	Method method = null;
    	
    	try{
	    	if(mActionBar == null){			    	
		    	Class clazz = mActivity.getClass(); 
		        Method getActionBarMethod = clazz.getMethod("getActionBar");  
		        if(getActionBarMethod!=null){ 
			        mActionBar = getActionBarMethod.invoke(mActivity); 
			        if(mActionBar != null){
			        	
			        }
		        } 
	    	}
	    	if(mActionBar != null){
		    	Class actionBarClass = mActionBar.getClass(); 
		    	method = actionBarClass.getMethod(methodsName, paramsClass);	    	
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return method;
    }

    public void setBackgroundDrawable(Drawable drawable){
    	try{	    
    		if(mActionBarSetBackgoundDrawable == null){
    			 mActionBarSetBackgoundDrawable = findActionBarMethod("setBackgroundDrawable", Drawable.class);
    		}
    		// Follows the same cached-method pattern as setCustomView, with a Drawable parameter
    		// type.
    		mActionBarSetBackgoundDrawable.invoke(mActionBar, drawable);	    	
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
   //for optionsMenuItem  
    public void setShowAsAction(MenuItem menuItem, int showAsActionFlag){
    	
    	try{
			// The method is resolved on the item's runtime class each time. Flag values combine as
			// listed below; for example, 2 | 4 = 6 shows the item as an action always, with its
			// text.
			Class  menuClass = menuItem.getClass(); 
			   
			Class[] paramsClass = {int.class}; 
			
			// showAsAction flags:
			// SHOW_AS_ACTION_IF_ROOM = 1;
			// SHOW_AS_ACTION_ALWAYS = 2;
			// SHOW_AS_ACTION_WITH_TEXT = 4;
			// SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW = 8;
			
			Method nShowAsActionMethod = menuClass.getMethod("setShowAsAction", paramsClass); 
			nShowAsActionMethod.invoke(menuItem, showAsActionFlag);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    public void setActionView(MenuItem menuItem, View customView){
    	
    	try{
			// Attaches a custom view as the item's action view; failures are printed and otherwise
			// ignored.
			Class  menuClass = menuItem.getClass(); 
			   
			Class[] paramsClass = {View.class}; 
				
			Method nShowAsActionMethod = menuClass.getMethod("setActionView", paramsClass); 
			nShowAsActionMethod.invoke(menuItem, customView);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
        public View getActionView(MenuItem menuItem){
    	// Returns null when the item has no action view or the reflective call fails.
    	View view = null;
    	try{
			Class  menuClass = menuItem.getClass(); 
							
			Method nShowAsActionMethod = menuClass.getMethod("getActionView"); 
			view = (View)nShowAsActionMethod.invoke(menuItem);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return view;
    }
}
