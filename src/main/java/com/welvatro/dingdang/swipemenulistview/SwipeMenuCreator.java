/*
 * Single-method callback interface: implementers get a SwipeMenu passed to create.
 */
package com.welvatro.dingdang.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
