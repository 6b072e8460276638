/*
 * Declares callbacks for selecting and deselecting product attributes by their ID arrays.
 */
package com.pelveno.minhanhui.ui.adapter.mine;

public interface SKUInterface {
    /**
     * 选中属性
     */
    void selectedAttribute(String[] attributeIds);

    /**
     * 取消选中属性
     */
    void uncheckAttribute(String[] attributeIds);
}
