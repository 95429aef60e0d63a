// Stand-in of the POS terminal SDK's printer (a device, not rebuilt): it writes each printed
// line to the log under the tag "WeiposPrinter".
package cn.weipass.pos.sdk;

import android.util.Log;

public class Printer implements IPrint {
	private OnEventListener listener;

	@Override
	public void setOnEventListener(OnEventListener listener) {
		this.listener = listener;
	}

	public void printText(String text) {
		Log.i("WeiposPrinter", text);
		if (listener != null) {
			listener.onEvent(0, text);
		}
	}
}
