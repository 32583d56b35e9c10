// Stand-in for the 91 platform SDK class com.nd.commplatform.d.c.il: the resource ids the widgets use,
// naming this project's resources.
package com.nd.commplatform.d.c;

import com.nornetia.gameplus.R;

public class il {

	public static class e {
		public static int bc = R.drawable.nd3_progress_large;
		public static int cd = R.drawable.nd_direct_login;
	}

	public static class f {
		public static int bH = R.id.nd_content;
		public static int bx = R.id.nd3_bottom_bar;
		public static int gU = R.id.nd3_title_bar_layout;
		public static int is = R.id.nd_goto_login;
	}

	public static class g {
		public static int bF = R.layout.nd_login_director;
		public static int S = R.layout.nd3_frame;
	}

	public static class i {
		public static int bp = com.nornetia.gameplus.R.string.gl_login_waitting;
		public static int kg = com.nornetia.gameplus.R.string.nd_btn_back;
		public static int R = com.nornetia.gameplus.R.string.nd_btn_login;
	}
}
