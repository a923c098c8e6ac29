package com.dratavia.xq.library.base;

/**
 * Base of the screen contracts.
 */
public interface IView {
}
