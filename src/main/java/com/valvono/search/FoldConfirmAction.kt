/*
 * Confirming the dialog calls AdUtils.showAd with the fragment's activity and a FoldActionRunnable
 * built from the same fragment, position and adapter.
 */
package com.valvono.search

import app.util.FlagListener.AdUtils
import app.dialog.common.ConfirmDialog
import com.chad.library.adapter.base.BaseQuickAdapter

class FoldConfirmAction(private val fragment: DocumentListFragment,
	 private val position: Int, private val adapter: BaseQuickAdapter<*, *>) : ConfirmDialog.Callback {
		override fun onConfirmed() {
			AdUtils.showAd(fragment.requireActivity(), FoldActionRunnable(fragment,
				position,adapter))
		}
	}
