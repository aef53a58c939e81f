package com.mivino.sdklib;

public final class R {
	public static final class string {
		public static final int app_name = 0x7f080157;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020121;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f07000b;

		public static final int AppTheme = 0x7f070000;
	}
}
