// Stand-in for SmartRefreshLayout 1.x: the refresh layout interface its listeners receive.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
