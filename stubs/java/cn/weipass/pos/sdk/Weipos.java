// Stand-in of the POS terminal SDK (a device's SDK, not rebuilt): the init callback interface.
package cn.weipass.pos.sdk;

public interface Weipos {
	interface OnInitListener {
		void onInitOk();

		void onError(String message);
	}
}
