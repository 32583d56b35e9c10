/*
 * Shows a login button in the platform frame and, when the stored login config enables auto login,
 * polls every two seconds for a session id and then starts the login itself instead of waiting for
 * a click. A run starts in a(boolean, int) and goes through scheduleSessionCheck and RetryHandler
 * messages. It ends in finishLoginProcess or giveUpAutoLogin, both of which clear the static
 * autoLoginInProgress flag.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.d.c.b;
import com.nd.commplatform.d.c.ca;
import com.nd.commplatform.d.c.il;
import com.nd.commplatform.entry.NdLoginConfig;

public class NdLoginDirectorView extends NdFrameInnerContent 
	implements View.OnClickListener, NdMiscCallbackListener.OnLoginProcessListener {
	
	private Button loginButton;
	private RetryHandler retryHandler = new RetryHandler();
	
	private int retryCount = 0;
	private static final int RETRY_DELAY_MS = 2000;
	private static final int MAX_RETRY_COUNT = 5;
	
	/**
	 * Static, so an instance shown while another's run is pending gets the disabled button instead
	 * of starting a second run.
	 */
	private static boolean autoLoginInProgress = false;
	
	public NdLoginDirectorView(Context context) {
		super(context);
	}
	
	public NdLoginDirectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void giveUpAutoLogin() {
		autoLoginInProgress = false;
		showLoginButton();
	}
	
	/**
	 * A null, empty or whitespace-only session id counts as absent.
	 */
	private boolean hasSessionToken() {
		String sessionId = com.nd.commplatform.d.c.a.a().j();
		return (sessionId != null && !sessionId.trim().equals(""));
	}
	
	// Starts the auto login once a session id exists, otherwise checks again later
	private void scheduleSessionCheck() {
		if (hasSessionToken()) {
			startAutoLogin();
			
		} else {
			retryHandler.sendEmptyMessageDelayed(0, RETRY_DELAY_MS);
		}
	}
	
	private void showLoginButton() {
		loginButton.setOnClickListener(this);
		loginButton.setBackgroundResource(il.e.cd);
		loginButton.setText(il.i.R);
		loginButton.setVisibility(View.VISIBLE);
	}
	
	private void showDisabledButton() {
		loginButton.setOnClickListener(null);
		loginButton.setBackgroundDrawable(null);
		loginButton.setText(il.i.bp);
		loginButton.setVisibility(View.VISIBLE);
	}
	
	private boolean isAutoLoginEnabled() {
		NdLoginConfig loginConfig = com.nd.commplatform.d.c.a.a().e(getContext());

		if (loginConfig != null) {
			return loginConfig.isAutoLogin();
		}
		
		return false;
	}
	
	private void startAutoLogin() {
		b.a().a(getContext(), true, "", this);
	}
	
	@Override
	protected View a(LayoutInflater inflater) {
		return inflater.inflate(il.g.bF, null);
	}
	
	@Override
	protected void a() {
		// Going by the panel helper, p_2 false hides the title bar, so q_2 and s_2 go unused, and
		// v true shows the bottom bar.
		p_2 = false;
		q_2 = false;
		s_2 = false;
		v = true;
		w = true;
	}

	@Override
	protected void a(View inflatedContentView) {
		loginButton = (Button) inflatedContentView.findViewById(il.f.is);
		// Kept invisible until a(boolean, int) picks the enabled or disabled look.
		loginButton.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void a(boolean animated, int direction) {
		// Only an animated show with no run pending can start auto login; a non-animated show just
		// reflects the current state.
		if (animated) {
			if (!autoLoginInProgress) {
				if (isAutoLoginEnabled()) {
					autoLoginInProgress = true;
					// Reset so each run gets its own retry budget.
					retryCount = 0;
					showDisabledButton();
					scheduleSessionCheck();
				} else {
					showLoginButton();
				}
				
			} else {
				showDisabledButton();
			}
			
		} else if (autoLoginInProgress) {
			showDisabledButton();
			
		} else {
			showLoginButton();
		}
	}
	

	@Override
	public void onClick(View v) {
		ca.b(this);
	}

	@Override
	public void finishLoginProcess(int nRet) {
		autoLoginInProgress = false;
		
		if (nRet == 0) {
			ca.b(true);
			
		} else {
			// Any nonzero result hands control back to the clickable button.
			showLoginButton();
		}
	}
	

	final class RetryHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Counted before the check: with MAX_RETRY_COUNT 5, the sixth message that still finds
			// no session id gives up, about 12 seconds after the first check.
			retryCount++;
			
			if (hasSessionToken()) {
				startAutoLogin();
				
			} else {
				if (retryCount > MAX_RETRY_COUNT) {
					giveUpAutoLogin();
					
				} else {
					scheduleSessionCheck();
				}
			}
		}
	}
}
