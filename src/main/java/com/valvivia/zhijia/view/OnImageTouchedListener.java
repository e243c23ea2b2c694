/*
 * Declares one callback taking no arguments and returning nothing, for callers to implement.
 */
package com.valvivia.zhijia.view;

public interface OnImageTouchedListener {
    public void onImageTouched();
}
