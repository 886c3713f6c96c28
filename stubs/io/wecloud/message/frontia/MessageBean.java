package io.wecloud.message.frontia;

/**
 * Stand-in for the push SDK's notification message; the app receives it but reads nothing
 * from it.
 */
public class MessageBean {
}
