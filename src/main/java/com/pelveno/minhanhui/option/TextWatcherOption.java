/*
 * Gives empty bodies to the before and after callbacks so that subclasses implement only
 * onTextChanged.
 */
package com.pelveno.minhanhui.option;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只需重写onTextChanged的TextWatcher
 */
public abstract class TextWatcherOption implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
