/*
 * Maps the radio button picked in SortDialog to a loadMode from 0 to 5, sets needReload, then
 * calls refreshTopBar.
 */
package com.valvono.search

import com.quararo.dialog.SortDialog
import com.mh.wallpapers.caixin.R

class SortOptionListener(private val fragment: DocumentListFragment) : SortDialog.OnSortSelectedListener {
		override fun onSortSelected(mode: Int) {
			// needReload is true for modes 0, 2 and 5 and false for modes 1, 3 and 4. An unknown
			// id changes nothing and skips refreshTopBar.
			when (mode) {
				R.id.rb_sort_a -> {
					fragment.loadMode = 0
					fragment.needReload = true
					fragment.refreshTopBar()
				}

				R.id.rb_sort_z -> {
					fragment.loadMode = 1
					fragment.needReload = false
					fragment.refreshTopBar()


				}

				R.id.rv_sort_creat_u -> {
					fragment.loadMode = 2
					fragment.needReload = true
					fragment.refreshTopBar()


				}

				R.id.rv_sort_creat -> {
					fragment.loadMode = 3
					fragment.needReload = false
					fragment.refreshTopBar()


				}

				R.id.rv_sort_update_u -> {
					fragment.loadMode = 4
					fragment.needReload = false
					fragment.refreshTopBar()


				}

				R.id.rv_sort_update -> {
					fragment.loadMode = 5
					fragment.needReload = true
					fragment.refreshTopBar()


				}

				else -> {
				}
			}
		}
	}
