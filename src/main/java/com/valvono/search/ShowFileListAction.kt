/*
 * Gathers files from the fragment's selected items and passes them to ShareUtils.shareFiles. It
 * then leaves edit mode: the top bar shows, the file bar and bottom actions hide, and the adapter
 * stops being editable.
 */
package com.valvono.search

import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.mh.wallpapers.caixin.R
import com.share.util.ShareUtils
import java.io.File

class ShowFileListAction(private val fragment: DocumentListFragment) : () -> Unit {
		override fun invoke() {
			val files: MutableList<File> = mutableListOf()
			// If currentItems is null, the list stays empty and shareFiles still runs with no
			// files.
			fragment.currentItems?.let {
				it.forEach { v ->
					if (v.isSelected()) {
						// imagesJson holds a JSON array of file paths. Each parsed entry becomes one
						// File, so a selected item can add several files.
						if (!v.imagesJson.isNullOrEmpty()) {
							// StringListTypeToken supplies the full List<String> type that Gson
							// needs, since a plain class literal loses the element type.
							val type = StringListTypeToken().type
							val list: List<String> = Gson().fromJson<List<String>>(
								v.imagesJson,
								type
							)
							list.forEach { path ->
								files.add(File(path))
							}
						}
					}
				}
			}
			ShareUtils.shareFiles(fragment.requireActivity(),files)
			fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility =
				View.VISIBLE
			fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility =
				View.GONE
			fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
				View.GONE
			fragment.adapter.setEditable(false)


		}
	}
