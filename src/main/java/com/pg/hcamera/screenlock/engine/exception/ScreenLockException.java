package com.pg.hcamera.screenlock.engine.exception;

/**
 * A lock screen listener failed to handle an event.
 */
public class ScreenLockException extends Exception {
}
