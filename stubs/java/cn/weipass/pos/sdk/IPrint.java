// Stand-in of the POS terminal SDK (a device's SDK, not rebuilt): the printer's event listener.
package cn.weipass.pos.sdk;

public interface IPrint {
	interface OnEventListener {
		void onEvent(int what, String in);
	}

	void setOnEventListener(OnEventListener listener);
}
