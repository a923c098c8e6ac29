/*
 * Empty marker interface that declares no methods.
 */
package com.dratavia.xq.library.base;

public interface IView {
}
