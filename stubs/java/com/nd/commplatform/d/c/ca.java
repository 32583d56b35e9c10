// Stand-in for the 91 platform SDK class com.nd.commplatform.d.c.ca: the SDK's screen switching.
// It shows no screens; it keeps what it was last asked, for the host (or a test) to read.
package com.nd.commplatform.d.c;

import com.nd.commplatform.widget.NdFrameInnerContent;

public class ca {

	/** The last b(boolean): true closes the platform screens. */
	public static boolean closed;
	/** The content that last asked for the login screen. */
	public static NdFrameInnerContent loginFrom;

	/** Back from the title bar. */
	public static void a(bw target) {
	}

	/** A bottom-bar switch to the screen nFlag. */
	public static void a(int nFlag, Object data) {
	}

	public static void b(boolean close) {
		closed = close;
	}

	public static void b(NdFrameInnerContent from) {
		loginFrom = from;
	}
}
