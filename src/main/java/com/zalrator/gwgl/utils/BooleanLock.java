package com.zalrator.gwgl.utils;

/**
 * A boolean that one thread can wait on until another thread sets it.
 */
public class BooleanLock {

	boolean value = false;

	public synchronized void setValue(boolean value) {
		this.value = value;
		// notifyAll wakes every waiter, both those waiting for true and those waiting for false.
		notifyAll();
	}

	/**
	 * Wait until the value is true, or at most ms milliseconds
	 */
	public synchronized void waitUntilTrue(long ms) {
		waitUntil(true, ms);
	}

	/**
	 * Wait until the value is false, or at most ms milliseconds
	 */
	public synchronized void waitUntilFalse(long ms) {
		waitUntil(false, ms);
	}

	private void waitUntil(boolean wanted, long ms) {
		long end = System.currentTimeMillis() + ms;
		long left = ms;
		// The value is checked again after each wake-up. A limit of ms <= 0 returns at once.
		while (value != wanted && left > 0) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set and gives up waiting.
				Thread.currentThread().interrupt();
				return;
			}
			// The time left is measured from the fixed deadline, so early wake-ups do not extend
			// the wait.
			left = end - System.currentTimeMillis();
		}
	}
}
