package com.valvono.search

import com.quararo.dialog.SortDialog
import com.mh.wallpapers.caixin.R

class SortOptionListener(private val fragment: DocumentListFragment) : SortDialog.OnSortSelectedListener {
		override fun onSortSelected(mode: Int) {
			// mode is the id of the tapped view, mapped to loadMode 0 to 5 in the order they are
			// listed. Any other id changes nothing and does not refresh the top bar.
			when (mode) {
				R.id.tv_sort_abc_asc -> {
					fragment.loadMode = 0
					fragment.needReload = true
					fragment.refreshTopBar()
				}

				R.id.tv_sort_abc_desc -> {
					fragment.loadMode = 1
					fragment.needReload = false
					fragment.refreshTopBar()


				}

				R.id.tv_sort_date_asc -> {
					fragment.loadMode = 2
					fragment.needReload = true
					fragment.refreshTopBar()


				}

				R.id.tv_sort_date_desc -> {
					fragment.loadMode = 3
					fragment.needReload = false
					fragment.refreshTopBar()


				}

				R.id.tv_sort_size_asc -> {
					fragment.loadMode = 4
					fragment.needReload = false
					fragment.refreshTopBar()


				}

				R.id.tv_sort_size_desc -> {
					fragment.loadMode = 5
					fragment.needReload = true
					fragment.refreshTopBar()


				}

				else -> {
				}
			}
		}
	}
