/*
 * Handles a menu item by resource id after calling showEditBar with the stored anchor and false.
 * Two ids start selection mode 6 or select all. Every other id needs an editable document and an
 * unrotated view, and then maps to a draw mode from 1 to 7.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

/*
 * for draw actions
 */
final class RenderView$2 implements MenuActionListener
{
	@Override
	public final void onMenuItemSelected(int id, String cmd)
    {
		this.view.showEditBar(this.anchor, false);
		if (id == 2131165802)
		{
			this.view.startSelection(6);
		}
		else if (id == 2131165803)
		{
			this.view.selectAll();
		}
		else
		{
			// Permission is checked before rotation, so a read-only rotated document shows the
			// permission message. An id that matches none of the listed ones sets no mode.
			if (!this.view.state.document.canEdit())
			{
				MessageUtil.showMessage(this.view.getContext(), 2131165822, false, false);
			}
			else if (this.view.state.rotated) {
				MessageUtil.showMessage(this.view.getContext(), 2131165819, false, false);
			}
			else if (id == 2131165804) {
                this.view.setDrawMode(1);
            }
			else if (id == 2131165805) {
                this.view.setDrawMode(3);
            }
			else if (id == 2131165806) {
                this.view.setDrawMode(4);
            }
			else if (id == 2131165807) {
                this.view.setDrawMode(5);
            }
			else if (id == 2131165808) {
                this.view.setDrawMode(6);
            }
			else if (id == 2131165809) {
	            this.view.setDrawMode(2);
	        }
			else if (id == 2131165810) {
	        	this.view.setDrawMode(7);
	        }
		}
    }

    RenderView$2(RenderView view, View anchor) {
		this.view = view;
		this.anchor = anchor;
	}
    final RenderView view;
    final View anchor;
}
