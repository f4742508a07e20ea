package com.obvadex.union.api;

/**
 * Handed to exit by the game; the process ends without calling it.
 */
public interface OnExitListener {
}
