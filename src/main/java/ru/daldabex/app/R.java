package ru.daldabex.app;

public final class R {
	private R() {}

	public static final class mipmap {

		public static int ic_launcher	= 2131230720;

		private mipmap() {}
	}

	public static final class drawable {

		public static int ic_launcher_vector	= 2130968584;
		public static int ic_launcher			= 2130968583;

		private drawable() {}
	}

	public static final class color {

		public static int ic_launcher_background	= 2130837508;

		private color() {}
	}

	public static final class style {

		public static int Theme_DaldaBex	= 2131361802;

		private style() {}
	}
}
