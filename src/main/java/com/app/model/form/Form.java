/*
 * Base for form models; fastjson skips both flags when it serializes.
 */
package com.app.model.form;

import com.alibaba.fastjson.annotation.JSONField;

public abstract class Form {
	@JSONField(serialize=false)
	public boolean closeCurrentPage = false;
	@JSONField(serialize=false)
	public boolean isOpenNewTask = false;
}
