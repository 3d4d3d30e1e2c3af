/*
 * Callback through which a template list asks its owner to delete one template.
 */
package com.tf.thinkdroid.manager.template;

import com.tf.thinkdroid.manager.template.task.TemplateInfo;

public interface DeleteRequestListener {

	public void requestDelete(TemplateInfo info);
}
