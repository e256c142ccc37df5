package com.app.model.form;

import com.alibaba.a.a.b_2;

/**
 * Base for screen descriptions; both flags start false and are annotated so serialization skips
 * them.
 */
public abstract class Form {
	@b_2(d=false)
	public boolean closeCurrentPage = false;
	@b_2(d=false)
	public boolean isOpenNewTask = false;
}
