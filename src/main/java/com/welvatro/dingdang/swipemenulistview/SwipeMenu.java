package com.welvatro.dingdang.swipemenulistview;

/**
 * The menu a SwipeMenuCreator fills; no caller gives it members.
 */
public class SwipeMenu {
}
