// Stand-in for Android-PickerView's wheel library: an item that gives its own text in a picker wheel.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
