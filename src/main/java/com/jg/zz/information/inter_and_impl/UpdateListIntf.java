/*
 * Lets a holder of a list receive more items through updateList.
 */
package com.jg.zz.information.inter_and_impl;

import java.util.List;

public interface UpdateListIntf {

	public void updateList(List list);
}
