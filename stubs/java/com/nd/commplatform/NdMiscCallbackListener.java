// Stand-in for the 91 platform SDK class com.nd.commplatform.NdMiscCallbackListener: only what the widgets use.
package com.nd.commplatform;

public class NdMiscCallbackListener {

	public interface OnLoginProcessListener {
		/** nRet 0 is a successful login, any other code a failure. */
		void finishLoginProcess(int nRet);
	}
}
