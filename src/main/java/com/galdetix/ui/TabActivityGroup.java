/*
 * Hosts a stack of child activity windows inside one tab and shows only the newest. startTab
 * launches a child through the local activity manager, links it back to this group when it is a
 * SubTabActivity, and hands its decor view to push, which stacks and shows it. The back key calls
 * pop, which reveals the previous view, or finishes the group when one view or none is left. Each
 * change is reported to the optional tab listener. getTopActivity resolves the activity behind the
 * top view, and notifyDirectorConnected uses it to forward a connection event.
 */
package com.galdetix.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import roboguice.util.Ln;

public class TabActivityGroup extends ActivityGroup {

	/**
	 * When false, push shows views without recording them, so pop and getTopActivity never see
	 * them and the listener always gets a null previous view.
	 */
	protected boolean historyEnabled = true;

	/**
	 * Decor views in the order they were shown; the last one is on screen. The list is created in
	 * onCreate, so push, pop and getTopActivity depend on onCreate having run first.
	 */
	protected ArrayList<View> viewStack;
	protected TabActivityGroup$OnTabActivityGroupListener tabListener = null;
	
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		viewStack = new ArrayList<View>();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		System.gc();
	}
	
	@Override
	protected void onResume() {
		System.gc();
		super.onResume();
		Ln.v("onResume called for activity group: " + this);
		View v = null;
		try {
			// Only the bottom (first) view is looked at, and only for logging; nothing is re-shown
			// here.
			if(viewStack != null && viewStack.size() > 0) {
				v = viewStack.get(0);
			}
			if(v != null) {
				Ln.v("TabActivityGroup onResume.  View: " + v);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	public void startTab(Intent i, String tag) {
		try {
			// The tag is the local activity manager's id for the child, and the child window's
			// decor view is what gets stacked. addFlags changes the caller's Intent object itself.
			View v = getLocalActivityManager()
					.startActivity(
							tag,
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			Context c = activityOf(v);
			// Links a SubTabActivity child back to this group and its tag; any other activity is
			// pushed without that link.
			if (c != null && c instanceof SubTabActivity) {
				SubTabActivity action = (SubTabActivity) c;
				action.setTabGroup(this);
				action.setTag(tag);
			}
			push(v);
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	public void push(View v) {
		if (v != null) {
			try {
				View previousView = null; 
				// previousView is read before v is added, so the listener receives the view that
				// was on top before this push.
				if(historyEnabled) {
					if(viewStack != null && viewStack.size() > 0) {
						previousView = viewStack.get(viewStack.size()-1);
					}
					viewStack.add(v);
				}
				// The view is shown whether or not history is enabled.
				setContentView(v);
				if(tabListener != null) {
					tabListener.onTabChanged(this, previousView, v, false);
				}
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	public void pop() {
		try {
			// The bottom view is never popped; with one view or none, back finishes the whole
			// group instead.
			if(viewStack.size() > 1) {
				View oldView = viewStack.remove(viewStack.size() - 1);
				View newView = viewStack.get(viewStack.size() - 1);
				Context c = activityOf(newView);
				if (c != null && c instanceof SubTabActivity) {
					SubTabActivity action = (SubTabActivity) c;
					// Re-links the revealed activity to this group before it is shown again;
					// unlike startTab, its tag is left as it is.
					action.setTabGroup(this);
				}
				setContentView(newView);
				if(tabListener != null) {
					tabListener.onTabChanged(this, oldView, newView, true);
				}
			} else {
				this.finish();
			}
		} catch (Exception e) {
			Ln.e(e);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so pop alone decides between going back a view and
		// finishing the group.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			pop();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public TabActivityGroup$OnTabActivityGroupListener getTabListener() {
		return tabListener;
	}

	public void setTabListener(TabActivityGroup$OnTabActivityGroupListener tabListener) {
		this.tabListener = tabListener;
	}
	
	/**
	 * Returns null when the stack is empty or when the top view's context does not resolve to an
	 * Activity.
	 */
	public Activity getTopActivity() {
		Activity retval = null;
		try {
			if(viewStack.size() > 0) {
				View v = viewStack.get(viewStack.size() - 1);
				Context c = activityOf(v);
				if (c instanceof Activity) {
					retval = (Activity) c;
				}
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		return retval;
	}
	
	/**
	 * The activity whose window the decor view is. The decor's own context is not the activity on
	 * newer platforms; its content view's is.
	 */
	static Context activityOf(View decor) {
		Context c = decor.getContext();
		View content = decor.findViewById(android.R.id.content);
		// Example: if the decor's context is not an Activity and the decor has a content view, the
		// content view's context is returned; with no content view the decor's context is returned
		// even when it is not an Activity.
		return (c instanceof Activity || content == null) ? c : content.getContext();
	}

	/**
	 * Walks depth-first, so children lose their drawables before their parent; an exception while
	 * walking children is swallowed so the parent is still released.
	 */
	protected void recycleViews(View view) {
		if(view != null ) {
			try {
				if(view instanceof ViewGroup) {
					ViewGroup vg = (ViewGroup)view;
					int childCount = vg.getChildCount();
					for(int i=0; i<childCount;i++) {
						View child = vg.getChildAt(i);
						recycleViews(child);
					}
				}				
			} catch (Exception e) {
			}
			releaseDrawables(view);
		}
	}
	
	private void releaseDrawables(View v) {
		// Each release sits in its own try, so a failure clearing the background does not skip
		// clearing an ImageView's image.
		try {
			v.setBackgroundDrawable(null);
		} catch (Exception e) {
		}		
		try {
			if(v instanceof ImageView) {
				ImageView iv = (ImageView)v;
				iv.setImageDrawable(null);				
			}
		} catch (Exception e) {
		}
	}
	
	public void notifyDirectorConnected() {
		Ln.v("onDirectorConnected called for Tab Activity Group: " + this);
		try {
			Activity a = getTopActivity();
			// Only a NavigationActivity on top is told; a top activity of another type is ignored,
			// and an empty stack or an unresolvable top falls through to the back-press handling.
			if(a instanceof NavigationActivity) {
				NavigationActivity na = (NavigationActivity)a;
				Ln.v("Tab Activity Group: " + this + ",calling onDirectorConnected for top activity: " + na);
				na.onDirectorConnected();
			} else if(a == null) {
				Ln.v("Null Top activity for tab activity group: " + this + ", in onDirectorConnected.");
				onBackPressed();
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		
	}
	
	public void openHomeActivity() {
		try {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} catch (Exception e) {
			Ln.e(e);
		}
	}
	
    public boolean isXLargeScreen() {
    	boolean retval = false;
    	// Masks out the size bits and counts LARGE or bigger as true; a NORMAL or SMALL value is
    	// below LARGE and gives false.
    	int screenLayout = getResources().getConfiguration().screenLayout;
    	screenLayout = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    	retval =  (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE);
		
		// NOOKTablet is treated as not xlarge.
		if(retval && Build.PRODUCT.equalsIgnoreCase("NOOKTablet")) {
			retval=false;
            Ln.v("Recognizing xlarge screen with 600dp sw as not xlarge!");
		}
        return retval;
	}
}
