package com.lanvefen.magnifier.event;

/**
 * Posted on EventBus when the floating magnifier screens close.
 */
public class CloseEvent {
}
