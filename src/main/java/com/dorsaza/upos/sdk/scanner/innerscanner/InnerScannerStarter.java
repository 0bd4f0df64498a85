/*
 * Runnable that startScan posts to the main looper; it runs scanner.start there.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner;

class InnerScannerStarter implements Runnable {

	InnerScanner scanner;

	public void run() {
		scanner.start();
	}
}
