// Stand-in of the POS terminal SDK (a device, not rebuilt): the Scanner the app opens and keeps.
package cn.weipass.pos.sdk;

public class Scanner {
}
