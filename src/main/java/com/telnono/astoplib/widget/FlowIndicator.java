/*
 * Indicator contract: binds to a ViewFlow and follows its view switches and scroll offsets.
 */
package com.telnono.astoplib.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener{
	void setViewFlow(ViewFlow view);
	void onScrolled(int h, int v, int oldh, int oldv);
}
