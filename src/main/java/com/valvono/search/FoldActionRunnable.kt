package com.valvono.search

import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson

class FoldActionRunnable(
	private val fragment: DocumentListFragment,
	private val position: Int,
	private val adapter: BaseQuickAdapter<*, *>
) : () -> Unit {
	override fun invoke() {
		fragment.moreDialog?.dismiss()
		fragment.showLoading()
		// Level 0 deletes the whole folder entry. Level 1 removes one item from the open folder
		// and saves the remaining items back as JSON.
		if (fragment.folderLevel == 0) {
			fragment.viewModel.deleteFile(
				fragment.allItems[position],
				"complate_delete_fold"
			)
		} else if (fragment.folderLevel == 1) {
			val gson = Gson()
			fragment.folderItems.removeAt(position)
			fragment.allItems[fragment.currentPosition].childrenJson =
				gson.toJson(fragment.folderItems)
			fragment.viewModel.updateFile(
				fragment.allItems[fragment.currentPosition],
				"complate_udapte_fold"
			)
		}

		// Observe the ViewModel for the result
		val observer : Observer<String> = Observer { result ->
			// Handle the result based on the tag
			if (result != null && (result == "complate_delete_fold" || result == "complate_udapte_fold")) {
				// Dismiss the dialog
               if(fragment.loadingDialog!=null){
				   fragment.loadingDialog?.dismiss()
			   }

				// If we are in the top folder level, remove item from list
				if (fragment.folderLevel == 0) {
					// Only level 0 removes the row here, after the delete result arrives. Level 1
					// has already removed it before saving.
					fragment.allItems.removeAt(position)
				}

				// Update the UI
				adapter.notifyDataSetChanged()
			}
		}

		fragment.viewModel.statusMessage.observe(fragment, observer)
	}
}
