package com.valvono.search

import com.quararo.dialog.SortDialog

class ShowSortDialogAction(private val fragment: DocumentListFragment) : () -> Unit {
	override fun invoke() {
		if (fragment.pickerDialog == null) {
			fragment.pickerDialog = SortDialog(fragment.requireActivity())
		}

		fragment.pickerDialog!!.setOnSortSelectedListener(SortOptionListener(fragment))
		fragment.pickerDialog!!.showDialog(fragment.childFragmentManager, "sortDialog")
		fragment.pickerDialog!!.setDefaultChecked(fragment.checkDefaultSort)
		// checkDefaultSort is passed as the default checked state, then cleared so it applies only to this
		// showing.
		fragment.checkDefaultSort = false
	}
}
