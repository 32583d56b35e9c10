/*
 * Builds a panel of title bar, content container and bottom bar, and swaps NdFrameInnerContent
 * views into the container one at a time. After each swap the bars follow the current content's
 * flags: p_2, q_2 and s_2 drive the title bar and its left and right buttons, and v drives the
 * bottom bar. It also owns a large indeterminate spinner in its own window, shown and hidden
 * through b(boolean). init must run first, since the other methods use the views and window
 * manager it sets up, and destroyPanel removes the spinner window.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nd.commplatform.d.c.bw;
import com.nd.commplatform.d.c.ca;
import com.nd.commplatform.d.c.il;
import com.nd.commplatform.d.c.nh;

public class NdPlatformPanelHelper implements View.OnClickListener, 
	nh.a, NdBottomBar.OnNewAppVisibility, NdFrameInnerContent.OnUpdateContentOuterFrameListener {
	private static final String TAG = "NdPlatformPanelHelper";
	
	private Context context;
	private WindowManager windowManager;
	private WindowManager.LayoutParams progressLayoutParams;
	
	private RelativeLayout contentContainer;
	private ProgressBar progressBar;
	private NdTitleBar titleBar;
	private NdBottomBar bottomBar;
	private View panelView;
	
	private nh foregroundMonitor;
	
	private void updateTitleBar(NdFrameInnerContent innerView) {
		// The left button gets this helper as its listener, so its click reaches onClick.
		if (!innerView.p_2) {
			titleBar.setVisibility(View.GONE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
			
			if (!innerView.q_2) {
				titleBar.a(false, null, null);
			} else {
				String leftText = context.getString(il.i.kg);
				titleBar.a(true, leftText, this);
			}
			
			titleBar.a(innerView.r_2);
			
			if (!innerView.s_2) {
				titleBar.b(false, null, null);
			} else {
				titleBar.b(true, innerView.t, innerView.u);
			}
		}
	}
	
	private void updateBottomBar(NdFrameInnerContent innerView) {
		if (!innerView.v) {
			bottomBar.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
		}
	}
	
	private NdFrameInnerContent getCurrentContent() {
		// Only exactly one child counts as current content; an empty container, or one with
		// several children, yields null, which callers treat as nothing to update.
		if (1  == contentContainer.getChildCount()) {
			return (NdFrameInnerContent) contentContainer.getChildAt(0);
		} else {
			return null;
		}
	}
	
	@Override
	public void a() {
		NdFrameInnerContent currentContent = getCurrentContent();
		if (null != currentContent) {
			updateTitleBar(currentContent);
		}
	}
	
	@Override
	public void a(int index) {
		if (null != bottomBar) {
			bottomBar.b(index);
		}
	}
	
	@Override
	public void a(int nViewCount, int nFlag) {
		switchInnerContent(nViewCount, nFlag);
	}
	
	public void init(Context context) {
		this.context = context;
		
		// A second init reuses the inflated views and spinner window but still creates and
		// registers a new nh.
		if (null == panelView) {
			panelView = LayoutInflater.from(context).inflate(il.g.S, null);
			titleBar = (NdTitleBar) panelView.findViewById(il.f.gU);
			contentContainer = (RelativeLayout) panelView.findViewById(il.f.bH);
			bottomBar = (NdBottomBar) panelView.findViewById(il.f.bx);
			bottomBar.a(new NdBottomBar.OnSwitchInnerContentListener() {
				@Override
				public void a(int nViewCount, int nFlag) {
					// A tap on the bottom bar is passed on as ca.a(nFlag, null); nViewCount is not
					// used.
					ca.a(nFlag, null);
				}
			});
			bottomBar.a(this);
			
			// Not focusable and not touchable, so input passes to the windows behind the spinner.
			progressLayoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,  
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION, 
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE 
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			
			windowManager = (WindowManager) this.context
					.getSystemService(Context.WINDOW_SERVICE);

			progressBar = new ProgressBar(this.context, null, 
					android.R.attr.progressBarStyleLarge);
			progressBar.setIndeterminate(true);
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setIndeterminateDrawable(
					progressBar.getContext().getResources()
					.getDrawable(il.e.bc));
			
			// Added here and removed only in destroyPanel.
			windowManager.addView(progressBar, progressLayoutParams);
		}
		
		foregroundMonitor = new nh();
		foregroundMonitor.a(this.context, this);
	}
	
	public void showInnerContent(NdFrameInnerContent newInnerContent, 
			boolean animated, int direction) {
		// The old content is removed first; a null argument just empties the container and leaves
		// the bars as they were.
		if (null != getCurrentContent()) {
			contentContainer.removeAllViews();
		}
		
		if (null != newInnerContent) {
			// The content is set up and given this helper, its view from l() is attached filling
			// the container, and only then is it shown with the animation flag; the bars are
			// refreshed last so they read the new content's flags.
			newInnerContent.f();
			newInnerContent.b(this);
			newInnerContent.j();
			contentContainer.addView(newInnerContent.l(), 
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, 
							RelativeLayout.LayoutParams.MATCH_PARENT));
			newInnerContent.a(this);
			newInnerContent.b(animated, direction);
			
			refreshBars();
		}
	}

	@Override
	public void a(boolean show) {
		if (!show) {
			// Only a false report is acted on; true is ignored.
			foregroundMonitor.a();
		}
	}

	@Override
	public void b() {
		NdFrameInnerContent currentContent = getCurrentContent();
		if (null != currentContent) {
			updateBottomBar(currentContent);
		}
	}
	
	public void updateBottomBarItem(int index) {
		if (null != bottomBar) {
			bottomBar.a(index);
		}
	}
	
	public void switchInnerContent(int nViewCount, int nFlag) {
		if (null != bottomBar) {
			// The bottom bar records the switch first, then the current content, if any, gets d().
			bottomBar.a(nViewCount, nFlag);
		}
		
		NdFrameInnerContent currentContent = getCurrentContent();
		if (null != currentContent) {
			currentContent.d();
		}
	}
	
	@Override
	public void b(boolean show) {
		if (null != progressBar) {
			progressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
			if (show) {
				// Re-applies the window params each time the spinner is shown.
				windowManager.updateViewLayout(progressBar, progressLayoutParams);
			}
		}
	}
	
	protected void refreshBars() {
		// With no content both bars are hidden; with several children neither bar changes, because
		// getCurrentContent returns null.
		if (contentContainer.getChildCount() <= 0) {
			titleBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);

		} else {
			NdFrameInnerContent currentContent = getCurrentContent();
			if (null != currentContent) {
				updateTitleBar(currentContent);
				updateBottomBar(currentContent);
			}
		}
	}
	
	public View getPanelView() {
		return panelView;
	}
	
	public void destroyPanel() {
		windowManager.removeView(progressBar);
		// Nulled so later b(boolean) calls do nothing.
		progressBar = null;
		
		foregroundMonitor.b();
		bottomBar.e();
	}
	
	public void showBottomBar() {
		if (null != bottomBar) {
			bottomBar.b();
		}
	}
	
	public void hideBottomBar() {
		if (null != bottomBar) {
			bottomBar.c();
		}
	}
	
	public int[] getBottomBarLocation() {
		// Null when init has not built the bottom bar.
		return null != bottomBar ? bottomBar.a() : null;
	}
	
	public NdBottomBar getBottomBar() {
		return bottomBar;
	}

	@Override
	public void onClick(View v) {
		ca.a((bw) null);
	}

}
